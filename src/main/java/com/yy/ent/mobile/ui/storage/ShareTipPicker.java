/*
 * Picks one share-tip string resource at random from a fixed list.
 */
package com.yy.ent.mobile.ui.storage;

import com.yy.ent.show.ui.R;

import java.util.Random;

public final class ShareTipPicker {

    /**
     * Only the resource ids listed here are ever returned, so a new tip needs its id added to this
     * array.
     */
    static int SHARE_TIPS[] = { R.string.share_tips1, R.string.share_tips2, R.string.share_tips3,
            R.string.share_tips4, R.string.share_tips5, R.string.share_tips6, R.string.share_tips7,
            R.string.share_tips8, R.string.share_tips11, R.string.share_tips12, R.string.share_tips13,
            R.string.share_tips14, R.string.share_tips15, R.string.share_tips16, R.string.share_tips17,
            R.string.share_tips18, R.string.share_tips19, R.string.share_tips20, R.string.share_tips21,
            R.string.share_tips22, R.string.share_tips23, R.string.share_tips26, R.string.share_tips27,
            R.string.share_tips28 };

    public static int randomShareTip() {
        // A new Random is made on each call. nextInt(length) gives 0..length-1, so every entry can
        // be chosen.
        int idx = new Random().nextInt(SHARE_TIPS.length);
        return SHARE_TIPS[idx];
    }
}
