/*
 * Draws app elements as bitmaps and passes each one to the engine control with a map point. The
 * control returns a long id, and removeElement hands that id back to remove the element. The
 * context supplies the display density used for sizing, and it is exposed so callers can read
 * resources.
 */
package com.valsaren.android.base.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import evtavo.ValsarenControl;

/**
 * The app's elements on the engine's map: each is an image the engine draws at a map point.
 */
public class MapElementsManager {

    private final Context context;
    private final ValsarenControl control;

    public MapElementsManager(Context context, ValsarenControl control) {
        this.context = context;
        this.control = control;
    }

    public Context getContext() {
        return context;
    }

    /** A balloon with white text on the colour, its tip at the location; returns the element's id. */
    public long addBalloon(ValsarenControl.MapCoord location, String text, int colour) {
        // Sizes are dp scaled by density: at density 2 the text is 28 px, the padding 16 px and
        // the tip 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        float padding = 8 * density;
        float tip = 6 * density;
        float width = textPaint.measureText(text) + 2 * padding;
        float height = textPaint.getTextSize() + 2 * padding;
        // Sizes are rounded up so fractional widths fit, and the tip's height is added below the
        // body. Example at density 2: text measuring 100 px gives width 132 and height 60, so the
        // bitmap is 133 by 72.
        Bitmap image = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height + tip), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(colour);
        canvas.drawRoundRect(new RectF(0, 0, width, height), padding, padding, fill);
        Path tipPath = new Path();
        // The triangle is 2×tip wide at the bottom centre of the body and points down to the
        // bitmap's bottom edge.
        tipPath.moveTo(width / 2 - tip, height);
        tipPath.lineTo(width / 2 + tip, height);
        tipPath.lineTo(width / 2, height + tip);
        canvas.drawPath(tipPath, fill);
        // The baseline is raised by the descent so that descenders stay inside the bottom padding.
        canvas.drawText(text, padding, height - padding - textPaint.descent(), textPaint);
        return control.addMapElement(location, image);
    }

    public void removeElement(long id) {
        control.removeMapElement(id);
    }
}
