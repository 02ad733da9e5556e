/*
 * Base class for support fragments that ties each instance into the Cherry framework. onCreate
 * registers the fragment as a UI handler and then injects it, onCreateView gets its view from
 * Cherry, and onDestroy unregisters it. It owns one handler whose queued work is cleared on
 * destroy, and one Toast that is reused by every toast call and cancelled on pause. The remaining
 * helpers look up fragments and activities and start activities through Cherry, using the host
 * activity as the context, so they need the fragment to be attached.
 */
package com.yy.ent.cherry.ext.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.util.NetworkUtils;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

import java.io.Serializable;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * Made along with the fragment and handed out by getHandler; onDestroy clears everything
     * posted to it.
     */
    private Handler mHandler = new SafeDispatchHandler();

    /**
     * Made on the first toast call and then reused with setText, so a new message replaces the one
     * on screen rather than queueing behind it.
     */
    private Toast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before injection and removed again in onDestroy, so the handler's life spans
        // onCreate to onDestroy.
        Cherry.addUIHandler(this);
        Cherry.inject(this); // inject self
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Cherry.injectView(this, inflater, container); // inject view
    }

    public Context getAppContext() {
        return Cherry.getAppContext();
    }

    public Context getContext() {
        // Returns the host activity, which is null before attach and after detach; the toast
        // methods fall back to getAppContext in that case.
        return getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any toast still showing once the fragment leaves the foreground.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so no posted Runnable runs
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        MLog.verbose(this, "devuser, fragment onDestroy");
        Cherry.removeUIHandler(this);
    }

    /**
     * 判断activity是否已经不存在
     * <p/>
     * 使用这个方法，不需要再判断 fragment.isDetached()
     *
     * @return true - activity is valid
     */
    @TargetApi(17)
    protected boolean checkActivityValid() {
        // isDestroyed exists only from API 17; on older versions the SDK check is true and
        // short-circuits, so on API 16 only null and isFinishing are checked.
        return getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !getActivity().isDestroyed());
    }

    /**
     * 判断网络状态，返回结果
     *
     * @return true - 网络可用
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkStrictlyAvailable(getContext());
    }

    /**
     * 展示Toast
     *
     * @param resId
     */
    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * 根据时间展示自定义时间的toast
     *
     * @param resId    toast要显示的文字id
     * @param duration toast显示时间,时间值为：Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public void toast(int resId, int duration) {
        if (mToast == null) {
            // Uses the app context when detached, so a toast can still be built.
            mToast = Toast.makeText(getContext() != null ? getContext() : getAppContext(),
                    resId,
                    duration);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    /**
     * 显示自定义内容的toast
     *
     * @param text
     */
    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 根据时间显示自定义toast显示时间
     *
     * @param text     toast要显示的文字
     * @param duration toast显示时间，时间值为：Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public void toast(String text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(getContext() != null ? getContext() : getAppContext(), text, duration);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 根据资源ID获取Fragment对象
     *
     * @param id R.id.xxx
     * @param <T>
     * @return
     */
    public <T> T findFragmentById(int id) {
        // The cast is unchecked: a wrong T only fails as a ClassCastException where the caller
        // assigns the result. getActivity() must not be null here.
        T f = (T) getActivity().getSupportFragmentManager().findFragmentById(id);
        return f;
    }

    /**
     * Searches this fragment's own child manager rather than the activity's.
     */
    public <T> T findChildFragmentById(int id) {
        T f = (T) getChildFragmentManager().findFragmentById(id);
        return f;
    }

    /**
     * 根据tag获取Fragment对象
     *
     * @param tag
     * @param <T>
     * @return
     */
    public <T> T findFragmentByTag(String tag) {
        T f = (T) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    /**
     * 获取当前打开的Activity
     *
     * @return
     */
    public <T extends Activity> T getCurrentActivity() {
        return (T) getActivity();
    }


    /**
     * Tries Cherry's lookup first. The fallback accepts the host activity only when its class is
     * exactly clazz, not a subclass, and null is returned otherwise.
     */
    public <T extends Activity> T getActivity(Class<T> clazz){
        T activity = Cherry.getActivity(clazz);
        if (activity == null) {
            Activity currentAct = getCurrentActivity();
            if (currentAct != null && currentAct.getClass() == clazz) {
                activity = (T) currentAct;
            }
        }
        return activity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 启动一个新的activity  不带参数
     *
     * @param clazz
     */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 启动一个新的activity  有参数
     *
     * @param clazz  clazz name of activity
     * @param bundle bundle to pass
     */
    public void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        // Launches from the host activity as context, so the fragment must be attached.
        Cherry.startActivity(getContext(), clazz, bundle);
    }

    /**
     * 启动一个新的activity  有参数
     *
     * @param clazz
     * @param key
     * @param value
     */
    public void startActivity(Class<? extends Activity> clazz, String key, Serializable value) {
        Cherry.startActivity(getContext(), clazz, key, value);
    }

    /**
     * slide动画跳转
     *
     * @param clazz   <T extends Activity>
     * @param current in anim
     * @param next    out anim
     */
    public void slideStartActivity(Class<? extends Activity> clazz, int current, int next) {
        slideStartActivity(clazz, current, next, null);
    }

    /**
     * slide动画跳转
     *
     * @param clazz   <T extends Activity>
     * @param current in anim
     * @param next    out anim
     */
    public void slideStartActivity(Class<? extends Activity> clazz, int current, int next, Bundle bundle) {
        // current and next are passed straight to Cherry together with the optional bundle.
        Cherry.slideStartActivity(getContext(), clazz, current, next, bundle);
    }
}
