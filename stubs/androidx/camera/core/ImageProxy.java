// Stand-in for CameraX (androidx.camera): the camera is a device and is not rebuilt here. See README.
package androidx.camera.core;

import android.graphics.Bitmap;

/** One upright camera frame. */
public final class ImageProxy implements AutoCloseable {
    private final Bitmap bitmap;

    ImageProxy(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public ImageInfo getImageInfo() {
        return new ImageInfo();
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    @Override
    public void close() {
    }

    public static final class ImageInfo {
        public int getRotationDegrees() {
            return 0;
        }
    }
}
