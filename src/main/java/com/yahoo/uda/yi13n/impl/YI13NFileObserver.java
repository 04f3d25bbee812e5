/*
 * Watches one directory and passes only CLOSE_WRITE events, with the file name relative to that
 * directory, to the provider's onChanged.
 */
package com.yahoo.uda.yi13n.impl;

import android.os.FileObserver;

import com.yahoo.uda.yi13n.internal.Observer;

public class YI13NFileObserver extends android.os.FileObserver {
  public static final String TAG = "YI13NFileObserver";

  private String path;
  private Observer.onFileChanged listener;

  public YI13NFileObserver(String path, VNodeDataProvider aListener) {
    super(path);
    this.path = path;
    this.listener = aListener;
  }

  @Override
  public void onEvent (int event, String aPath) {
    // Events that carry no file name are dropped.
    if (aPath == null) {
      Logger.d(TAG, "path is empty");
      return;
    }

    StringBuilder msg = new StringBuilder();
    // event is a bitmask, so the CLOSE_WRITE bit is tested rather than compared for equality.
    if ((event & android.os.FileObserver.CLOSE_WRITE) != 0) {
      Logger.d(TAG, msg.append(path+"/" + aPath + " is written and closed\n").toString());
      listener.onChanged(aPath, event);
    } else {
      return;
    }
  }
}
