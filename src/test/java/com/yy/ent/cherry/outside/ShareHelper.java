package com.yy.ent.cherry.outside;

/** Test class outside the scanned package, created when first injected. */
public class ShareHelper {
}
