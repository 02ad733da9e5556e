package com.yy.ent.yycvsdk.filter;

import android.content.Context;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.filter.preset.AmaroFilter;
import com.yy.ent.yycvsdk.filter.preset.EarlybirdFilter;
import com.yy.ent.yycvsdk.filter.preset.GrayFilter;
import com.yy.ent.yycvsdk.filter.preset.HefeFilter;
import com.yy.ent.yycvsdk.filter.preset.HudsonFilter;
import com.yy.ent.yycvsdk.filter.preset.MayfairFilter;
import com.yy.ent.yycvsdk.filter.preset.MvFilter;
import com.yy.ent.yycvsdk.filter.preset.ReyesFilter;
import com.yy.ent.yycvsdk.filter.preset.RiseFilter;
import com.yy.ent.yycvsdk.filter.preset.ToasterFilter;
import com.yy.ent.yycvsdk.filter.preset.WillowFilter;
import com.yy.ent.yycvsdk.filter.preset.XproFilter;

/**
 * 滤镜管理: the preset filters by type, index and name.
 */
public final class FilterManager {

    public enum FilterType {
        Normal, Amaro, Earlybird, Hefe, Hudson, Mayfair, Rise, Toaster, Mv, Reyes, Xpro, Gray, Willow;

        /**
         * An index outside the list gives Normal.
         */
        public static FilterType getFilterType(int type) {
            FilterType[] types = values();
            return type >= 0 && type < types.length ? types[type] : Normal;
        }

        /**
         * Case-insensitive; an unknown name gives Normal.
         */
        public static FilterType getFilterType(String name) {
            for (FilterType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return Normal;
        }
    }

    /**
     * Builds the filter on the current GL context. The three params are the renderer's pending
     * filter levels; the presets draw without them.
     */
    public static GlFilter createFilter(FilterType type, Context context, int param1, int param2, int param3) {
        MLog.debug("FilterManager", "createFilter " + type + " " + param1 + "," + param2 + "," + param3);
        switch (type) {
            case Amaro:
                return new AmaroFilter(context);
            case Earlybird:
                return new EarlybirdFilter(context);
            case Hefe:
                return new HefeFilter(context);
            case Hudson:
                return new HudsonFilter(context);
            case Mayfair:
                return new MayfairFilter(context);
            case Rise:
                return new RiseFilter(context);
            case Toaster:
                return new ToasterFilter(context);
            case Mv:
                return new MvFilter(context);
            case Reyes:
                return new ReyesFilter(context);
            case Xpro:
                return new XproFilter(context);
            case Gray:
                return new GrayFilter(context);
            case Willow:
                return new WillowFilter(context);
            default:
                return new SingleInputFilter(context);
        }
    }
}
