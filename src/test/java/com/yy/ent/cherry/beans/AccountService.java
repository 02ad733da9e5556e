/*
 * Has no logic of its own; the container test reads only the field that Cherry fills.
 */
package com.yy.ent.cherry.beans;

import com.yy.ent.cherry.ioc.inject.Inject;

/** Test bean of the scanned package; it and FeedService inject each other. */
public class AccountService {
    @Inject
    public FeedService feedService;
}
