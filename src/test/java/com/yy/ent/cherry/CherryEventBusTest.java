/*
 * Checks Cherry's two event buses. notityUI reaches @UIHandler methods on objects added with
 * addUIHandler, and notityServices reaches @ServiceHandler methods. Events match by name and
 * argument count, a UI event sent off the main thread is posted to the main looper, and
 * removeUIHandler stops delivery.
 */
package com.yy.ent.cherry;

import android.app.Application;

import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.base.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CherryEventBusTest {

    static class Screen {
        final List<String> got = new ArrayList<String>();

        /**
         * Even a private method is called, so handlers are found and invoked by reflection.
         */
        @UIHandler("user_info")
        private void onUserInfo(String name, Integer fans) {
            got.add(name + ":" + fans);
        }
    }

    /**
     * Never added to Cherry, yet it receives login_ok, so a BaseService subclass is registered for
     * service events on its own.
     */
    public static class Service extends BaseService {
        final List<Long> got = new ArrayList<Long>();

        @ServiceHandler("login_ok")
        public void onLogin(Long uid) {
            got.add(uid);
        }
    }

    @Test
    public void eventsReachRegisteredHandlers() throws Exception {
        Screen screen = new Screen();
        Service service = new Service();
        Cherry.addUIHandler(screen);

        Cherry.notityUI("user_info", "ann", 3);
        Cherry.notityServices("login_ok", 42L);
        Cherry.notityUI("login_ok", 1L);            // other bus: not delivered
        Cherry.notityUI("user_info", "only-one-arg"); // argument count differs: skipped
        assertEquals("[ann:3]", screen.got.toString());
        assertEquals("[42]", service.got.toString());

        // off the main thread the UI event is posted to the main looper
        Thread t = new Thread(() -> Cherry.notityUI("user_info", "bob", 5));
        t.start();
        t.join();
        // Still one, because the event from the other thread waits in the main looper's queue
        // until idleMainLooper runs it.
        assertEquals(1, screen.got.size());
        ShadowLooper.idleMainLooper();
        assertEquals("[ann:3, bob:5]", screen.got.toString());

        Cherry.removeUIHandler(screen);
        Cherry.notityUI("user_info", "cid", 1);
        assertEquals(2, screen.got.size());
    }
}
