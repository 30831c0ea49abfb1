// Stand-in for CameraX (androidx.camera): the camera is a device and is not rebuilt here. See README.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

/** Shows the camera's picture on its surface provider while bound. */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
        void onSurfaceRequested(Bitmap picture);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void onBind(Bitmap picture) {
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(picture);
        }
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
