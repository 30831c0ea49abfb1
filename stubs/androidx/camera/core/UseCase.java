// Stand-in for CameraX (androidx.camera): the camera is a device and is not rebuilt here. See README.
package androidx.camera.core;

import android.graphics.Bitmap;

/** What a camera is bound for; the provider hands each bound use case the camera's picture. */
public abstract class UseCase {
    public abstract void onBind(Bitmap picture);

    public void onUnbind() {
    }
}
