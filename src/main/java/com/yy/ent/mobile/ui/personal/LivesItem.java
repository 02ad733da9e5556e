/*
 * Wraps a Lives entry as a RankedItem with sort order 0, so the comparators put it before a
 * VideoWorkItem (order 1).
 */
package com.yy.ent.mobile.ui.personal;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.entity.livelist.Lives;

public final class LivesItem implements RankedItem {
    private final Lives lives;

    public LivesItem(Lives lives) {
        this.lives = lives;
    }

    public final Lives getLives() {
        return lives;
    }

    @Override
    public final int getSortOrder() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        // Two items are equal when their liveId values, turned into strings, match; for example,
        // ids 42 and 42 both give "42". Any other type falls back to Object identity.
        if (o instanceof LivesItem) {
            String sid1 = lives.liveId + "";
            String sid2 = ((LivesItem) o).lives.liveId + "";
            if (!FP.empty(sid1) && !FP.empty(sid2))
                return (sid1.equals(sid2));
        }
        return super.equals(o);
    }
}
