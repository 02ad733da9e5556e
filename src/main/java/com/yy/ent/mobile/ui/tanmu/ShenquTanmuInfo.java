/*
 * Plain data holder for one scrolling comment: text, count label, color, scroll timing and sender
 * flags, with mExplosive ranking it for the display queue, where values at EXPLOSIVE_HIGH or above
 * jump ahead.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.graphics.Color;

/**
 * 弹幕内容bean
 */
public class ShenquTanmuInfo {
    // 爆米等级
    public static int EXPLOSIVE_LOW = 0, EXPLOSIVE_NORMAL = 1, EXPLOSIVE_HIGH = 2;

    public int duration = 0; //滚动时间秒数
    public int velocity = 0; //加速滚动时间秒速
    public int mExplosive = EXPLOSIVE_NORMAL; //爆米
    public int mColor = Color.WHITE; //默认白色

    public String content = ""; //内容
    public String danmuCount = ""; //弹幕数量
    public boolean isGod = false; //是不是金牌主播
    public boolean isOfficial = false; //是不是官方
    public boolean isMySelf = false; //是不是自己
    public boolean isTrueLove = false;

    @Override
    public String toString() {
        // Output covers duration, content, color, sender flags, count and velocity, each value
        // quoted.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ShenquTanmuInfo{");
        buffer.append("duration='").append(duration).append('\'');
        buffer.append(", content='").append(content).append('\'');
        buffer.append(", mColor='").append(mColor).append('\'');
        buffer.append(", isMySelf='").append(isMySelf).append('\'');

        buffer.append(", isOfficial='").append(isOfficial).append('\'');
        buffer.append(", isGod='").append(isGod).append('\'');
        buffer.append(", danmuCount='").append(danmuCount).append('\'');
        buffer.append(", velocity='").append(velocity).append('\'');
        buffer.append('}');
        return buffer.toString();
    }
}
