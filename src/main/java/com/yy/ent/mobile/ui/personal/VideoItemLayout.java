/*
 * Makes a RelativeLayout whose height follows its width: height = width / 0.5681818, about 1.76
 * times. For example, width 360 gives height 633. Both sizes are then passed to the children as
 * EXACTLY specs.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VideoItemLayout extends RelativeLayout {

	public VideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public VideoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSize = getMeasuredWidth();
        
        // The measured height is read and then overwritten, so the incoming height spec has no
        // effect.
        int childHeightSize = getMeasuredHeight();
        
        // rate=0.5681818
        childHeightSize = (int) (childWidthSize / 0.5681818F);
        
        //将高度设置为1.76倍的宽度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        
        // RelativeLayout lays its children out within the forced size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
