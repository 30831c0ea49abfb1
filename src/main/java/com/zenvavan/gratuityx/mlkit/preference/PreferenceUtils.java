package com.zenvavan.gratuityx.mlkit.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Size;

import androidx.camera.core.CameraSelector;

/**
 * Camera and recognition settings, read from the default preferences. Nothing in the app writes
 * them, so each call gives its default: live viewport on, no target resolution, no grouping.
 */
public class PreferenceUtils {

    public static boolean isCameraLiveViewportEnabled(Context context) {
        return prefs(context).getBoolean("pref_key_camera_live_viewport", true);
    }

    /**
     * Returns null when no resolution such as "1280x720" is stored for that lens.
     */
    public static Size getCameraXTargetResolution(Context context, int lensFacing) {
        String key = lensFacing == CameraSelector.LENS_FACING_BACK
                ? "pref_key_camerax_rear_camera_target_resolution"
                : "pref_key_camerax_front_camera_target_resolution";
        String value = prefs(context).getString(key, null);
        try {
            return value == null ? null : Size.parseSize(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean shouldGroupRecognizedTextInBlocks(Context context) {
        return prefs(context).getBoolean("pref_key_group_recognized_text_in_blocks", false);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
