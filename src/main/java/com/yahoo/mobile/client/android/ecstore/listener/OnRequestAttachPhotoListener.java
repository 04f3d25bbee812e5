/*
 * Signal without arguments that the user asked to attach a photo.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

public interface OnRequestAttachPhotoListener {

  void onRequestAttachPhoto();
}
