/*
 * Draws the image as a copy of its bitmap with rounded corners, stretched over the whole view. The
 * corner radius is read once from layout attributes during construction. On each draw, the
 * drawable's bitmap is copied into a new ARGB_8888 bitmap through a rounded-rectangle mask, and
 * that copy is scaled to the view's width and height. The masking step reconfigures the shared
 * paint, which is reset before the final draw. Without a drawable, the ImageView's own drawing is
 * used.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.DensityUtils;

public class RoundRectImageView extends ImageView {

    private Paint paint = new Paint();
    /**
     * Corner radius in pixels of the source bitmap, not of the view. It stays 0, giving square
     * corners, when the view is built without attributes.
     */
    private int cornerRadius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRectImageView, defStyle, defStyleRes);

            // Index 0 of the styleable array is the radius. If that attribute is absent, the
            // default is DensityUtils.dp2px(8.0F).
            int cornerRadius = a.getDimensionPixelSize(0, DensityUtils.dp2px(8.0F));

            this.cornerRadius = cornerRadius;

            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            // The radius is applied in bitmap pixels before scaling. A 400x400 bitmap shown in a
            // 200x200 view with radius 16 therefore shows corners of about 8 view pixels.
            Bitmap bitmap = toRoundBitmap(b, cornerRadius);

            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rectDest = new Rect(0, 0, getWidth(), getHeight());

            // Clears the SRC_IN transfer mode and colour that toRoundBitmap left on the shared
            // paint. Without this, the final draw would be composited with that mode.
            paint.reset();
            canvas.drawBitmap(bitmap, rectSrc, rectDest, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Paints an opaque rounded rectangle into a transparent bitmap of the source's size, then
     * draws the source with SRC_IN. Only pixels inside the rectangle keep the source colour; the
     * rectangle's own colour never shows, only its coverage.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts fully transparent, so the corners outside the rounded rectangle stay transparent
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
