/*
 * Paints its whole area with a vertical gradient that runs from the shadow_start colour at the top
 * to shadow_end at the bottom.
 */
package com.veltazo.ui;

import com.veltazo.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RecordingShadowView extends View {
    public RecordingShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int startColor = getResources().getColor(R.color.shadow_start);
        int endColor = getResources().getColor(R.color.shadow_end);


        Paint shadowPaint = new Paint();
        // The gradient spans y 0 to the view height, so in a 100-pixel view the top row gets the
        // start colour and the bottom row the end colour; CLAMP only affects points outside that
        // span.
        Shader shader = new LinearGradient(0, 0, 0, height, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        shadowPaint.setShader(shader);
        canvas.drawRect(0, 0, width, height, shadowPaint);
    }
}
