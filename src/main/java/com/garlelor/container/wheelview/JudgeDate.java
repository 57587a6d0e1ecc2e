/*
 * Checks whether a non-null string parses under the given pattern with strict field checking, so
 * an out-of-range field such as month 13 gives false instead of rolling over.
 */
package com.garlelor.container.wheelview;

import java.text.SimpleDateFormat;

public class JudgeDate {
	public static boolean isDate(String date, String pattern) {
		if (!isNull(date)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			dateFormat.setLenient(false);
			try {
				dateFormat.format(dateFormat.parse(date));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static boolean isNull(String sDate) {
		if (sDate == null)
			return true;
		return false;
	}
}
