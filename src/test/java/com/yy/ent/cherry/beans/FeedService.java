/*
 * The container fills both fields, and the test compares each with the bean Cherry holds.
 */
package com.yy.ent.cherry.beans;

import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.outside.ShareHelper;

/** Test bean of the scanned package; ShareHelper lies outside it. */
public class FeedService {
    @Inject
    public AccountService accountService;
    @Inject
    public ShareHelper shareHelper;
}
