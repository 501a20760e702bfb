package com.telvevan.camerablocker.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telvevan.camerablocker.R;

/**
 * Draws one solid half disc in colorPrimary, its flat side on the bottom edge of the view, as
 * wide as the view allows (radius = the smaller of half the width and the height).
 */
public class SemiCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SemiCircle(Context context) {
        super(context);
        init(context);
    }

    public SemiCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth() / 2f, getHeight());
        float centerX = getWidth() / 2f;
        float centerY = getHeight();
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(oval, 180, 180, true, paint);
    }
}
