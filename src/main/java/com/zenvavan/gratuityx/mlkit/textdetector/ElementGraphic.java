/*
 * Highlights a recognized text element with a translucent green fill, a green outline and a white
 * label near the box's centre. The constructor builds the fixed paints once. Each call to draw
 * maps the element's bounding box from image to view coordinates and records the result in
 * boundingBox.
 */
package com.zenvavan.gratuityx.mlkit.textdetector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zenvavan.gratuityx.mlkit.GraphicOverlay;
import com.google.mlkit.vision.text.Text;

public class ElementGraphic extends GraphicOverlay.Graphic {

    private static final String TAG = "TextGraphic";
    private static final float TEXT_SIZE = 54.0f;
    private static final float STROKE_WIDTH = 4.0f;
    private static final int MARKER_COLOR = Color.GREEN;
    private static final int TEXT_COLOR = Color.WHITE;


    private final Paint boxPaint;
    private final Paint fillPaint;
    private final Paint textPaint;
    public RectF boundingBox;
    Text.Element element;
    private final String DisplayText;


    ElementGraphic(GraphicOverlay overlay, Text.Element element, String text) {
        super(overlay);
        this.element = element;
        DisplayText = text;

        boxPaint = new Paint();
        boxPaint.setColor(MARKER_COLOR);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(STROKE_WIDTH);

        fillPaint = new Paint();
        fillPaint.setColor(MARKER_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        // Alpha 64 of 255 leaves the fill about one quarter opaque; the fill is drawn before the
        // outline, so the stroke stays on top.
        fillPaint.setAlpha(64);

        textPaint = new Paint();
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(TEXT_SIZE);

        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        boundingBox = new RectF(this.element.getBoundingBox());
        RectF rect = new RectF(this.element.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);

        boundingBox = rect;

        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, boxPaint);
        // The horizontal offset uses the measured width of the element's own text. A box at left
        // 100 and width 200 with text 80 wide starts the label at 100 + 100 - 40 = 160. The
        // baseline sits at the box's vertical midpoint.
        float textX = rect.left + ((rect.width() / 2.0f) - (textPaint.measureText(this.element.getText()) / 2.0f));
        float textY = rect.bottom -  (rect.height() / 2.0f);
        canvas.drawText(this.DisplayText, textX, textY, textPaint);

     }


}
