/*
 * Lists the ways frames reach an image processor: as a bitmap, a raw buffer with its frame
 * metadata, or a CameraX image proxy. Each draws onto a graphic overlay, and stop ends processing.
 */
package com.zenvavan.gratuityx.mlkit;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

/** An interface to process the images. */
public interface VisionImageProcessor {
  public void processBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay);

  public void processByteBuffer(
      ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay)
      throws MlKitException;

  public void processImageProxy(ImageProxy image, GraphicOverlay graphicOverlay)
      throws MlKitException;

  public void stop();
}
