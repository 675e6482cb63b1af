package com.vallafen.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can be zoomed with two fingers (1x to 4x) and, while zoomed, moved with one
 * finger. At 1x the touch goes on as usual, so a pager around it can still be swiped and a click
 * listener still fires.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(scale);
                setScaleY(scale);
                // the image may not be moved further than its zoomed edges
                moveBy(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scale > 1f) {
            // while zoomed the pager must not take the drag
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
                moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        super.onTouchEvent(event);
        return true;
    }

    /** Moves the zoomed image, keeping its edges outside the view's own bounds. */
    private void moveBy(float dx, float dy) {
        float maxX = (scale - 1f) * getWidth() / 2f;
        float maxY = (scale - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(getTranslationX() + dx, maxX)));
        setTranslationY(Math.max(-maxY, Math.min(getTranslationY() + dy, maxY)));
    }
}
