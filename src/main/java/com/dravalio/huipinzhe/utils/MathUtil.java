/*
 * Returns total divided by pageNo, rounded up and at least 1; total 25 with pageNo 10 gives 3.
 */
package com.dravalio.huipinzhe.utils;

public class MathUtil {

	/**
	 * return ceil for xx page
	 */
	public static int ceil(int total, int pageNo) {
		if (total == 0)
			return 1;
		if (total % pageNo == 0)
			return total / pageNo;
		else
			return total / pageNo + 1;

	}
}
