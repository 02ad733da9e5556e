/*
 * Eq that compares with its arguments swapped, calling y.equals(x), so a null y throws
 * NullPointerException.
 */
package com.privonix.platform;

//判断两个对象是否相同
final class ReversedEq extends FP.Eq
{
    public final boolean eq(Object x, Object y)
    {
    	//判断y与x是否相同
        return y.equals(x);
    }
}
