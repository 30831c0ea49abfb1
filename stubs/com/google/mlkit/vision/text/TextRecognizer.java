// Replacement for ML Kit text recognition, which reads text with Debian's Tesseract. See README.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads text with the tesseract command, away from the main thread. Its TSV output gives one row
 * a word with its box; words are grouped into lines and blocks by the numbers Tesseract gives them.
 */
public class TextRecognizer {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Task<Text> process(InputImage image) {
        return Tasks.call(executor, () -> read(image.getBitmapInternal()));
    }

    public void close() {
        executor.shutdown();
    }

    private static Text read(Bitmap bitmap) throws Exception {
        File png = File.createTempFile("frame", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Text text = new Text();
            String block = null;
            String line = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(tesseract.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = reader.readLine()) != null) {
                    // level page block par line word left top width height conf text
                    String[] c = row.split("\t");
                    // Only word rows (level 5) with non-blank text become elements; the header row
                    // and the page, block, paragraph and line rows are skipped.
                    if (c.length < 12 || !c[0].equals("5") || c[11].trim().isEmpty()) {
                        continue;
                    }
                    if (!c[2].equals(block)) {
                        text.getTextBlocks().add(new Text.TextBlock());
                        block = c[2];
                        line = null;
                    }
                    Text.TextBlock textBlock = text.getTextBlocks().get(text.getTextBlocks().size() - 1);
                    // Tesseract numbers lines within each paragraph, so paragraph and line number
                    // together key a line, and all paragraphs of one block fall into one
                    // TextBlock.
                    if (!(c[3] + "." + c[4]).equals(line)) {
                        textBlock.getLines().add(new Text.Line());
                        line = c[3] + "." + c[4];
                    }
                    int left = Integer.parseInt(c[6]);
                    int top = Integer.parseInt(c[7]);
                    Rect box = new Rect(left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9]));
                    textBlock.getLines().get(textBlock.getLines().size() - 1).getElements().add(new Text.Element(c[11].trim(), box));
                }
            }
            if (tesseract.waitFor() != 0) {
                throw new MlKitException("tesseract exited with " + tesseract.exitValue(), null);
            }
            return text;
        } finally {
            png.delete();
        }
    }
}
