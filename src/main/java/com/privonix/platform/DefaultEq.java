/*
 * Eq strategy that hands every comparison to FP.eq.
 */
package com.privonix.platform;

//调用定义函数，判断是否相同
final class DefaultEq extends FP.Eq
{
    public final boolean eq(Object x, Object y)
    {
    	//调用定义FP.eq判断x与y是否相同
        return FP.eq(x, y);
    }
}
