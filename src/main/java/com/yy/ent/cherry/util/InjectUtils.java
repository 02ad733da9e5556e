/*
 * Binds by reflection, visiting each class from the concrete one upward and stopping at the first
 * android., java. or com.yy.ent.cherry.ext.base. class. An activity gets its layout set before
 * binding, so lookups search the decor view, and then gets its beans. A fragment gets its layout
 * inflated, with views and clicks bound against that root, while its beans need inject(Object).
 * Binding failures are logged per field or id and never thrown.
 */
package com.yy.ent.cherry.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Injector;
import com.yy.ent.cherry.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads the ioc annotations: @ContentView sets the layout, @ViewInject fields get the views of
 * that id, @OnClick methods become the click listeners of those views, @Inject fields get beans.
 * Annotations of superclasses count too (the framework's own and Android's classes aside).
 */
public class InjectUtils {
    private static final String TAG = "InjectUtils";

    /**
     * Sets the activity's @ContentView layout, then binds its views, clicks and beans.
     */
    public static void inject(Activity activity) {
        ContentView cv = findContentView(activity.getClass());
        if (cv != null) {
            // Must come before bindViews, or findViewById would search a decor view that lacks the
            // layout.
            activity.setContentView(cv.value());
        }
        bindViews(activity, activity.getWindow().getDecorView());
        injectBeans(activity);
    }

    /**
     * Fills the object's @Inject fields; an activity is injected as a whole.
     */
    public static void inject(Object obj) {
        // Activities take the full path, so their layout and views are bound too; other objects
        // get only their @Inject fields.
        if (obj instanceof Activity) {
            inject((Activity) obj);
            return;
        }
        injectBeans(obj);
    }

    /**
     * Inflates the fragment's @ContentView layout and binds its views and clicks in it.
     *
     * @return the inflated view, null when the fragment has no @ContentView
     */
    public static View injectFragmentView(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView cv = findContentView(fragment.getClass());
        if (cv == null) {
            return null;
        }
        // attachToRoot is false so the fragment manager adds the view itself; the container only
        // supplies layout parameters.
        View root = inflater.inflate(cv.value(), container, false);
        bindViews(fragment, root);
        return root;
    }

    private static ContentView findContentView(Class<?> clazz) {
        // The nearest annotated class wins, so a subclass's @ContentView overrides its parent's.
        for (Class<?> c = clazz; isOwnClass(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                return cv;
            }
        }
        return null;
    }

    private static boolean isOwnClass(Class<?> c) {
        // null ends the walk past the top of the hierarchy; the prefixes keep platform and
        // framework base classes from being scanned.
        if (c == null) {
            return false;
        }
        String name = c.getName();
        return !name.startsWith("android.") && !name.startsWith("java.")
                && !name.startsWith("com.yy.ent.cherry.ext.base.");
    }

    private static void bindViews(final Object target, View root) {
        for (Class<?> c = target.getClass(); isOwnClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View view = root.findViewById(vi.value());
                // A missing id is logged and skipped, and the field keeps its old value.
                if (view == null) {
                    MLog.warn(TAG, "%s.%s: no view of id %d", c.getSimpleName(), field.getName(), vi.value());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    MLog.error(TAG, "inject view " + field.getName() + " error", e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick oc = method.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                // Lets private handler methods be called.
                method.setAccessible(true);
                // One listener per method is shared by all of its ids and holds the target, so the
                // target stays reachable while those views live.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // With one parameter the method receives the clicked view, otherwise
                            // nothing is passed; a wrong parameter type or a throwing handler
                            // surfaces as an exception that is logged, not rethrown.
                            if (method.getParameterTypes().length == 1) {
                                method.invoke(target, v);
                            } else {
                                method.invoke(target);
                            }
                        } catch (Exception e) {
                            MLog.error(TAG, "onClick " + method.getName() + " error", e);
                        }
                    }
                };
                for (int id : oc.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    } else {
                        MLog.warn(TAG, "%s.%s: no view of id %d", c.getSimpleName(), method.getName(), id);
                    }
                }
            }
        }
    }

    private static void injectBeans(Object obj) {
        try {
            // Logged here, so bean failures never reach the caller; fields set before the failure
            // keep their beans.
            Injector.doInject(obj);
        } catch (Exception e) {
            MLog.error(TAG, "inject beans of " + obj.getClass().getName() + " error", e);
        }
    }
}
