/*
 * Lets a drawable be told whether it is displayed and whether it is cached.
 */
package com.handmark.pulltorefresh.library.image;

public interface RecycleDrawable
{
	public void setIsDisplayed(boolean isDisplayed);

	public void setIsCached(boolean isCached);
}
