/*
 * Empty supertype with no members, which the request classes extend.
 */
package com.yy.ent.signalsdk.base;

import com.yy.ent.cherry.ioc.inject.Exclude;

@Exclude
public class SignalBase {

}
