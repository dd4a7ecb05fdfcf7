/*
 * Pinch zoom: every touch goes to a ScaleGestureDetector. Each onScale step multiplies the running
 * scale by the gesture's factor and clamps the result to 1..MAX_SCALE. Only the part of the change
 * that survives the clamp is applied to a matrix, centred on the fingers' focus point. The first
 * zoom copies the matrix the current scale type produced and switches to MATRIX, so zooming starts
 * from how the image was already shown.
 */
package com.MelmeNo.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView the user can zoom with two fingers, between its fitted size and four times that.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * The running zoom relative to the fitted image; it stays within 1..MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Applying the ratio rather than the raw factor keeps the matrix in step with the
                // clamp. At scale 3.5 a factor of 1.5 clamps to 4, so the matrix scales by 4/3.5 ≈
                // 1.14.
                float factor = newScale / scale;
                scale = newScale;
                if (getScaleType() != ScaleType.MATRIX) {
                    // getImageMatrix still holds the fitted transform of the previous scale type.
                    // Copying it before the switch keeps the image in place instead of letting it
                    // jump.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every touch for this view, single taps included.
        return true;
    }
}
