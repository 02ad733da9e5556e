/*
 * Runnable that finishes the given SuggestActivity when run, for any code that accepts a Runnable.
 */
package com.yy.ent.mobile.ui.personal;

final class SuggestFinishRunnable implements Runnable 
{

    SuggestFinishRunnable(SuggestActivity suggestactivity)
    {
        activity = suggestactivity;
    }

    @Override
    public final void run()
    {
        activity.finish();
    }

    private final SuggestActivity activity;
}
