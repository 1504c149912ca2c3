/*
 * Copies an array into a new, independent, resizable ArrayList in the same order.
 */
package com.obvomex.ObvoMex.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
	public static <T> List<T> from(T[] array) {
		List<T> list = new ArrayList<T>();
		for (T object : array) {
			list.add(object);
		}
		return list;
	}
}
