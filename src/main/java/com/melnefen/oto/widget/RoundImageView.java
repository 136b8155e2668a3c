/*
 * Draws a circular image that works with any Drawable. The normal ImageView drawing, with its
 * scale type and padding, goes into a bitmap the size of the view. That bitmap is then painted as
 * a circle through a BitmapShader. The buffer is reused while the size stays the same and is
 * released on detach.
 */
package com.melnefen.oto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 先按 ImageView 的方式把图片画到缓冲图上, 再以圆形画出
 * (Glide 给的不一定是 BitmapDrawable, 所以对任何 Drawable 都适用)
 */
public class RoundImageView extends ImageView {

    /**
     * Anti-aliasing smooths the circle's edge, and bitmap filtering smooths the shader's sampling.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // With no drawable or no size yet, the plain ImageView drawing is used.
        if (drawable == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // A new size needs a new bitmap and a new shader, because the shader is bound to the
        // bitmap it was built from.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            if (buffer != null) {
                buffer.recycle();
            }
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            // The bitmap has the view's size and no matrix is set, so each shader pixel lines up
            // with the same view pixel.
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clears the last frame so transparent parts of the new image do not show what was drawn
        // before.
        buffer.eraseColor(Color.TRANSPARENT);
        // The ImageView draws into the buffer, applying its scale type and padding there.
        super.onDraw(bufferCanvas);

        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        // For a 100x80 view with 10px padding on each side, the content area is 80x60, the radius
        // is 30 and the centre is (50, 40).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is freed on detach; the null checks in onDraw build it again if the view is
        // drawn once more.
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
            bufferCanvas = null;
            paint.setShader(null);
        }
    }
}
