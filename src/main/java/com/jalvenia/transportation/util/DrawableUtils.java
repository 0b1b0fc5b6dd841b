package com.jalvenia.transportation.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Helper methods for creating drawables
 */
public class DrawableUtils {

	/**
	 * Creates a solid color circle from a color
	 * 
	 * @param color
	 *            The color of the circle
	 * @return the circle drawable
	 */
	public static Drawable createCircleDrawable(final int color) {
		// No intrinsic size is set, so the oval fills whatever bounds it gets. Unequal width and
		// height draw an ellipse, not a circle.
		ShapeDrawable circle = new ShapeDrawable();
		circle.setShape(new OvalShape());
		circle.getPaint().setStyle(Paint.Style.FILL);
		circle.getPaint().setColor(color);
		return circle;
	}

}
