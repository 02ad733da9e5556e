/*
 * Checks annotation-driven setup of a BaseActivity. @ContentView sets the layout, @ViewInject
 * assigns the view with that id to the field, and @OnClick makes one method the click listener for
 * every listed id. Robolectric's setup() runs the activity's creation, after which the fields and
 * listeners must already be in place.
 */
package com.yy.ent.cherry;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.yy.ent.cherry.ext.base.BaseActivity;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InjectUtilsTest {

    @ContentView(android.R.layout.simple_list_item_2)
    public static class ItemActivity extends BaseActivity {
        @ViewInject(android.R.id.text1)
        TextView title;
        View clicked;

        /**
         * One method serves both ids, and the view passed in tells them apart.
         */
        @OnClick({android.R.id.text1, android.R.id.text2})
        void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void activityGetsLayoutViewsAndClicks() {
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class).setup().get();

        assertNotNull(activity.title);
        // The same instance that findViewById returns, not a separate view.
        assertSame(activity.findViewById(android.R.id.text1), activity.title);
        View second = activity.findViewById(android.R.id.text2);
        second.performClick();
        assertSame(second, activity.clicked);
        activity.title.performClick();
        assertEquals(android.R.id.text1, activity.clicked.getId());
    }
}
