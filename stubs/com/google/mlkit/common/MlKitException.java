// Replacement for ML Kit text recognition, which reads text with Debian's Tesseract. See README.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
