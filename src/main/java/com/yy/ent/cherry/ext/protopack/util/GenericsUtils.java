/*
 * Reflection helper that reads the first type argument a class passes to its generic superclass.
 */
package com.yy.ent.cherry.ext.protopack.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericsUtils {

	/**
	 * 取类声明时父类的第一个泛型参数，如 {@code class UserDao extends BaseDao<User>} 得到 User；
	 * 父类不带泛型参数时返回 Object.class
	 */
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenricType(Class clazz) {
		Type genType = clazz.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// Also returns Object.class when the argument is not a plain class, such as List<String>
		// or a type variable.
		if (params.length == 0 || !(params[0] instanceof Class)) {
			return Object.class;
		}
		return (Class) params[0];
	}
}
