/*
 * Null-safe emptiness tests: null counts as empty, like a zero-size collection or a zero-length
 * sequence.
 */
package com.melvirex.duowan.mobile.utils;

import java.util.Collection;

public final class EmptyChecks {
	
  public static boolean isEmpty(Collection<?> c) {
    return (c == null || c.isEmpty());
  }

  public static boolean isEmpty(CharSequence s) {
    return (s == null || s.length() == 0);
  }
}
