/*
 * Routes named events to annotated methods through reflection. Registering an object scans its own
 * declared methods and indexes those annotated with @UIHandler or @ServiceHandler into two static
 * maps. Each map goes from event name to a map of subscriber to method. notifyClients always
 * delivers on the main thread, posting through a main-looper handler when called elsewhere, while
 * notifyServices delivers on the caller's thread. Each call checks the argument count, can convert
 * a single JsonObject argument to the handler's parameter type, and holds subscribers strongly
 * until removed.
 */
package com.yy.ent.cherry.dispatch;

import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HandlerDispatcher {
    public static final String TAG = "HandlerDispatcher";
    /**
     * Inner maps are keyed by subscriber using its equals and hashCode, so a subscriber keeps at
     * most one method per event; a later annotated method for the same event replaces the earlier
     * one.
     */
    private static Map<String, Map<Object, Method>> clientMethod = new HashMap<String, Map<Object, Method>>();
    private static Map<String, Map<Object, Method>> serviceMethod = new HashMap<String, Map<Object, Method>>();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private static SafeDispatchHandler handler = new SafeDispatchHandler(Looper.getMainLooper());

    public static void addUIHandler(Object client) {
        if (client == null) {
            Log.w(TAG, "Don't give me a null client");
            return;
        }
        Class<?> clazz = (Class<?>) client.getClass();
        if (clazz == null) {
            Log.w(TAG, "Client.getClass() is null");
            return;
        }
        // getDeclaredMethods includes private methods of the object's own class but not inherited
        // ones, so handlers declared only in a superclass are not registered.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method m : methods) {
            UIHandler handler = m.getAnnotation(UIHandler.class);
            if (handler == null) {
                continue;
            }
            String value = handler.value();
            if (value == null) {
                continue;
            }
            addClientMethods(value, client, m);

        }
    }

    public static void addServiceHandler(Object client) {
        if (client == null) {
            Log.w(TAG, "Don't give me a null client");
            return;
        }
        Class<?> clazz = client.getClass();
        if (clazz == null) {
            Log.w(TAG, "Client.getClass() is null");
            return;
        }
        // Same scan as addUIHandler, but indexed into serviceMethod.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method m : methods) {
            ServiceHandler handler = m.getAnnotation(ServiceHandler.class);
            if (handler == null) {
                continue;
            }
            String value = handler.value();
            if (value == null) {
                continue;
            }
            addServiceMethods(value, client, m);

        }
    }

    private static void addServiceMethods(String value, Object client,
                                          Method m) {
        Map<Object, Method> map = serviceMethod.get(value);
        if (map == null) {
            map = new HashMap<Object, Method>();
            serviceMethod.put(value, map);
        }
        map.put(client, m);
    }

    private static void addClientMethods(String value, Object client, Method m) {
        Map<Object, Method> map = clientMethod.get(value);
        if (map == null) {
            map = new HashMap<Object, Method>();
            clientMethod.put(value, map);
        }
        map.put(client, m);
    }

    public static void removeUIHandler(Object client) {
        if (client == null) {
            return;
        }
        // Every event entry is visited; an event whose last subscriber is removed keeps an empty
        // inner map.
        for (Entry<String, Map<Object, Method>> entry : clientMethod
                .entrySet()) {
            String key = entry.getKey();
            Map<Object, Method> objectMethods = clientMethod.get(key);
            if (objectMethods != null) {
                objectMethods.remove(client);
            }
        }
    }

    public static void notifyClients(String key, Object... args) {
        // Off the main thread a runnable is posted, and its run calls notifyClients again on the
        // main thread, where this check then takes the direct path.
        boolean ui = (Looper.myLooper() == Looper.getMainLooper());
        if (!ui) {
            handler.post(new NotifyClientRunable(key, args));
        } else {
            notify(key, clientMethod, args);
        }
    }

    public static void notifyServices(String key, Object... args) {
        // No thread switch happens here, unlike notifyClients.
        notify(key, serviceMethod, args);
    }

    private static void notify(String key, Map<String, Map<Object, Method>> map,
                               Object... args) {
        if (key == null) {
            return;
        }
        Map<Object, Method> t = map.get(key);
        if (t == null) {
            return;
        }
        // Iterating a copy lets a handler add or remove subscribers for this event during dispatch
        // without disturbing the loop; such changes apply from the next notify.
        Map<Object, Method> result = new HashMap<Object, Method>(t);
        Iterator<Entry<Object, Method>> iterator = result.entrySet()
                .iterator();
        // The try wraps the whole loop, so an exception from one handler is logged and the
        // remaining subscribers in this round are skipped; HashMap order decides which ones had
        // already run.
        try {
            while (iterator.hasNext()) {
                Object client = iterator.next()
                        .getKey();
                Method m = result.get(client);
                execute(client, m, args);
            }
        } catch (Throwable e) {
            MLog.error("notify error", e);
        }
    }

    private static void execute(Object client, Method m,
                                Object... args) throws Exception {
        if (m == null) {
            return;
        }
        if (m.getParameterTypes() == null) {
            Log.e(TAG, "Can't find " + client + " has method param:"
                    + m.getParameterTypes() + " for args[" + args.length
                    + "]: " + args.toString());
            return;
        } else if (m.getParameterTypes().length != args.length) {
            Log.e(TAG, "Can't find " + client + " has Method " + m.getName()
                    + " param number not matched: method("
                    + m.getParameterTypes().length + "), args(" + args.length
                    + ")");
            return;
        } else if (args.length == 1 && args[0] instanceof JsonObject) {
            Type[] types = m.getGenericParameterTypes();
            if (types.length != 1) {
                return;
            }
            Class<?> paramClass = (Class<?>) types[0];
            args = new Object[]{JsonParser.parseJsonObject((JsonElement) args[0], paramClass)};
        }
        // Needed so private annotated methods can be invoked.
        m.setAccessible(true);
        m.invoke(client, args);
    }

    /**
     * Holds the key and argument array until the main looper runs it.
     */
    static class NotifyClientRunable implements Runnable {
        private String key;
        private Object[] args;

        public NotifyClientRunable(String key, Object[] args) {
            this.key = key;
            this.args = args;
        }

        @Override
        public void run() {
            notifyClients(key, args);
        }
    }
}
