/*
 * Static facade that ties the framework together: init stores a CherryContext and initialises
 * BeanFactory, and the bean helpers return null or do nothing until then. Activities are tracked
 * in the same bean store under their class name. An entry holds either the single live instance or
 * a list once several instances of that class coexist, and is removed when the last one goes.
 * Event calls and subscriber registration are passed straight to HandlerDispatcher. The navigation
 * helpers build an Intent for an activity class, optionally with extras or custom transition
 * animations.
 */
package com.yy.ent.cherry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.cherry.dispatch.HandlerDispatcher;
import com.yy.ent.cherry.ioc.inject.BeanFactory;
import com.yy.ent.cherry.ioc.inject.Injector;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.InjectUtils;
import com.yy.ent.cherry.util.log.MLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cherry {
    private static final String TAG = "Cherry";
    public static final String START_ID_KEY = "ACT_START_ID_KEY";
    /**
     * Set only by init; while it is null, getBean returns null, putBean and removeBean do nothing,
     * and getAppContext returns null.
     */
    private static CherryContext cherryContext;

    /**
     * 框架层初始化。在框架启动时调用一次。
     *
     * @param applicationContext 应用的Context
     * @param basePackage        交给BeanFactory初始化的包名
     */
    public static void init(final Context applicationContext, final String basePackage) {
        // The context is assigned before BeanFactory.init runs; calling init again replaces it
        // with a new wrapper.
        cherryContext = new CherryContext(applicationContext);
        BeanFactory.init(applicationContext, basePackage);
    }

    public static CherryContext getContext() {
        return cherryContext;
    }

    public static Context getAppContext() {
        return null != cherryContext ? cherryContext.getApplicationContext() : null;
    }

    /**
     * 注册一个Service，并对其实例执行注入
     *
     * @param service Service的类
     */
    public static void regist(Class<?> service) {
        BeanFactory.regist(service.getName());

        // Only the lookup and injection are guarded, so an exception thrown by BeanFactory.regist
        // still reaches the caller, while a failed injection is only logged.
        try {
            Injector.doInject(BeanFactory.getBean(service.getName()));
        } catch (Exception e) {
            MLog.error("injectService error", e);
        }
    }

    /**
     * @param context 需要注入的Activity
     *                Fragment中注入View的函数不同，请参考 injectView()
     */
    public static void inject(Activity context) {
        InjectUtils.inject(context);
    }

    /**
     * @see #inject(Activity)
     */
    public static View injectView(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        return InjectUtils.injectFragmentView(fragment, inflater, container);
    }

    /**
     * @see #inject(Activity)
     */
    public static void inject(Object anyObj) {
        InjectUtils.inject(anyObj);
    }

    /**
     * @param client 注册指定UI对象,作为接受消息的订阅者
     */
    public static void addUIHandler(Object client) {
        HandlerDispatcher.addUIHandler(client);
    }

    /**
     * @param client 移除指定UI对象,不再接受消息通知
     */
    public static void removeUIHandler(Object client) {
        HandlerDispatcher.removeUIHandler(client);
    }

    /**
     * @param eventName 通知所有UI订阅者
     *                  UI对象必须有@UIHandler(eventName)注解的method
     */
    public static void notityUI(String eventName, Object... argus) {
        // UI handlers always run on the main thread; HandlerDispatcher posts the call there when
        // this is invoked from another thread.
        HandlerDispatcher.notifyClients(eventName, argus);
    }

    /**
     * @param eventName 通知所有Service订阅者
     *                  Service对象必须有@ServiceHandler(eventName)注解的method
     */
    public static void notityServices(String eventName, Object... argus) {
        // Service handlers run synchronously on the calling thread.
        HandlerDispatcher.notifyServices(eventName, argus);
    }

    /**
     * @param service 注册Service,作为接受消息的订阅者
     */
    public static void addServiceHandler(Object service) {
        HandlerDispatcher.addServiceHandler(service);
    }

    /**
     * 将对象放入cherry框架中统一管理
     */
    public static void putBean(String clazzName, Object clazzInstance) {
        // A null instance is ignored rather than stored, so this cannot clear an entry; use
        // removeBean for that.
        if (cherryContext != null && null != clazzInstance) {
            cherryContext.putBean(clazzName, clazzInstance);
        }
    }

    /**
     * 从cherry的beanFactory中获取对象
     */
    public static <T> T getBean(String clazzName) {
        if (cherryContext != null && null != clazzName) {
            return cherryContext.getBean(clazzName);
        }
        return null;
    }

    /**
     * 从BeanFactory中移除对象实例
     */
    public static void removeBean(String clazzName) {
        if (cherryContext != null && null != clazzName) {
            cherryContext.removeBean(clazzName);
        }
    }

    /**
     * 从栈中移除activity
     */
    public static void removeActivity(Activity activity) {
        // The entry is either one instance or a list of instances; a single stored instance is
        // removed without comparing it to the argument, while a list entry is dropped only once it
        // becomes empty.
        String className = activity.getClass().getName();
        Object activityInstance = Cherry.getBean(className);
        if (activityInstance == null) {
            MLog.warn(TAG, "activity=%s has removed!", className);
            return;
        }
        if (activityInstance instanceof List) {
            List<Activity> aList = (List<Activity>) activityInstance;
            aList.remove(activity);
            if (aList.isEmpty()) {
                removeBean(className);
            }
        } else {
            removeBean(className);
        }
    }

    /**
     * 将对象放入cherry框架中统一管理
     */
    public static void putActivity(Activity activity) {
        // Example: putting MainActivity a stores a itself; a second instance b turns the entry
        // into the list [a, b]; a third instance c is appended, giving [a, b, c].
        if (null != activity) {
            String className = activity.getClass().getName();
            Object activityInstance = Cherry.getBean(className);
            if (activityInstance != null) {
                // Putting the stored single instance again is logged and ignored instead of
                // producing the list [a, a].
                if (activityInstance == activity) {
                    MLog.warn(TAG, "please do not init same activity at the same time!");
                    return;
                }
                if (activityInstance instanceof List) {
                    ((List<Activity>) activityInstance).add(activity);
                } else {
                    // The list replaces the single instance under the same key, so later puts take
                    // the instanceof List branch and append.
                    List<Object> aList = new ArrayList<Object>();
                    aList.add(activityInstance);
                    aList.add(activity);
                    putBean(className, aList);
                }
            } else {
                putBean(className, activity);
            }
        }
    }

    /**
     * @return 最后放入的该类activity，未找到时为null
     */
    public static <T extends Activity> T getActivity(Class<T> clazzName) {
        T result = null;
        String name = clazzName.getName();
        Object activityInstance = Cherry.getBean(name);
        // For a list entry the last element is returned, which is the most recently put instance
        // still present; e.g. [a, b, c] yields c, and after removeActivity(c) yields b.
        if (activityInstance != null) {
            if (activityInstance instanceof List) {
                List<Activity> aList = (List<Activity>) activityInstance;
                if (!FP.empty(aList)) {
                    activityInstance = aList.get(aList.size() - 1);
                }
            }
            result = (T) activityInstance;
        } else {
            MLog.error(TAG, "getActivity className=%s from cherry context is null,please check it is init!", name);
        }
        return result;
    }

    /**
     * Returns the stored list itself when several instances exist, so changes to it alter the
     * registry; a single instance is wrapped in a new one-element list, and null is returned when
     * nothing is registered.
     */
    public static <T extends Activity> List<T> getActivities(Class<T> clz) {
        List<T> activityList = null;
        String name = clz.getName();
        Object activityInstance = Cherry.getBean(name);
        if (activityInstance != null) {
            if (activityInstance instanceof List) {
                activityList = (List<T>) activityInstance;
            } else {
                activityList = new ArrayList<T>();
                activityList.add((T) activityInstance);
            }
        } else {
            MLog.error(TAG, "getActivities className=%s from cherry context is null,please check it is init!", name);
        }
        return activityList;
    }

    /***
     * 启动相应的activity
     */
    public static void startActivity(Context ctx,
                                     Class<? extends Activity> clazz) {
        startActivity(ctx, clazz, null);
    }

    /***
     * 启动相应的activity
     */
    public static void startActivity(Context ctx,
                                     Class<? extends Activity> clazz, Bundle arg1) {
        // A null Context skips the launch without any log.
        if (ctx != null) {
            Intent intent = new Intent(ctx, clazz);
            if (arg1 != null) {
                intent.putExtras(arg1);
            }
            ctx.startActivity(intent);
        }
    }


    /***
     * 启动相应的activity
     */
    public static void startActivity(Context ctx, Class<? extends Activity> clazz, String key, Serializable data) {
        if (ctx != null) {
            // A one-entry Bundle is always built, even when data is null, and handed to the Bundle
            // overload.
            Bundle arg1 = new Bundle();
            arg1.putSerializable(key, data);
            startActivity(ctx, clazz, arg1);
        }
    }

    /**
     * 启动新的activity
     */
    public static void slideStartActivity(Context ctx,
                                          Class<? extends Activity> clazz, int in, int out) {
        slideStartActivity(ctx, clazz, in, out, null);
    }

    /**
     * 启动新页面
     *
     * @param in   进入动画
     * @param out  退出动画
     * @param data 附加数据
     */
    public static void slideStartActivity(Context ctx,
                                          Class<? extends Activity> clazz, int in, int out, Bundle data) {
        if (ctx != null) {
            // in and out are the enter and exit animation resource ids applied to this transition.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeCustomAnimation(ctx, in, out);
            // ctx must be an Activity for the cast below; a ClassCastException, or any failure
            // while starting such as oversized extras, is caught and logged so the caller never
            // sees it.
            try {
                Intent intent = new Intent(ctx, clazz);
                if (null != data) {
                    intent.putExtras(data);
                }
                ActivityCompat
                        .startActivity((Activity) ctx, intent, options.toBundle());
            } catch (Throwable e) {
                MLog.error(ctx, "[kaede][start activity exception] parcel data too large!", e);
            }
        }

    }
}
