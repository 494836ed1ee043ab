/*
 * Draws its drawable clipped to a circle, a rounded rectangle or an oval, by painting a bitmap
 * shader through that shape instead of the usual ImageView drawing. The type field selects the
 * shape: 0 is the circle and the default, 1 is rounded and 2 is oval. onMeasure squares the view
 * for the circle, and onSizeChanged stores the bounds used by the other two shapes. Each onDraw
 * rebuilds the shader from the current drawable, scaled to cover the shape from the top-left
 * corner.
 */
package material.com.top.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZQImageViewRoundOval extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_OVAL = 2;
    private Paint paint;
    private RectF rect;
    private int type;
    private int roundRadius;
    private BitmapShader shader;
    private Matrix matrix;
    private int radius;
    private int diameter;

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        // The corner radius is in pixels.
        roundRadius = 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Circle mode forces a square of the smaller measured side; for example, 300x200 becomes
        // 200x200 with radius 100.
        if (type == TYPE_CIRCLE) {
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn; super.onDraw is never called in any case, so
        // ImageView's own drawable drawing and scale type do not apply.
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        // A type other than 0, 1 or 2 still builds the shader but draws no shape.
        if (type == TYPE_CIRCLE) {
            canvas.drawCircle(radius, radius, radius, paint);
        } else if (type == TYPE_ROUND) {
            paint.setColor(Color.RED);
            canvas.drawRoundRect(
                    rect,
                    roundRadius,
                    roundRadius,
                    paint);
        } else if (type == TYPE_OVAL) {
            canvas.drawOval(rect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds for the rounded and oval shapes; they exist only after the first size change.
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bmp = toBitmap(drawable);
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // For the circle, the shortest bitmap side is scaled to the diameter, so a 400x300 bitmap
        // in a 200 px circle scales by 0.667. For the other shapes, the larger ratio makes the
        // bitmap cover the view, so a 100x100 bitmap in 300x150 scales by 3. No translation is
        // applied, so the image is anchored at the top-left and any overflow is cut off at the
        // right and bottom.
        if (type == TYPE_CIRCLE) {
            int bmpSize = Math.min(bmp.getWidth(), bmp.getHeight());
            scale = 1.0f * diameter / bmpSize;
        } else if (type == TYPE_ROUND || type == TYPE_OVAL) {
            scale = Math.max(
                    getWidth() * 1.0f / bmp.getWidth(),
                    getHeight() * 1.0f / bmp.getHeight()
            );
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * A BitmapDrawable's own bitmap is used directly; other drawables are rendered into a new
     * ARGB_8888 bitmap, which falls back to the view's size when the drawable reports no intrinsic
     * size, as a colour fill does.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only invalidates; after a switch into circle mode, the view is measured square on the
        // next layout pass.
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        if (this.roundRadius != roundRadius) {
            this.roundRadius = roundRadius;
            invalidate();
        }
    }
}
