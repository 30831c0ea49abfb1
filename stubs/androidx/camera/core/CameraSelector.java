// Stand-in for CameraX (androidx.camera): the camera is a device and is not rebuilt here. See README.
package androidx.camera.core;

/** Which camera to use; the stand-in has one picture for either lens. */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private CameraSelector() {
    }

    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
