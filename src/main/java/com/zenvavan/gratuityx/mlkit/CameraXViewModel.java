package com.zenvavan.gratuityx.mlkit;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * View model for handling CameraX.
 *
 * <p>This view model handles camera instance to survive configuration changes such as rotating
 * screen and so on. And re-bind the use case to a new lifecycle provider so that the preview can
 * continue to function.
 */
public final class CameraXViewModel extends AndroidViewModel {

  private static final String TAG = "CameraXViewModel";

  private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

  public CameraXViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * Create (if not yet) and retrieve the camera provider which is in charge of camera's lifecycle.
   */
  public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
    // Created once per view model, so repeat calls and observers re-attached after rotation share
    // one provider request.
    if (cameraProviderLiveData == null) {
      cameraProviderLiveData = new MutableLiveData<>();
      ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
          ProcessCameraProvider.getInstance(getApplication());

      // The listener runs on the main executor because setValue throws when called from any other
      // thread.
      cameraProviderFuture.addListener(
          () -> {
            try {
              // If the future fails, the LiveData never gets a value and observers are never
              // called.
              cameraProviderLiveData.setValue(cameraProviderFuture.get());
            } catch (ExecutionException | InterruptedException e) {
              // Handle any errors (including cancellation) here.
              Log.e(TAG, "Unhandled exception", e);
            }
          },
          ContextCompat.getMainExecutor(getApplication()));
    }

    return cameraProviderLiveData;
  }
}
