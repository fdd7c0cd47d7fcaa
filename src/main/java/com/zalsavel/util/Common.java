/*
 * Static helpers that fit an image to the screen width and format doubles.
 */
package com.zalsavel.util;

import com.solmetia.app.AppConfig;

public class Common {
	
	public static int[] getFullSize(int imgWidth, int imgHeight) {

		int[] tagetSize = new int[2];
		// E.g. a 540x300 image on a 1080-wide screen gives offset 0.5 and a target of 1080x600.
		float offset = (float) imgWidth / AppConfig.SCREEN_WIDTH;
		tagetSize[0] = AppConfig.SCREEN_WIDTH;
		tagetSize[1] = (int) (imgHeight / offset);

		return tagetSize;
	}
	
	public static String dealDouble(Double value) {
		String dealed = null;
		// Whole values print without a fraction: 3.0 gives "3", while 3.5 gives "3.5".
		if ((Math.round(value) - value) == 0) {
			dealed = String.valueOf((long) value.doubleValue());
		} else { 
			dealed = String.valueOf(value);
		}
		return dealed;
	}

}
