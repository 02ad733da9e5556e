/*
 * Predicate true when the argument equals ref, via x.equals(ref), so a null argument throws
 * NullPointerException.
 */
package com.privonix.platform;

//判断对象是否相同的谓语判别式
final class EqualsPred extends FP.Pred
{
    final Object ref;

    EqualsPred(Object ref0)
    {
        ref = ref0;
    }
    
    //判断是否满足谓语判别式
    public final boolean pred(Object x)
    {
    	//判断传入参数与成员变量ref是否相同
        return x.equals(ref);
    }
}
