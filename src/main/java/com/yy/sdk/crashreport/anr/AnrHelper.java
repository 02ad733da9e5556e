/*
 * Declares an empty final class with no members or behavior.
 */
package com.yy.sdk.crashreport.anr;

public final class AnrHelper {
}
