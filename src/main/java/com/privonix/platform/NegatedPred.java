/*
 * Predicate wrapper that returns the opposite of the wrapped predicate for each argument.
 */
package com.privonix.platform;

//Pred取反
final class NegatedPred extends FP.Pred {
	final FP.Pred pred;

	NegatedPred(FP.Pred pred0) {
		pred = pred0;
	}
	
	//判断是否满足谓语判别式
	@Override
	public final boolean pred(Object x) {
		return !pred.pred(x);
	}
}
