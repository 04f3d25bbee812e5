package com.yahoo.mobile.client.android.fuji.utils;

import android.Manifest;
import android.annotation.TargetApi;

import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.widget.dialogs.GenericConfirmationDialogFragment;

/**
 * Utils for Fuji Library
 */
public class FujiUtils {

  /**
   * Call this method to check permissions for storage.
   * Shows a confirmation dialog if a rationale should be shown, otherwise requests the permission.
   *
   * @param activity                A FragmentActivity.
   * @param title                   Dialog Title.
   * @param message                 Dialog Message.
   * @param tag                     Dialog Tag.
   * @param requestCode             Permission Request Code.
   * @param actionListener          Confirmation Dialog Action Listener.
   */
  @TargetApi(23)
  public static void checkStoragePermission(FragmentActivity activity,
      String title,
      String message,
      String tag,
      int requestCode,
      GenericConfirmationDialogFragment.ConfirmationDialogActionListener actionListener) {
    // Both Activity permission calls exist only from API 23. The annotation silences lint but does
    // not guard, so callers must check the SDK level.
    if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
      // Show a dialog explaining why the permission is needed
      final GenericConfirmationDialogFragment f =
          GenericConfirmationDialogFragment.newInstance(
              title,
              message,
              actionListener
          );
      // This branch sends no permission request itself, and requestCode is unused here.
      f.show(activity.getSupportFragmentManager(), tag);
    } else {
      if (!Util.isFinishing(activity)) {
        // The result arrives in onRequestPermissionsResult carrying this requestCode.
        activity.requestPermissions(
            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
            requestCode
        );
      }
    }
  }
}
