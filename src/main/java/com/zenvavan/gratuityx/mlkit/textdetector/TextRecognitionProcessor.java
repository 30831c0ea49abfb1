/*
 * Runs ML Kit on-device text recognition on camera frames and, for each recognized word that lies
 * fully inside a target area of the view and passes the currency rule, overlays the word's box
 * plus a tip line and a total line below it. Frames go in through detectInImage, and results come
 * back to onSuccess, which walks blocks, lines and words. For each match it records the amount in
 * the session under ACTIVE_AMOUNT and hands it to showTipandTotal. The tip rate is read from the
 * "tipamount" shared preference each time an amount is shown. stop releases the recognizer.
 */
package com.zenvavan.gratuityx.mlkit.textdetector;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenvavan.gratuityx.data.Session;
import com.zenvavan.gratuityx.mlkit.GraphicOverlay;
import com.zenvavan.gratuityx.mlkit.VisionProcessorBase;
import com.zenvavan.gratuityx.mlkit.preference.PreferenceUtils;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.text.NumberFormat;
import java.util.List;

/**
 * Processor for text recognition that overlays tip and total for currency amounts found in the scan area.
 */
public class TextRecognitionProcessor extends VisionProcessorBase<Text> {

    private static final String TAG = "TextRecProcessor";
    /**
     * Decides which recognized words count as currency amounts; only words it accepts reach
     * showTipandTotal.
     */
    private final CurrencyRule cRules = new CurrencyRule();

    private final TextRecognizer textRecognizer;
    private final Boolean shouldGroupRecognizedTextInBlocks;

    /**
     * Held in view coordinates and compared against element boxes after translation.
     */
    private final Rect scanTargetArea;

    private Context mContext;

    /**
     * Vertical step, in image pixels before translation, from the amount's bottom edge to the
     * bottom of each overlay line: the tip ends 70 below it and the total 140 below.
     */
    int topSeparation = 70;
    SharedPreferences sharedPrefs;
    private Session session;

    public TextRecognitionProcessor(Context context, TextRecognizerOptionsInterface textRecognizerOptions) {
        super(context);
        this.mContext = context;
        shouldGroupRecognizedTextInBlocks = PreferenceUtils.shouldGroupRecognizedTextInBlocks(context);
        textRecognizer = TextRecognition.getClient(textRecognizerOptions);
        // The default target area is the 1000 by 1000 pixel square at the view's top-left corner.
        scanTargetArea = new Rect(0,0, 1000,1000);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        session = new Session(context);
    }

    /**
     * Constructor function
     * Get the context
     * Get textRecognizerOptions
     * Get the area in which detected text is considered
     * @param context
     * @param textRecognizerOptions - ML Kit options
     * @param targetArea - area in view coordinates where text is accepted.
     */

    public TextRecognitionProcessor(Context context, TextRecognizerOptionsInterface textRecognizerOptions, Rect targetArea) {
        super(context);
        this.mContext = context;
        shouldGroupRecognizedTextInBlocks = PreferenceUtils.shouldGroupRecognizedTextInBlocks(context);
        textRecognizer = TextRecognition.getClient(textRecognizerOptions);
        scanTargetArea = targetArea;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        session = new Session(context);
    }

    /**
     * The comparisons are strict, so an element must lie fully inside the target area, and one
     * touching any edge is rejected. The argument order is top, left, bottom, right.
     */
    private boolean withinScanArea(float top, float left, float bottom, float right) {
        if (top > scanTargetArea.top && left > scanTargetArea.left && bottom < scanTargetArea.bottom && right < scanTargetArea.right)
            return true;
        else
            return false;
    }

    @Override
    public void stop() {
        // The base class stops first, and then the recognizer is closed to release its resources.
        super.stop();
        textRecognizer.close();
    }

    @Override
    protected Task<Text> detectInImage(InputImage image) {
        return textRecognizer.process(image);
    }

    @Override
    protected void onSuccess(Text text, GraphicOverlay graphicOverlay) {

        Log.d(TAG, "On-device Text detection successful");
        CurrencyGraphic tg = null;

        for (Text.TextBlock block : text.getTextBlocks()) {
            for (Text.Line line : block.getLines()) {
                Log.d(TAG, "Line text is: " + line.getText() );
                for (Text.Element element : line.getElements()) {
                    String w = element.getText();
                    // A graphic is built for every word before the checks because its
                    // translateX/translateY map the box into view coordinates; words that fail the
                    // checks are not added.
                    tg = new CurrencyGraphic(graphicOverlay, element, w);

                    if (withinScanArea(tg.translateY(element.getBoundingBox().top),
                            tg.translateX(element.getBoundingBox().left),
                            tg.translateY(element.getBoundingBox().bottom),
                            tg.translateX(element.getBoundingBox().right))) {
                        if (cRules.isValidCurrency(w)) {
                            // Overwritten for each matching word, so after a frame it holds the
                            // last amount found in reading order.
                            session.setValue("ACTIVE_AMOUNT", w);
                            graphicOverlay.add(tg);
                            String tappedAmount = session.getValue("TAPPED_AMOUNT");
                            Log.i(TAG, "SHOW_AUGMENTED=" + session.getValueINT("SHOW_AUGMENTED") + "  " + w + "==" + tappedAmount);
                            showTipandTotal(w, element, graphicOverlay);
                        }
                    }
                }
            }
        }

    }

    private void showTipandTotal(String txtvalue, Text.Element element, GraphicOverlay overlay) {
        Log.i(TAG, "### SHOW TIPPED AMOUNT ###");

        // Only a dollar sign is removed, so the rest of the string is parsed as a plain decimal
        // number.
        Double pretipAmount = Double.parseDouble(txtvalue.replace("$", ""));
        String tipPercent = sharedPrefs.getString("tipamount", "10%");
        // Keeps only digits and dots, so a stored "15%" becomes "15", which gives a rate of 0.15.
        tipPercent = tipPercent.replaceAll("[^\\d.]", "");
        Double tiprate = Double.valueOf(tipPercent) * 0.01;

        Double tipamount = pretipAmount * tiprate;
        Double totalamount = pretipAmount + tipamount;

        // Both values are formatted with the default locale's currency format.
        String tip = NumberFormat.getCurrencyInstance().format(tipamount);
        String total = NumberFormat.getCurrencyInstance().format(totalamount);

        //pad left
        int pad = total.length() - tip.length();
        String result;
        String result1;

        // With a $20.00 amount at 15% in a US locale, tip is $3.00 and total is $23.00, so pad is
        // 6 - 5 = 1 and the line reads "15% Tip:  $3.00". Padding is added only when the total is
        // longer, which keeps the format width positive.
        if (pad > 0) {
            result = String.format("%1$" + pad + "s", " ");
            result = tipPercent + "% Tip: " + result + tip;
        } else
            result = tipPercent + "% Tip: " + tip;

        // Leading spaces as wide as the percent digits put "Total:" under "Tip:", so the example
        // gives "  Total: $23.00", the same 15 characters as the tip line.
        result1 = String.format("%1$" + tipPercent.length() + "s", " ");
        result1 = result1 + "Total: " + total;

        Log.i(TAG, "PADDED_:" + tip + " " + total + "  " + pad);
        Log.i(TAG, "PADDEDX:" + result + " " + result1 + "  " + pad);

        // The offsets below apply to the element's image-space box; each CurrencyGraphic
        // translates its box when it draws.
        Rect rect = element.getBoundingBox();

        RectF tipBB = new RectF(element.getBoundingBox());
        RectF totalBB = new RectF(element.getBoundingBox());


        CurrencyGraphic tipGraphic = new CurrencyGraphic(overlay, result, tipBB);
        CurrencyGraphic totalGraphic = new CurrencyGraphic(overlay, result1, totalBB);

        RectF crectTip = new RectF(tipGraphic.boundingBox);
        // Only bottom and left move, so the tip box keeps the amount's top and right edges and
        // reaches 70 below it and 110 to its left; the label baseline lands on the new bottom.
        crectTip.bottom = rect.bottom + topSeparation;
        crectTip.left = rect.left - 110;
        tipGraphic.boundingBox = crectTip;
        overlay.add(tipGraphic);

        // totalBB is the same object that was passed to the constructor, so editing it moves the
        // total graphic's box directly.
        totalBB.bottom = rect.bottom + topSeparation * 2;
        totalBB.left = rect.left - 110;
        totalGraphic.boundingBox = totalBB;
        overlay.add(totalGraphic);

    }

    /**
     * Verbose dump of every block, line and element, with each element's box and corner points; a
     * null result logs nothing.
     */
    private static void logExtrasForTesting(Text text) {
        if (text != null) {
            Log.v(
                    "LogTagForTest",
                    "Detected text has : " + text.getTextBlocks().size() + " blocks");
            for (int i = 0; i < text.getTextBlocks().size(); ++i) {
                List<Text.Line> lines = text.getTextBlocks().get(i).getLines();
                Log.v(
                        "LogTagForTest",
                        String.format(
                                "Detected text block %d has %d lines", i, lines.size()));
                for (int j = 0; j < lines.size(); ++j) {
                    List<Text.Element> elements = lines.get(j).getElements();
                    Log.v(
                            "LogTagForTest",
                            String.format(
                                    "Detected text line %d has %d elements", j, elements.size()));
                    for (int k = 0; k < elements.size(); ++k) {
                        Text.Element element = elements.get(k);
                        Log.v(
                                "LogTagForTest",
                                String.format("Detected text element %d says: %s", k, element.getText()));
                        Log.v(
                                "LogTagForTest",
                                String.format(
                                        "Detected text element %d has a bounding box: %s",
                                        k, element.getBoundingBox().flattenToString()));
                        Log.v(
                                "LogTagForTest",
                                String.format(
                                        "Expected corner point size is 4, get %d", element.getCornerPoints().length));
                        for (Point point : element.getCornerPoints()) {
                            Log.v(
                                    "LogTagForTest",
                                    String.format(
                                            "Corner point for element %d is located at: x - %d, y = %d",
                                            k, point.x, point.y));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onFailure(Exception e) {
        // Only logs the error; no graphics are added for the failed frame.
        Log.w(TAG, "Text detection failed." + e);
    }

    /**
     * Strict point-in-rectangle test: for a box 0,0,10,10 the point 5,5 is inside, but 10,5 on the
     * edge is not.
     */
    static boolean FindPoint(int Left, int Top, int Right, int Bottom, int X, int Y) {
        return (X > Left) && (X < Right) && (Y > Top) && (Y < Bottom);
    }

}
