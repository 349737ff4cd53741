/*
 * Draws its text unchanged and stretches a drawable over it: as wide as the text, from the given
 * height above the line bottom to one pixel below it. getSize must run before draw, because it
 * stores the width that draw uses.
 */
package net.sytador.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class IconOverSpan extends ReplacementSpan
{
    private static final String TAG = "IconOverSpan";
    private Drawable mIcon;
    private int height;
    private int textWidth;

    public IconOverSpan(int textViewHeight, Drawable icon)
    {
        super();
        this.height = textViewHeight;
        mIcon = icon;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        // Raises the line top so it sits height pixels above ascent: with ascent -20, top -24 and
        // height 30, top becomes -50.
        if (fm != null && (-fm.top + fm.ascent) < height)
            fm.top = fm.ascent - height;

        textWidth = (int) Math.ceil(paint.measureText(text, start, end));
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        canvas.drawText(text, start, end, x, y, paint);
        mIcon.setBounds((int) x, bottom - height, (int) x + textWidth, bottom + 1);
        mIcon.draw(canvas);
    }
}
