/*
 * Divides doubles through BigDecimal so the result rounds exactly at the requested scale.
 */
package com.taldero.common.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic.
 */
public class ArithUtils {

	/** v1 / v2 rounded half-up to scale decimals. */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("scale must not be negative");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// Rounding is half-up, so div(2, 3, 2) gives 0.67; a v2 of 0 throws ArithmeticException.
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
