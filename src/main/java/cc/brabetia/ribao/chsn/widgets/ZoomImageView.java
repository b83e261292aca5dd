/*
 * Shows a drawable through three matrices. baseMatrix fits the picture into the padded view,
 * zoomMatrix holds the user's zoom and pan on top of it, and drawMatrix is their product that gets
 * installed. Pinch, double tap and drag change only zoomMatrix. Every change passes through
 * applyMatrix, which corrects the pan before installing. A new drawable or a new frame rebuilds
 * the fit and drops any zoom.
 */
package cc.brabetia.ribao.chsn.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for the large image browser: the picture is fitted to the view, can be pinched
 * between 1x and 4x, dragged while zoomed, and a double tap toggles between 1x and 2x.
 */
public class ZoomImageView extends ImageView {
    /**
     * 1x is the fitted size, so zoom never shrinks the picture below the fit.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x, otherwise to 2x: at 3x the factor is 1/3, at
                // 1x it is 2.
                float target = getScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size there is nothing to pan.
                if (getScale() <= MIN_SCALE) {
                    return false;
                }
                // The distances are the previous point minus the current one, so they are negated
                // to follow the finger; applyMatrix then pulls back any overshoot.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Current zoom relative to the fitted picture: 1 when not zoomed.
     */
    public float getScale() {
        // Only x is read; zoomMatrix is changed only by uniform scales and translations, so x and
        // y scale stay equal.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture there is nothing to zoom, so default handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the parent pager must not take the drag as a page swipe.
        if (getParent() != null) {
            // Released again as soon as the zoom is back at 1x.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture is refitted and any zoom is discarded.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Runs on every setFrame call, changed or not, so each new frame refits the picture and
        // resets the zoom.
        resetMatrix();
        return changed;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamped to the range 1 to 4, e.g. at 3x a factor of 2 gives target 4, so only 4/3 is
        // applied.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        // Scaling about the focus keeps the point under the fingers in place.
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        zoomMatrix.reset();
        // Without a usable picture or view size, baseMatrix stays identity.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            // CENTER scales uniformly so the whole picture fits and centres it, e.g. 2000x1000
            // into 1000x1000 gives scale 0.5, 500 high, 250 from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture over the view: it can't be dragged past its edges, and a side
     * smaller than the view stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The picture's current bounds on screen, from which fit computes the correction per
            // axis against the full view size.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = fit(rect.left, rect.right, getWidth());
            float dy = fit(rect.top, rect.bottom, getHeight());
            // The correction goes into zoomMatrix so the next gesture starts from the corrected
            // pan.
            zoomMatrix.postTranslate(dx, dy);
        }
        // Rebuilt because zoomMatrix may have just been shifted.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Shift along one axis. Length 800, size 1000, start 50 gives 50, so the picture runs 100 to
     * 900, centred. Length 2000 at start 100 gives -100. Start -1500 with end 500 gives 500, so
     * the end meets the edge.
     */
    private static float fit(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
