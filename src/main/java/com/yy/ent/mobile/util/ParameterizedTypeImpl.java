/*
 * Minimal ParameterizedType that names a raw class with its type arguments and no owner, so a
 * generic type built at runtime can be passed to Gson.
 */
package com.yy.ent.mobile.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class  ParameterizedTypeImpl implements ParameterizedType {
	    final Class raw;
	    /**
	     * The array is kept as given, so later changes to the caller's array show through here.
	     */
	    final Type[] args;

	    ParameterizedTypeImpl(Class raw, Type[] args) {
	        this.raw = raw;
			this.args = args;
	    }

	    public Type getRawType() {
	        return raw;
	    }

	    public Type[] getActualTypeArguments() {
	        return args;
	    }

	    public Type getOwnerType() {
	      return null;
	    }
}
