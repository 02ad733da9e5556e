package com.yy.ent.cherry.beans;

import com.yy.ent.cherry.ioc.inject.Exclude;

/** Marked @Exclude, so the scan leaves it out. */
@Exclude
public class ExcludedReq {
}
