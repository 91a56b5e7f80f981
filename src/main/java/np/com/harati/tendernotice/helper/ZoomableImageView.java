/*
 * Shows an image through a matrix that fitToView resets to a centred fit and that gestures then
 * scale and move. Pinch and double tap go through zoomBy, drags shift the matrix directly, and
 * both paths finish with keepInView so the image stays centred or edge to edge. The field scale
 * tracks the zoom relative to the fitted size, so zoomBy can clamp it between MIN_SCALE and
 * MAX_SCALE without reading it back from the matrix.
 */
package np.com.harati.tendernotice.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image to the view and zooms it by pinch or double tap; a zoomed image
 * can be dragged.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix matrix = new Matrix();
    /**
     * Measured relative to the fitted image, not to the bitmap's pixels; fitToView resets it to 1.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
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
                // Any zoom goes back to the fit, and the fitted image jumps to 2.5: at scale 3 the
                // factor is 1/3, at scale 1 it is 2.5.
                zoomBy((scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports the distance moved since the last event, so the image moves
                // by its negation to follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        // Before layout the size is zero, so onSizeChanged repeats the fit once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = MIN_SCALE;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the product: at scale 2 a factor of 3 would give 6 and is held at 4, so the
        // matrix scales by 4/2 = 2 around the focus point.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        keepInView();
        // ImageView applies a copy of the matrix, so every change has to be passed to
        // setImageMatrix again.
        setImageMatrix(matrix);
    }

    // Centres the image along a side where it is smaller than the view, and leaves no gap where it
    // is larger.
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        // Mapping the drawable's rectangle through the matrix gives its bounds on screen, from
        // which each axis gets its own correction.
        matrix.postTranslate(offset(bounds.left, bounds.right, getWidth()), offset(bounds.top, bounds.bottom, getHeight()));
    }

    private static float offset(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            // Smaller than the view: with a view of 1000 and an image from 100 to 700, the shift
            // is (1000 - 600) / 2 - 100 = 100, which places it at 200 to 800.
            return (viewSize - (end - start)) / 2 - start;
        }
        // Larger than the view: a gap at the start or the end is closed by moving that edge to the
        // view border.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
