/*
 * Unary function that turns an android Pair into a String through StringUtils.fromPair.
 */
package com.privonix.platform;

import android.util.Pair;

final class PairToStringFunc implements FP.UnaryFunc<Pair, String>
{
    public final String apply(Pair x)
    {
        return StringUtils.fromPair(x);
    }
}
