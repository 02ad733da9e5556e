/*
 * Evaluates a point on a Bézier curve for a property animator, interpolating between the start and
 * end PointF values through two fixed control points that are supplied at construction.
 */
package com.yy.ent.mobile.ui.follow;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public final class BezierEvaluator implements TypeEvaluator {
	/**
	 * Control points shared by every evaluate call; they are read on each frame.
	 */
	private PointF control1;
	private PointF control2;
	private boolean cubic;

	public BezierEvaluator(PointF control1, PointF control2) {
		this.control1 = control1;
		this.control2 = control2;
	}

	@Override
	public final Object evaluate(float t, Object v0, Object v1) {
		PointF startValue = (PointF) v0;
		PointF endValue = (PointF) v1;
		float u = 1 - t;
		PointF point = new PointF();
		if (cubic) {
			point.x = u * u * u * startValue.x
					+ 2 * u * u * t * control1.x + 2 * u * t * t * control2.x
					+ t * t * t * endValue.x;
			point.y = u * u * u * startValue.y
					+ 2 * u * u * t * control1.y + 2 * u * t * t
					* control2.y + t * t * t * endValue.y;
		} else {
			// Cubic Bézier u³·P0 + 3u²t·C1 + 3ut²·C2 + t³·P1 with u = 1 − t; at t = 0.5 the
			// weights are 0.125, 0.375, 0.375 and 0.125, and a new PointF is returned on every
			// call.
			point.x = u * u * u * startValue.x
					+ 3 * u * u * t * control1.x + 3 * u * t * t * control2.x
					+ t * t * t * endValue.x;
			point.y = u * u * u * startValue.y
					+ 3 * u * u * t * control1.y + 3 * u * t * t
					* control2.y + t * t * t * endValue.y;
		}
		return point;
	}
}
