// Replacement for ML Kit text recognition, which reads text with Debian's Tesseract. See README.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
