/*
 * Gives subclasses a single path from any image source to their detector. Bitmaps, NV21 byte
 * buffers and camera frames are each wrapped as an InputImage and passed to detectInImage. The
 * success and failure listeners run on the main executor and check the shutdown flag first, so
 * after stop() no result touches the overlay or reaches the subclass. Camera frames are also
 * closed when their task completes, whether it succeeded or failed.
 */
package com.zenvavan.gratuityx.mlkit;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Runs a detector on each image and hands its result to the subclass on the main thread, after
 * clearing the overlay. Once stopped, results that arrive are dropped.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

    private final Executor executor;
    /**
     * Written by stop() and read in the listeners and in processImageProxy. volatile makes each
     * read see the latest write.
     */
    private volatile boolean isShutdown;

    protected VisionProcessorBase(Context context) {
        executor = ContextCompat.getMainExecutor(context);
    }

    @Override
    public void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay) {
        // Rotation 0: the bitmap is taken as already upright.
        requestDetectInImage(InputImage.fromBitmap(bitmap, 0), graphicOverlay);
    }

    /**
     * data holds an NV21 frame.
     */
    @Override
    public void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        requestDetectInImage(
                InputImage.fromByteBuffer(data, frameMetadata.getWidth(), frameMetadata.getHeight(),
                        frameMetadata.getRotation(), InputImage.IMAGE_FORMAT_NV21),
                graphicOverlay);
    }

    /**
     * The frame is closed once detection ends, so the camera can deliver the next one.
     */
    @Override
    public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay) {
        // A frame that arrives after stop() is closed at once and never reaches the detector.
        if (isShutdown) {
            image.close();
            return;
        }
        // The frame's own rotation is passed along, so the detector sees the image upright.
        requestDetectInImage(InputImage.fromBitmap(image.toBitmap(), image.getImageInfo().getRotationDegrees()), graphicOverlay)
                .addOnCompleteListener(executor, task -> image.close());
    }

    private Task<T> requestDetectInImage(InputImage image, GraphicOverlay graphicOverlay) {
        return detectInImage(image)
                .addOnSuccessListener(executor, results -> {
                    if (!isShutdown) {
                        // Clearing just before onSuccess replaces the previous frame's graphics
                        // instead of stacking new ones on top of them.
                        graphicOverlay.clear();
                        onSuccess(results, graphicOverlay);
                        graphicOverlay.postInvalidate();
                    }
                })
                .addOnFailureListener(executor, e -> {
                    if (!isShutdown) {
                        onFailure(e);
                    }
                });
    }

    @Override
    public void stop() {
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
