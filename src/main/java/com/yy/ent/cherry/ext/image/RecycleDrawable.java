package com.yy.ent.cherry.ext.image;

/**
 * Drawables whose bitmap may be released once they are neither displayed nor cached.
 */
public interface RecycleDrawable {
    
    /**
     * 设置是否被显示过
     * 
     * @param isDisplayed True：如果显示过. False：如果没显示过
     */
    public void setIsDisplayed(boolean isDisplayed);

    /**
     * 设置是否有缓存
     * 
     * @param isCached True：如果有缓存. False：如果没有缓存
     */
    public void setIsCached(boolean isCached);

}
