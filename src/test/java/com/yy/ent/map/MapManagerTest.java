/*
 * Checks that a location the client reports reaches the @UIHandler method for GPS fixes as an
 * address string. The test object registers itself with Cherry, sets a GPS-type location, starts
 * MapManager and idles the main looper so posted handlers run. tearDown unregisters, destroys
 * MapManager and clears the location, because all three are static state shared with other tests.
 */
package com.yy.ent.map;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapManagerTest {
    /**
     * Each handler adds a source prefix to its address, so a call to the wrong handler shows in
     * the list.
     */
    private final List<String> addresses = new ArrayList<String>();

    @UIHandler("gps_notify_address")
    void onGpsAddress(String address) {
        addresses.add("gps:" + address);
    }

    @UIHandler("wifi_notify_address")
    void onWifiAddress(String address) {
        addresses.add("wifi:" + address);
    }

    @After
    public void tearDown() {
        Cherry.removeUIHandler(this);
        MapManager.destroy();
        LocationClient.setLocation(null);
    }

    @Test
    public void deviceFixReachesTheUiAsAnAddress() {
        Cherry.addUIHandler(this);
        // GPS type with province, city and street. The expected address is those three joined
        // without separators.
        LocationClient.setLocation(new BDLocation(BDLocation.TypeGpsLocation, "广东省", "广州市", "天河路"));
        // as ShowMobileApp and LivePrepareFragment do
        MapManager.getInstance();
        MapManager.init(RuntimeEnvironment.getApplication());
        MapManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the gps handler fired, and only once.
        assertEquals("[gps:广东省广州市天河路]", addresses.toString());
    }
}
