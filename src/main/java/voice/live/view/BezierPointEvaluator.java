/*
 * Moves an animated PointF along a quadratic Bezier curve from the start value to the end value,
 * pulled toward the control point; each call returns a new point.
 */
package voice.live.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator {
 
    public PointF controlPoint;
 
    public BezierPointEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }
 
    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PointF p0 = (PointF) startValue;
        PointF p2 = (PointF) endValue;
 
        PointF pointF = new PointF();
        // At t 0.5 with x values 0, 100 and 0 this gives 0.25*0 + 0.5*100 + 0.25*0 = 50.
        pointF.x = (1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * controlPoint.x + t * t * p2.x;
        pointF.y = (1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * controlPoint.y + t * t * p2.y;
        return pointF;
    }
}
