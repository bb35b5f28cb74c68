/*
 * Holds a fixed palette of ten chart colors and hands one out by position, so consecutive series
 * indexes get distinct colors from the same ordered list.
 */
package beltatia.psmvendas.utils;

import android.graphics.Color;

public class ChartColors {
	private static final int BLUE = Color.parseColor("#33B5E5");
	private static final int PURPLE = Color.parseColor("#AA66CC");
	private static final int GREEN = Color.parseColor("#99CC00");
	private static final int ORANGE = Color.parseColor("#FFBB33");
	private static final int RED = Color.parseColor("#FF4444");
	private static final int MAGENTA = Color.parseColor("#FF00FF");
	private static final int TEAL = Color.parseColor("#008080");
	private static final int GOLD = Color.parseColor("#FFD700");
	private static final int OLIVE = Color.parseColor("#808000");
	private static final int TURQUOISE = Color.parseColor("#40E0D0");

	public static final int[] PALETTE = {
		BLUE, PURPLE, GREEN, ORANGE, RED, GOLD,
		MAGENTA, TEAL, TURQUOISE, OLIVE
	};

	/**
	 * Any index outside 0..9, negative included, throws inside the array access and falls back to
	 * the first palette entry instead of failing; getColor(12) therefore returns the same color as
	 * getColor(0).
	 */
	public static int getColor(int index) {
		int color;
		try {
			color = PALETTE[index];
		} catch (Exception e) {
			color = PALETTE[0];
		}
		return (color);
	}
}
