/*
 * Small holders for predicates, equality rules and one-argument functions, plus a null-aware
 * equality test.
 */
package com.privonix.platform;

//函数式辅助：谓语判别式、相等规则与一元函数
public final class FP {

	public static abstract class Pred {
		public abstract boolean pred(Object x);
	}

	public static abstract class Eq {
		public abstract boolean eq(Object x, Object y);
	}

	public interface UnaryFunc<A, B> {
		B apply(A x);
	}

	//判断x与y是否相同，两者都为null时相同
	public static boolean eq(Object x, Object y) {
		// A null x is never dereferenced. When x is not null, x.equals decides, even when y is
		// null.
		return x == null ? y == null : x.equals(y);
	}
}
