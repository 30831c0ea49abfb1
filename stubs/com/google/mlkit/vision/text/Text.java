// Replacement for ML Kit text recognition, which reads text with Debian's Tesseract. See README.
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** Text read from an image: blocks of lines of elements (words), with boxes in image pixels. */
public class Text {
    private final List<TextBlock> textBlocks = new ArrayList<>();

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines = new ArrayList<>();

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final List<Element> elements = new ArrayList<>();

        public String getText() {
            StringBuilder text = new StringBuilder();
            for (Element element : elements) {
                text.append(text.length() == 0 ? "" : " ").append(element.getText());
            }
            return text.toString();
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final String text;
        private final Rect boundingBox;

        Element(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        /**
         * Corners come from the axis-aligned box, so a tilted word gets an upright rectangle,
         * whereas ML Kit's corner points can follow the text's rotation.
         */
        public Point[] getCornerPoints() {
            Rect r = boundingBox;
            return new Point[] {new Point(r.left, r.top), new Point(r.right, r.top),
                    new Point(r.right, r.bottom), new Point(r.left, r.bottom)};
        }
    }
}
