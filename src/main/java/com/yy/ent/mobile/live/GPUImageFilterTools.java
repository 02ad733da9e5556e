/*
 * Builds GPUImage filters from a FilterType and lets a percentage setting drive one parameter of a
 * beauty or brightness filter. createFilterForType maps each type to a new filter with a fixed
 * starting strength. Blend filters are built by reflection and get a bitmap attached.
 * FilterAdjuster wraps a filter once and picks a matching inner Adjuster by the filter's runtime
 * class. It then turns each adjust(percentage) call into a linear value between that filter's
 * start and end.
 */
package com.yy.ent.mobile.live;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.LinkedList;
import java.util.List;

import yc.co.cyberagent.android.gpuimage.AddBlendFilter;
import yc.co.cyberagent.android.gpuimage.BeautyFilter;
import yc.co.cyberagent.android.gpuimage.BrightnessFilter;
import yc.co.cyberagent.android.gpuimage.ImageFilter;
import yc.co.cyberagent.android.gpuimage.GrayscaleFilter;
import yc.co.cyberagent.android.gpuimage.TwoInputFilter;

public class GPUImageFilterTools {
	public static ImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case GRAYSCALE:
                return new GrayscaleFilter();
          case BEAUTY:
              return new BeautyFilter(2.0f);
          case BRIGHTNESS:
              return new BrightnessFilter(1.5f);
          case BLEND_ADD:
              return createBlendFilter(context, AddBlendFilter.class);
            // Any type without a case above, CONTRAST among them, ends here and throws
            // IllegalStateException.
            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

    public static ImageFilter createBlendFilter(Context context, Class<? extends TwoInputFilter> filterClass) {
        TwoInputFilter filter = null;
        try {
            // newInstance needs an accessible no-argument constructor; any failure here or while
            // decoding is printed, and the method returns null rather than throwing.
            filter = filterClass.newInstance();
            // The second input is the launcher icon, decoded through
            // NBSBitmapFactoryInstrumentation.decodeResource.
            filter.setBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_launcher));
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }

        return filter;
    }
    
    public static interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(final ImageFilter filter);
    }

    public static enum FilterType {
    	BEAUTY,
        CONTRAST,
        BRIGHTNESS,
        BLEND_ADD,
        GRAYSCALE
    }

    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    public static class FilterAdjuster {
        /**
         * Null when the filter has no matching Adjuster type.
         */
        private final Adjuster<? extends ImageFilter> adjuster;

        /**
         * Only beauty and brightness filters get an adjuster; any other filter, including null, leaves canAdjust
         * false and makes adjust a no-op.
         */
        public FilterAdjuster(final ImageFilter filter) {
            if (filter instanceof BeautyFilter) {
                adjuster = new BeautyFilterAdjuster().filter(filter);
            }
            else if (filter instanceof BrightnessFilter) {
                adjuster = new BrightnessAdjuster().filter(filter);
            } else {
                adjuster = null;
            }
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        private abstract class Adjuster<T extends ImageFilter> {
            private T filter;

            @SuppressWarnings("unchecked")
			public Adjuster<T> filter(final ImageFilter filter) {
                // Unchecked cast; the FilterAdjuster constructor only pairs each Adjuster with a
                // filter of its own type, checked by instanceof.
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
				return filter;
			}

			public abstract void adjust(final int percentage);

            /**
             * Linear map from 0–100 onto start..end: percentage 50 with start 1.0 and end 5.0
             * gives 4*50/100+1 = 3.0. Values outside 0–100 are not clamped, so 150 maps past end.
             */
            protected float range(final int percentage, final float start, final float end) {
                return (end - start) * percentage / 100.0f + start;
            }

            /**
             * The integer form truncates: percentage 33 over 0..10 gives 330/100 = 3.
             */
            protected int range(final int percentage, final int start, final int end) {
                return (end - start) * percentage / 100 + start;
            }
        }

        private class BrightnessAdjuster extends Adjuster<BrightnessFilter> {
            @Override
            public void adjust(final int percentage) {
                // 0 gives brightness 0.0 and 100 gives 1.0.
                getFilter().setBrightness(range(percentage, 0.0f, 1.0f));
            }
        }

        private class BeautyFilterAdjuster extends Adjuster<BeautyFilter> {
            @Override
            public void adjust(final int percentage) {
                // Whiteness runs from 1.0 at 0 to 5.0 at 100, so 25 gives 2.0.
                getFilter().setWhiteness(range(percentage, 1.0f, 5.0f));
            }
        }

    }

}
