/*
 * A ReplacementSpan that replaces its characters with a drawable. getSize reports the icon width
 * and copies the paint's font metrics into fm so the line keeps its normal height. draw paints the
 * drawable at that width with its top at the text ascent. iconWidth keeps the drawable's aspect
 * ratio for both.
 */
package com.alnolin.hqts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

/**
 * Draws an icon (the platform badge of a goods title) in place of the spanned character,
 * scaled to the text height and vertically centred on the line.
 */
public class IconSpan extends ReplacementSpan {

    private final Drawable drawable;

    public IconSpan(Context context, int resId) {
        drawable = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // fm is null when only the width is asked for. When it is given, writing the text metrics
        // keeps the span from changing the line height.
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return iconWidth(metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int height = metrics.descent - metrics.ascent;
        int width = iconWidth(height);
        // Bounds are set on every draw because the paint, and so the height, can differ between
        // calls.
        drawable.setBounds(0, 0, width, height);
        // Centre the icon on the text's own box (baseline y plus ascent..descent).
        float iconTop = y + metrics.ascent;
        // save and restore undo the translate, so text after the span draws at its own position.
        canvas.save();
        canvas.translate(x, iconTop);
        drawable.draw(canvas);
        canvas.restore();
    }

    private int iconWidth(int height) {
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        if (intrinsicHeight <= 0 || intrinsicWidth <= 0) {
            // A drawable without an intrinsic size, such as a plain colour, is drawn square at the
            // text height.
            return height;
        }
        // Example: text height 40 and a 60x30 drawable give round(40*60/30) = 80 pixels of width.
        return Math.round(height * (float) intrinsicWidth / intrinsicHeight);
    }
}
