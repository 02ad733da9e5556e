/*
 * Stand-in for the NetworkBench (Tingyun) instrumentation SDK, which is not served: a plain
 * pass-through to the call it wraps, with no measuring.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
