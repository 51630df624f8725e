/*
 * Joins a collection's elements with commas, using each element's string form, so [1, 2, 3] gives
 * "1,2,3" and an empty collection gives "".
 */
package com.taldero.common.util;

import java.util.Collection;
import java.util.Iterator;

public class SqlParamsUtils {
	/**
	 * 将数组形式的in后面的条件拼接成in的条件语句
	 * @param msids
	 * @return
	 */
	public static String genParams(Collection<?> msids) {
		StringBuilder params = new StringBuilder();
		Iterator<?> iterator = msids.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			if (i == 0) {
				params.append(iterator.next());
			} else {
				params.append(",").append(iterator.next());
			}
			i++;
		}
		return params.toString();
	}

}
