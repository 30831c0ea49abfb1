/*
 * Draws one box with a label on the camera overlay, either for a text element recognized by ML Kit
 * or for any string placed at a rectangle the caller supplies. Both constructors build a stroke
 * paint for the box and a bold monospace paint with a black glow for the label, then request a
 * redraw. At draw time the rectangle, held in image coordinates, is mapped to view coordinates
 * with the overlay's translateX/translateY. The text is drawn with its baseline on the box's
 * bottom edge.
 */
package com.zenvavan.gratuityx.mlkit.textdetector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zenvavan.gratuityx.R;
import com.zenvavan.gratuityx.mlkit.GraphicOverlay;
import com.google.mlkit.vision.text.Text;

/**
 * Graphic instance for rendering a detected text element, or a given text at a given position,
 * with a bounding box within an associated graphic overlay view.
 */
public class CurrencyGraphic extends GraphicOverlay.Graphic {

    private static final String TAG = "TextGraphic";
    private final Paint boxPaint;
    private final Paint textPaint;
    /**
     * Public so the processor can move a string-based graphic after building it; after an element
     * graphic draws, it holds the translated view-space rectangle.
     */
    public RectF boundingBox;
    Text.Element element;
    private final String DisplayText;
    /**
     * The monospace typeface gives every character the same width, so padded tip and total labels
     * line up column for column.
     */
    private String typeFace = "sans-serif-monospace";


    CurrencyGraphic(
            GraphicOverlay overlay,
            Text.Element element,
            String text) {

        super(overlay);
        this.element = element;
        DisplayText = text;
        int fStrokeWidth = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gratuitytargetboxborder);

        boxPaint = new Paint();
        boxPaint.setStrokeWidth(fStrokeWidth);
        boxPaint.setColor(getApplicationContext().getColor(R.color.gratuitytipbox));
        boxPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.create(typeFace, Typeface.BOLD));
        textPaint.setColor(getApplicationContext().getColor(R.color.gratuitytext));
        textPaint.setTextSize( getApplicationContext().getResources().getDimensionPixelSize(R.dimen.myFontSize));
        // A 30-pixel blur with zero offset draws an even black halo around each glyph.
        textPaint.setShadowLayer(30f, 0f,0f, Color.BLACK);
        postInvalidate();
    }

    CurrencyGraphic(
            GraphicOverlay overlay,
            String text,
            RectF rectF) {

        super(overlay);
        DisplayText = text;
        // Kept in image coordinates as given; draw translates a copy, so drawing never changes
        // this rectangle.
        boundingBox = rectF;
        int rectBorderWidth = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.gratuitytargetboxborder);

        boxPaint = new Paint();
        boxPaint.setColor(getApplicationContext().getColor(R.color.gratuitytipbox));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(rectBorderWidth);

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.create(typeFace, Typeface.BOLD));
        textPaint.setColor(getApplicationContext().getColor(R.color.gratuitytip));
        textPaint.setTextSize( getApplicationContext().getResources().getDimensionPixelSize(R.dimen.myFontSize));
        textPaint.setShadowLayer(30f, 0f,0f, Color.BLACK);
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {

        // A null element means the string constructor was used, so boundingBox gives the position
        // and DisplayText gives the label.
        if (element == null) {
            // Draws the given position and text, translated to view coordinates.

            RectF rect = new RectF(boundingBox);
            rect.left = translateX(rect.left);
            rect.top = translateY(rect.top);
            rect.right = translateX(rect.right);
            rect.bottom = translateY(rect.bottom);
            canvas.drawRect(rect, boxPaint);

            canvas.drawText(this.DisplayText, rect.left, rect.bottom, textPaint);
            return;
        }

        boundingBox = new RectF(this.element.getBoundingBox());
        RectF rect = new RectF(this.element.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        // Storing the translated rectangle exposes the element's on-screen position to code that
        // reads boundingBox after drawing.
        boundingBox = rect;
        canvas.drawRect(rect, boxPaint);

        // This path labels the box with the recognized text rather than DisplayText.
        canvas.drawText(element.getText(), rect.left, rect.bottom, textPaint);

    }

}
