/*
 * Base activity that registers itself with Cherry when created and unregisters when destroyed, at
 * which point it also drops every pending message on its handler. In between it tracks whether it
 * is resumed and reuses one Toast, which is cancelled on pause. Activity lookup and launch helpers
 * pass this activity as the context to Cherry. showFragment keeps one visible fragment per
 * activity in currentFragment, hiding the previous one as it attaches, adds or shows the next.
 */
package com.yy.ent.cherry.ext.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

import java.io.Serializable;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    private Context mContext;
    private Handler mHandler = new SafeDispatchHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getContext() already returns this activity during the
        // rest of creation.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Injection runs first, then the activity joins Cherry's UI handlers and activity list;
        // onDestroy removes it from the latter two.
        Cherry.inject(this);
        Cherry.addUIHandler(this);
        Cherry.putActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Cherry.removeUIHandler(this);
        Cherry.removeActivity(this);
        if (mHandler != null) {
            //清空handler中消息，防止泄漏
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getHandler() {
        return mHandler;
    }

    private boolean isResume;

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the shared toast so a message from this activity does not stay on screen after
        // it leaves the foreground.
        if (mToast != null) {
            mToast.cancel();
        }
        isResume = false;
    }

    protected boolean isResume() {
        return isResume;
    }

    private Toast mToast;

    public void toast(int strid) {
        toast(strid, Toast.LENGTH_SHORT);
    }

    public void toast(int strid, int duration) {
        // A single Toast is reused: later calls only swap the text, so the duration argument takes
        // effect only when the toast is first created.
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), strid, duration);
        } else {
            mToast.setText(strid);
        }
        mToast.show();
    }

    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void toast(String text, int duration) {
        // Same reuse rule as the string-id overload, with creation also gated on getContext()
        // being non-null.
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), text, duration);
            }
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public <T extends Activity> T getActivity(Class<T> clazz) {
        return Cherry.getActivity(clazz);
    }

    public <T extends Activity> List<T> getActivities(Class<T> clazz) {
        return Cherry.getActivities(clazz);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Cherry.startActivity(getContext(), clazz, bundle);
    }

    public void startActivity(Class<? extends Activity> clazz, String key, Serializable value) {
        Cherry.startActivity(getContext(), clazz, key, value);
    }

    public void slideStartActivity(Class<? extends Activity> clazz, int outAnim, int inAnim) {
        slideStartActivity(clazz, outAnim, inAnim, null);
    }

    public void slideStartActivity(Class<? extends Activity> clazz, int outAnim, int inAnim, Bundle bundle) {
        Cherry.slideStartActivity(getContext(), clazz, outAnim, inAnim, bundle);
    }

    private Fragment currentFragment = null;

    /**
     * Example: show A, then B, then A again with the same container; A is added, then A is hidden
     * and B added, then B is hidden and the hidden A is shown. An already visible fragment adds no
     * step.
     */
    protected void showFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != currentFragment && currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            ft.add(containerId, fragment, tag);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        }
        // Without addToBackStack, commitAllowingStateLoss returns a negative id, so this branch
        // runs each time and the transaction is applied at once.
        if (ft.commitAllowingStateLoss() < 0) {
            getSupportFragmentManager().executePendingTransactions();
        }
        // Only this method updates currentFragment.
        if (fragment != currentFragment) {
            currentFragment = fragment;
        }
    }

    protected void showFragment(int containerId, Class<? extends Fragment> fragmentClazz, String tag) {
        // Reuses a fragment already registered under the tag; a new one is built through the
        // no-arg constructor only when none is found, and a failure there is logged.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null && fragmentClazz != null) {
            try {
                fragment = fragmentClazz.newInstance();
            } catch (Exception e) {
                MLog.error(this, "", e);
            }
        }
        showFragment(containerId, fragment, tag);
    }

    /**
     * Replaces the container's content without touching currentFragment, so a later showFragment
     * may still try to hide the old fragment.
     */
    protected void replaceWithFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }
}
