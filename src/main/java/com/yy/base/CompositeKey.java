/*
 * Orders keys of six int fields lexicographically: the first field that differs decides, and equal
 * fields fall through to the next.
 */
package com.yy.base;

/**
 * 
 * 复合键
 *
 */
public final class CompositeKey implements Comparable {
	public int	first, second, third, fourth, fifth, sixth;
	
	@Override
    public final int compareTo(Object o) {
		// The unchecked cast makes a non-CompositeKey argument throw ClassCastException.
		return compareKeys((CompositeKey) o);
	}
	
	private final static int sign(int x) {
		return x == 0 ? 0 : (x > 0 ? 1 : -1);
	}
	//如何比较？难道把键转整数再比大小？
	public final int compareKeys(CompositeKey other) {
		// A null other gives -2 rather than -1, 0 or 1.
		if (other	== null) 
			return -2;
		if (first	!= other.first)
    		return sign(first	- other.first);
		else if (second != other.second)
			return sign(second- other.second);
		else if (third	!= other.third)
			return sign(third	- other.third);
		else if (fourth	!= other.fourth)
			return sign(fourth	- other.fourth);
		else if (fifth	!= other.fifth)
			return sign(fifth	- other.fifth);
		else if (sixth	!= other.sixth)
			return sign(sixth	- other.sixth);
		else
			return 0;
	}
}
