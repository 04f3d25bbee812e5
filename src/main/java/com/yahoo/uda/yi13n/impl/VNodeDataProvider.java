/*
 * Stores, lists, reads and deletes logging files in one repository directory, and passes finished
 * writes there on to registered observers. Setup happens in init, reached through forceRefresh. It
 * picks the directory: the given path, a per-process subfolder of the app's files dir, or the
 * files dir itself when the path is null. It then starts a YI13NFileObserver on that directory,
 * whose CLOSE_WRITE events come back through onChanged and reach mObservers as VNodeData. JSON
 * reads, writes, listing and deletes go through repoPath when it is set and through the Context's
 * private file API otherwise, while the sampling value always lives in the files dir. Work is
 * posted with runAsync, or with runSync where a result must be returned.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.Observer;
import com.yahoo.uda.yi13n.internal.Utils;
import com.yahoo.uda.yi13n.internal.VNodeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VNodeDataProvider extends ProviderBase implements Observer.onFileChanged {
  public static final String TAG = "VNodeDataProvider";

  /**
   * Null means the Context's files dir is used. init may overwrite this with a per-process
   * subfolder, which then moves every later read, write, list and delete.
   */
  private String repoPath;
  private YI13NFileObserver fileObserver;
  /**
   * Set once init finishes, so later forceRefresh calls neither recompute the directory nor start
   * a second observer.
   */
  private boolean initialized = false;

  public VNodeDataProvider(String provider_name, QueueBase asyncQueue, Properties properties, Context context, String path) {
    super(provider_name, asyncQueue, properties, context);
    repoPath = path;
  }

  /**
   * Matches names ending exactly in ".YI13N", case-sensitive: "a.YI13N" passes but "a.yi13n" does
   * not. lsLoggingFiles uses it.
   */
  public static FilenameFilter sLoggingFileNameFilter = new FilenameFilter() {
    @Override
    public boolean accept(File dir, String filename) {
      if (filename.endsWith(".YI13N")) {
        return true;
      } else {
        return false;
      }
    }
  };

  /**
   * Reads the process name from /proc/pid/cmdline.
   * @return the process name, or an empty string on failure
   */
  private String getProcessName() {
    StringBuilder sb = null;
    try {
      BufferedReader bfReader = new BufferedReader(new InputStreamReader(
          new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
      int chr;
      sb = new StringBuilder();
      try {
        // read returns 0 at the NUL byte ending the first cmdline argument and -1 at end of
        // stream, so "> 0" stops at either. For example, "com.example.app:sync\0..." yields
        // "com.example.app:sync".
        while ((chr = bfReader.read()) > 0) {
          sb.append((char) chr);
        }
      } finally {
        bfReader.close();
      }
    } catch (Exception e) {
      Logger.e(TAG, "Error happened when we try to getProcessName : ", e);
    }
    // sb stays null only if opening the file failed. A read error after that returns whatever
    // characters were already read.
    if (sb == null) {
      return "";
    } else {
      return sb.toString();
    }
  }

  private String getPackageName(Context c) {
    try {
      return c.getPackageManager().getPackageInfo(c.getPackageName(),0).packageName;
    } catch (Exception e) {
      Logger.e(TAG, "Error happened when we try to get app name : ", e);
    }
    return "";
  }

  /**
   * Always reads from the Context's private files dir and ignores repoPath. It returns "" on any
   * failure, which getSamplingValue treats as a missing value.
   */
  private String readValueFromFile(String fileName) {
    try {
      FileInputStream fis = mContext.openFileInput(fileName);

      // available() gives the byte count the stream reports as readable without blocking, and one
      // read of that size is taken as the whole file.
      int length = fis.available();

      byte[] buffer = new byte[length];
      fis.read(buffer, 0, length);
      fis.close();

      return new String(buffer, "UTF-8");
    } catch (FileNotFoundException e) {
      Logger.d(TAG, "Error happened when we try to get value from file. File not found : ", e);
    } catch (IOException e) {
      Logger.e(TAG, "Error happened when we try to get value from file. IO Error : ", e);
    } catch (Exception e) {
      Logger.e(TAG, "Error happened when we try to get value from file", e);
    }
    return "";
  }

  /**
   * Shared by all instances of the provider.
   */
  private static Random random = new Random();

  private int randomSampling() {
    // Draws 0 to 99 and persists it, so later getSamplingValue calls read back the same value once
    // the asynchronous write has landed.
    int value = random.nextInt(100);
    writeValueToFile("sampling", Integer.toString(value));
    return value;
  }

  private void init() {
    if (initialized)
      return;

    String processName = getProcessName();
    String packageName = getPackageName(mContext);
    // A process whose name differs from its package gets its own folder, so processes do not share
    // files. For example, "com.example.app:sync" under package "com.example.app" uses
    // filesDir/com.example.app:sync. This replaces any path given to the constructor. If either
    // name could not be read, repoPath is kept.
    if (!Utils.isEmpty(processName) && !Utils.isEmpty(packageName) && !processName.equals(packageName)) {
      Logger.d(TAG, "processName and packageName doesn't match. Must be a multi-process application");
      repoPath = mContext.getFilesDir().getAbsolutePath() + File.separator + processName;
    }

    File repoFile;
    if (repoPath != null) {
      repoFile = new File(repoPath);
    } else {
      repoFile = mContext.getFilesDir();
    }

    if (!repoFile.exists()) {
      repoFile.mkdirs();
    }

    Logger.d(TAG, "File repo created" + repoFile.getAbsolutePath());
    // The observer reports files closed after writing in this directory back to this provider's
    // onChanged.
    fileObserver = new YI13NFileObserver(repoFile.getAbsolutePath(), this);
    fileObserver.startWatching();

    initialized = true;
  }

  @Override
  protected void forceRefresh(final Callback.ForceRefreshCallback callback) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        // init runs on the async queue, so the callback gets 0 after setup is done. A repeated
        // call just reports 0 again.
        init();
        if (callback != null) {
          callback.onCompleted(0);
        }
      }
    });
  }

  protected void getJsonFromFile(final String fileName, final Callback.FileContentReadCallback readCallback) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        int returnCode = -1;
        String errMsg = "";

        JSONObject topLevel = null;
        FileInputStream fis = null;
        try {
          // Construct shared buffer and input stream
          if (repoPath == null) {
            fis = mContext.openFileInput(fileName);
          } else {
            File thePath = new File(repoPath, fileName);
            fis = new FileInputStream(thePath);
          }

          int length = fis.available();
          byte[] buffer = new byte[length];
          fis.read(buffer, 0, length);
          fis.close();

          // JSON object
          topLevel = new JSONObject(new String(buffer, "UTF-8"));
          // Mark as success
          returnCode = 0;
        } catch (JSONException e) {
          Logger.e(TAG, "JSONException happened when we read json out", e);
          errMsg = "JSONException" + e.getMessage();
        } catch (FileNotFoundException e) {
          Logger.e(TAG, "FileNotFoundException happened when we read json out", e);
          errMsg = "FileNotFoundException" + e.getMessage();
        } catch (IOException e) {
          Logger.e(TAG, "IOException happened when we read json out", e);
          errMsg = "IOException" + e.getMessage();
        } catch (Exception e) {
          Logger.e(TAG, "Error happened when we read json out", e);
          errMsg = "Exception" + e.getMessage();
        } finally {
          // On the success path fis was already closed after reading. A failing close here still
          // marks the read as failed, so even after a successful parse the callback can get -1
          // with a non-null topLevel.
          if (fis != null) {
            try {
              // Close input stream
              fis.close();
            } catch (IOException e) {
              errMsg = "Exception during final close";
              returnCode = -1;
            }
          }
        }

        // Keep the reported error message short
        if (errMsg.length() > 40) {
          // For example, "FileNotFoundException" (21 chars) plus a 30-char message is cut to its
          // first 40 characters.
          errMsg = errMsg.substring(0, 40);
        }

        // The callback gets 0 with the parsed object or -1, and it runs before any failure is
        // logged.
        if (readCallback != null) {
          if (returnCode != 0) {
            readCallback.onCompleted(-1, topLevel);
          } else {
            readCallback.onCompleted(0, topLevel);
          }
        }

        // Failures go to YI13NImpl's internal log with the file name and the shortened exception
        // text. A null or empty name is sent as "".
        if (returnCode != 0) {
          PageParams pages = new PageParams();
          String safeFileName = Utils.isEmpty(fileName) ? "" : fileName;
          pages.addPair("fileName", safeFileName);
          pages.addPair("Exception", errMsg);
          YI13NImpl.getInstance().logInternal("Read file failure", pages);
        } else {
          Logger.d(TAG, "JSON has been read out from file system " + fileName);
        }
      }
    });
  }

  protected int getSamplingValue() {
    // A one-element array lets the anonymous Runnable hand back a result, since captured locals
    // must be final. The value is read after runSync returns.
    final int[] retValue = new int[1];
    runSync(new Runnable() {
      @Override
      public void run() {
        String valueStr = readValueFromFile("sampling");
        // Missing, unreadable, non-numeric or out-of-range contents all fall back to a fresh
        // random value, which then replaces the stored one.
        if (Utils.isEmpty(valueStr)) {
          retValue[0] = randomSampling();
        } else {
          try {
            // Stored values from 0 to 100 inclusive are accepted. For example, "42" returns 42,
            // while "150" or "-3" draw a new value.
            int realValue = Integer.parseInt(valueStr);
            // normally the real value should be between 0 - 100
            if (realValue < 0 ||
                realValue > 100) {
              retValue[0] = randomSampling();
            } else {
              retValue[0] = realValue;
            }
          } catch (Exception e) {
            retValue[0] = randomSampling();
          }
        }
      }
    });

    return retValue[0];
  }

  public List<String> lsLoggingFiles() {
    final List<String> returnValue = new ArrayList<String>();
    runSync(new Runnable() {
      @Override
      public void run() {
        File repo;
        if (repoPath != null) {
          repo = new File(repoPath);
        } else {
          repo = mContext.getFilesDir();
        }

        // Gives bare names, not paths. list returns null when the directory is missing or cannot
        // be read, which leaves the result empty.
        String[] loggingFiles = repo.list(VNodeDataProvider.sLoggingFileNameFilter);

        if (loggingFiles != null)
        for (String name : loggingFiles) {
          returnValue.add(name);
        }
      }
    });
    return returnValue;
  }

  @Override
  public void onChanged(final String fileName, final int fileEvent) {
    // Captured so the inner Runnable passes the provider, not itself, to observers.
    final VNodeDataProvider provider = this;
    Logger.d(TAG, "Notification from YI13NFileObserver got");
    // Called on the file observer's thread, so the fan-out to mObservers is posted to the async
    // queue.
    runAsync(new Runnable() {
      @Override
      public void run() {
        VNodeData data = new VNodeData(fileName, fileEvent);

        for (Observer.OnDataChangeObserver observer : mObservers) {
          observer.onReceived(provider, data);
        }
      }
    });
  }

  protected boolean removeFile(final String fileName) {
    final boolean[] retValue = new boolean[1];
    runSync(new Runnable() {
      @Override
      public void run() {
        // Follows the same repoPath branches as the read and write methods. The result is false
        // when nothing was deleted, for example when the file was absent.
        if (repoPath == null) {
          retValue[0] = mContext.deleteFile(fileName);
        } else {
          File thePath = new File(repoPath, fileName);
          retValue[0] = thePath.delete();
        }
      }
    });

    return retValue[0];
  }

  protected void writeJsonToFile(final String fileName, final JSONObject topLevel, final Callback.FileContentWriteCallback callback) {
    // Do nothing if we have empty data
    if (topLevel == null || topLevel.length() == 0) {
      // Null or empty JSON returns early on the caller's thread: the callback gets 0 and no file
      // is created or changed.
      if (callback != null) {
        callback.onCompleted(0);
      }
      return;
    }

    runAsync(new Runnable() {
      @Override
      public void run() {
        int returnCode = -1;
        String errMsg = "";
        FileOutputStream fos = null;
        try {
          if (repoPath == null) {
            // Both branches truncate any existing file and replace it with the whole JSON text.
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
          } else {
            File thePath = new File(repoPath, fileName);
            fos = new FileOutputStream(thePath);
          }
          fos.write(topLevel.toString().getBytes("UTF-8"));
          returnCode = 0;
        } catch (FileNotFoundException e) {
          Logger.e(TAG, "FileNotFoundException happened when we write json onto disk", e);
          errMsg = "FileNotFoundException";
        } catch (IOException e) {
          Logger.e(TAG, "IOException happened when we write json onto disk", e);
          errMsg = "IOException";
        } catch (Exception e) {
          Logger.e(TAG, "Error happened when we write json onto disk", e);
          // For unknown exception, just report this string
          errMsg = "Exception";
        } finally {
          if (fos != null) {
            try {
              fos.close();
            } catch (IOException e) {
              errMsg = "Exception during final close";
              returnCode = -1;
            }
          }
        }

        Logger.d(TAG, "JSON has been written into file system " + fileName);
        // The callback gets 0 only when both the write and the close succeeded.
        if (callback != null) {
          if (returnCode == 0) {
            callback.onCompleted(0);
          } else {
            callback.onCompleted(-1);
          }
        }

        // Reported like read failures, but errMsg holds only the exception class name, not its
        // message.
        if (returnCode != 0) {
          PageParams pages = new PageParams();
          String safeFileName = Utils.isEmpty(fileName) ? "" : fileName;
          pages.addPair("fileName", safeFileName);
          pages.addPair("Exception", errMsg);
          YI13NImpl.getInstance().logInternal("Write file failure", pages);
        }

      }
    });
  }

  protected void writeValueToFile(final String fileName, final String value) {
    runAsync(new Runnable() {
      @Override
      public void run() {
        FileOutputStream fos = null;
        try {
          // Always uses the Context's files dir, matching readValueFromFile and ignoring repoPath.
          // Errors are only logged and the caller is not told.
          fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
          fos.write(value.getBytes("UTF-8"));
          fos.close();
        } catch (FileNotFoundException e) {
          Logger.e(TAG, "Error happened when we try to write value to file. File not found : ", e);
        } catch (IOException e) {
          Logger.e(TAG, "Error happened when we try to write value to file. IO Error : ", e);
        } catch (Exception e) {
          Logger.e(TAG, "Error happened when we try to write value to file", e);
        }
      }
    });
  }

}
