package com.klg.jclass.chart3d;

/**
 * Number helpers of the chart: rounding that forgives floating point noise, clamping, label
 * formatting and round step sizes.
 */
public class JCChart3dUtil {

	/** Relative noise ignored by ceil and floor. */
	private static final double EPSILON = 1e-9;

	/**
	 * Math.ceil that treats a value within a tiny amount above a whole number as that number,
	 * so 3.0000000001 gives 3.
	 */
	public static double ceil(double value) {
		double r = Math.rint(value);
		// The tolerance grows with the value: at 1e6 it is 1e-3, and below 1 it stays 1e-9.
		if (Math.abs(value - r) <= EPSILON * Math.max(1.0, Math.abs(value)))
			return r;
		return Math.ceil(value);
	}

	/**
	 * Math.floor that treats a value a tiny amount below a whole number as that number.
	 */
	public static double floor(double value) {
		double r = Math.rint(value);
		if (Math.abs(value - r) <= EPSILON * Math.max(1.0, Math.abs(value)))
			return r;
		return Math.floor(value);
	}

	public static double clamp(double value, double min, double max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	/**
	 * The value with nFrac digits after the point (none when nFrac is 0 or less).
	 */
	public static String format(double value, int nFrac) {
		if (nFrac <= 0)
			return Long.toString(Math.round(value));
		// new BigDecimal(double) keeps the exact binary value, so 1.005 with 2 digits gives
		// "1.00", but 0.125 gives "0.13".
		java.math.BigDecimal bd = new java.math.BigDecimal(value).setScale(nFrac, java.math.BigDecimal.ROUND_HALF_UP);
		return bd.toPlainString();
	}

	/**
	 * The round step (1, 2 or 5 times a power of ten) nearest above a raw step; 1 for a raw
	 * step that is not positive.
	 */
	public static double niceStep(double raw) {
		// NaN fails raw > 0, so it also gives 1.
		if (!(raw > 0) || Double.isInfinite(raw))
			return 1.0;
		// The forgiving floor keeps an exact power of ten in its own decade: raw 1000 gives power
		// 1000, f 1, step 1000. Raw 0.3 gives power 0.1, f 3, step 0.5.
		double power = Math.pow(10, floor(Math.log10(raw)));
		double f = raw / power;
		double nice;
		if (f <= 1.0 + EPSILON)
			nice = 1;
		else if (f <= 2.0 + EPSILON)
			nice = 2;
		else if (f <= 5.0 + EPSILON)
			nice = 5;
		else
			nice = 10;
		return nice * power;
	}

	/**
	 * Digits after the point needed to show multiples of step.
	 */
	public static int fractionDigits(double step) {
		int n = 0;
		// Capped at 10 digits for steps that never become whole.
		while (n < 10 && Math.abs(step * Math.pow(10, n) - Math.rint(step * Math.pow(10, n))) > 1e-6)
			n++;
		return n;
	}
}
