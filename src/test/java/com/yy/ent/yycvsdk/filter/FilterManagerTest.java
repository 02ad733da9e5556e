/*
 * Checks that FilterManager.createFilter turns a preset name into its preset class and any other
 * name into a plain SingleInputFilter, each with a GL program created under Robolectric.
 */
package com.yy.ent.yycvsdk.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.ent.yycvsdk.filter.preset.XproFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterManagerTest {

    @Test
    public void presetByNameBuildsItsProgram() {
        Application app = RuntimeEnvironment.getApplication();

        GlFilter xpro = FilterManager.createFilter(FilterManager.FilterType.getFilterType("xpro"), app, 100, 28, 5);
        assertTrue(xpro instanceof XproFilter);
        // A program id above zero means the shader program was created.
        assertTrue(((SingleInputFilter) xpro).program > 0);

        // a name that is no preset draws the plain camera picture
        GlFilter plain = FilterManager.createFilter(FilterManager.FilterType.getFilterType("/sdcard/song.mp3"), app, 100, 28, 5);
        // The check compares the exact class, so a preset subclass would fail here.
        assertEquals(SingleInputFilter.class, plain.getClass());
        assertTrue(((SingleInputFilter) plain).program > 0);
    }
}
