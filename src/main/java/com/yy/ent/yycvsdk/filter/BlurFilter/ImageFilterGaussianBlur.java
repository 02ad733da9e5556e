/*
 * Builds a two-pass Gaussian blur for images as one filter group. It adds a false-flag pass and
 * then a true-flag pass, both with the same blur size.
 */
package com.yy.ent.yycvsdk.filter.BlurFilter;

import android.content.Context;

import com.yy.ent.yycvsdk.filter.CameraFilter;
import com.yy.ent.yycvsdk.filter.FilterGroup;

public class ImageFilterGaussianBlur extends FilterGroup<CameraFilter>
{
    public ImageFilterGaussianBlur(Context context, float nBlurSize)
    {
        addFilter(new ImageFilterGaussianSingleBlur(context, nBlurSize, false));//横向高斯模糊
        addFilter(new ImageFilterGaussianSingleBlur(context, nBlurSize, true));//纵向高斯模糊
    }
}
