// Stand-in for com.google.android.gms.maps.MapView of Google Maps (a map renderer that can't be had here):
// no map tiles, only a plain background with each circle drawn in the middle.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.Circle;

/**
 * Draws each circle that has a centre as a light-green disc in the middle of the view. A radius of
 * 1000 metres reaches the nearer edge.
 */
public class MapView extends View {
	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
		paint.setColor(0xFF9CDB9C);
	}

	public GoogleMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float scale = Math.min(getWidth(), getHeight()) / 2f / 1000f;
		for (Circle circle : map.circles) {
			if (circle.getCenter() != null) {
				canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (float) circle.getRadius() * scale, paint);
			}
		}
	}
}
