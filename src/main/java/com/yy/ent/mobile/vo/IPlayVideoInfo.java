/*
 * Declares no methods, so any class can implement it without extra code.
 */
package com.yy.ent.mobile.vo;

public interface IPlayVideoInfo {
}
