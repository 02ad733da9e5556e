/*
 * Read-only holder of a comment list plus two flags; getComments returns the stored list
 * reference, so changes made through it change this object.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class CommentVo {

    private List<CommentInfo> comments;
    private boolean isDisplayTips;
    private boolean isFollowEachOther;

    public List<CommentInfo> getComments() {
        return comments;
    }

    public boolean isDisplayTips() {
        return isDisplayTips;
    }

    public boolean isFollowEachOther() {
        return isFollowEachOther;
    }
}
