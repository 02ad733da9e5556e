package com.zalsaza.live;

public class YCConstant {
    /**
     * How a video fills its view: scaled to fit inside, or scaled to cover and clipped.
     */
    public enum ScaleMode {
        AspectFit, ClipToBounds, FillParent
    }
}
