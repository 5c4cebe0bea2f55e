/*
 * An image view that loads from the network and lets the user zoom and pan it through its own
 * Matrix. Each touch event goes to a scale detector for pinches and to a gesture detector for
 * double taps and drags; both change matrix and the scale field, and keepInside then pulls the
 * image back into view. fitImage resets both to a centred whole-image fit whenever the drawable or
 * the view size changes, and scale measures zoom relative to that fit.
 */
package com.synelio.calus.customer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that zooms by pinch (1x to 4x) and double tap (fit / 2x), and pans when zoomed.
 */
public class TouchImageView extends NetworkImageView {

    private static final float MAX_SCALE = 4f;
    private Matrix matrix;
    /**
     * Zoom relative to the fitted image, where 1 means fitted; the pinch handler keeps it between
     * 1 and MAX_SCALE, and a double tap sets it to 2.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // With the MATRIX scale type the view draws through setImageMatrix instead of scaling the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the resulting scale stays between 1 and MAX_SCALE; at scale
                // 3.5 a factor of 1.5 is cut to 4/3.5, about 1.14, which lands on 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: when zoomed in it returns to the fit, otherwise it zooms to 2x around
                // the tapped point.
                if (scale > 1f)
                    fitImage();
                else
                    zoom(2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only when zoomed in; at the fit the image already sits inside the view.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes every touch so that both detectors see the whole gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // Shows the whole image centred in the view, unzoomed.
    private void fitImage() {
        Drawable d = getDrawable();
        // matrix can still be null if this runs from the superclass constructor, before this class
        // sets it; the other checks wait for a laid-out view and a drawable that has a size.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
            return;
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // CENTER scales evenly to fit inside the view and centres the result, so a 200x100 image
        // in a 400x400 view becomes 400x200, shifted 100 down.
        matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The fit counts as scale 1, whatever pixel scaling the matrix applies.
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float x, float y) {
        // scale and the matrix change together, so scale keeps tracking the zoom the matrix adds
        // on top of the fit.
        scale *= factor;
        matrix.postScale(factor, factor, x, y);
        keepInside();
    }

    // Centres the image on an axis where it is smaller than the view, else closes any gap at the edges.
    private void keepInside() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the image bounds to view coordinates under the current matrix, which lets shift
            // compare them with the view's edges.
            matrix.mapRect(r);
            matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Returns the offset for one axis. Spanning 50..250 in a 400 view gives (400-250-50)/2 = 50,
     * moving the image to 100..300, which is centred; spanning 20..820 gives -20, closing the gap
     * at the start; spanning -500..300 gives 100, closing the gap at the end.
     */
    private static float shift(float start, float end, float size) {
        if (end - start <= size)
            return (size - end - start) / 2;
        if (start > 0)
            return -start;
        if (end < size)
            return size - end;
        return 0;
    }
}
