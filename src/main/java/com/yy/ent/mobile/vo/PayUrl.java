/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.yy.ent.mobile.vo;

public class PayUrl {
}
