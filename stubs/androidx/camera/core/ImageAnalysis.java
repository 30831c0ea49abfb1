// Stand-in for CameraX (androidx.camera): the camera is a device and is not rebuilt here. See README.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.concurrent.Executor;

/** Hands the camera's picture to its analyzer as one frame each time it is bound. */
public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;
    private volatile boolean bound;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void onBind(Bitmap picture) {
        bound = true;
        if (analyzer != null) {
            executor.execute(() -> {
                if (bound) {
                    analyzer.analyze(new ImageProxy(picture));
                }
            });
        }
    }

    @Override
    public void onUnbind() {
        bound = false;
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
