/*
 * Builds a two-pass Gaussian blur as one filter group from two single-direction camera passes.
 * Both passes use the same blur size and differ only in their boolean flag, added false first,
 * then true.
 */
package com.yy.ent.yycvsdk.filter.BlurFilter;

import android.content.Context;

import com.yy.ent.yycvsdk.filter.CameraFilter;
import com.yy.ent.yycvsdk.filter.FilterGroup;

public class CameraFilterGaussianBlur extends FilterGroup<CameraFilter>
{
    public CameraFilterGaussianBlur(Context context, float nBlurSize)
    {
        addFilter(new CameraFilterGaussianSingleBlur(context, nBlurSize, false));//横向高斯模糊
        addFilter(new CameraFilterGaussianSingleBlur(context, nBlurSize, true));//纵向高斯模糊
    }
}
