/*
 * Predicate that tests each argument against a fixed value using the supplied Eq, always calling
 * eq.eq(x, y) with the stored x first.
 */
package com.privonix.platform;

//用Eq规则比较固定对象x与传入参数的谓语判别式
final class EqPred extends FP.Pred
{
    final FP.Eq eq;
    final Object x;

    EqPred(FP.Eq eq0, Object x0)
    {
        eq = eq0;
        x = x0;
    }
    
    //判断是否满足谓语判别式
    public final boolean pred(Object y)
    {
    	//用成员变量eq判断成员变量x与传入参数y是否相同
        return eq.eq(x, y);
    }
}
