/*
 * Turns a buffer of events into a gzip-compressed, Base64-encoded, URL-encoded query string and
 * writes it, together with the device id, as a JSON file through VNodeDataProvider. serializeAsync
 * runs on this actor's queue, calls encodeBatch to build the body, writes a file named after the
 * current time, and passes the write status back to the caller's callback on the same queue. Each
 * encoded batch takes its number from a counter loaded from SharedPreferences and saved back after
 * every batch, so numbering carries on across restarts when the preferences can be reached. Cookie
 * data is loaded on first use and replaced by non-null updates from onCookieChanged.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.Event;
import com.yahoo.uda.yi13n.internal.I13NEventBuffer;
import com.yahoo.uda.yi13n.internal.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSerializer extends Actor implements
    BCookieProvider.OnCookieChangeObserver {

  public static final String TAG = "NetworkSerializer";

  private BCookieProvider cookieProvider;
  private VNodeDataProvider vNodeDataProvider;

  private final Properties properties;
  private String endpoint;
  private CookieData cookieData;
  /**
   * Starts at 1 and is replaced by the stored value once init's queued task runs.
   */
  private long batchNumber = 1;

  /**
   * This is static, so all instances share it; init sets it to the package name followed by
   * "I13NBATCH".
   */
  private static String prefsName = "";
  private SharedPreferences.Editor prefsEditor;

  private final Context context;

  public NetworkSerializer(QueueBase queueBase, Properties properties,
                           String endpoint, Context context,
                           VNodeDataProvider vNodeDataProvider,
                           BCookieProvider cookieProvider) {
    super("NetworkSerializer", queueBase);
    this.context = context;
    this.properties = properties;
    this.endpoint = endpoint;
    this.vNodeDataProvider = vNodeDataProvider;
    this.cookieProvider = cookieProvider;

    init();
  }

  /**
   * Errors are swallowed here. If the preferences can't be opened, batchNumber stays 1 and
   * prefsEditor stays null, so saveBatchNumber's write fails and is ignored.
   */
  private void init() {
    runAsync(new Runnable() {
      @Override
      public void run() {
        prefsName = Utils.getPackageName(context) + "I13NBATCH";
        batchNumber = loadBatchNumber();
        try {
          prefsEditor = context.getApplicationContext()
              .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Returns "q=" plus the URL-encoded INSERT statement, or an empty string if an exception occurs
   * before the final appends.
   */
  private String encodeBatch(JSONArray events) {

    // Single batch will be encoded to compression, messageToSend will contain
    // a single String valued query parameter: q=base64 encoded compressed
    // payload
    StringBuilder messageToSend = new StringBuilder();
    JSONObject json = new JSONObject();
    try {
      // including di and cookie info into messageBody
      if (cookieData == null) {
        cookieData = cookieProvider.getCookieData();
      }
      // The post-increment hands the current number to the batch and saves the next one. Example:
      // batchNumber 7 puts 7 in bp and stores 8. The number is used up even if compression later
      // fails.
      JSONObject batchParams = Utils.createTransferParams(cookieData,
          batchNumber++);
      batchParams.put("_evcnt", events.length());
      // Persist the incremented batch number
      saveBatchNumber();

      json.put("r", events);
      json.put("bp", batchParams);
      Logger.d(TAG, "JSON Written into file : " + json.toString());
      Logger.d(TAG, "Batch param : " + batchParams.toString());

      final String jsonStr = new String(json.toString().getBytes("UTF-8"),
          "UTF-8");
      ByteArrayOutputStream obj = new ByteArrayOutputStream();
      // The anonymous GZIPOutputStream subclass sets the level on its inherited def deflater in an
      // instance initializer; the 4096-byte buffer collects writes before they are compressed.
      OutputStream gzout = new BufferedOutputStream(new GZIPOutputStream(obj) {
        {
          // Use the default compression level
          def.setLevel(Deflater.DEFAULT_COMPRESSION);
        }
      }, 4096);
      gzout.write(jsonStr.getBytes("UTF-8"));
      // Closing flushes the buffer and writes the gzip trailer, and it must happen before
      // toByteArray or the bytes would be incomplete.
      gzout.close();
      final byte[] bytes = obj.toByteArray();
      // A flag of 0 is Base64.DEFAULT.
      final String base64 = android.util.Base64.encodeToString(bytes, 0);

      /*
       * YQL insert statement: insert into data.track2 (trackdata) values
       * ('<base64 payload>')
       * Binary data has to be Base64 encoded for this SQL binding.
       */
      String query = "INSERT INTO data.track2 (trackdata) VALUES ('" + base64
          + "')";

      // The whole statement is URL-encoded, so its quotes, spaces and any Base64 '+', '/', '=' or
      // line breaks survive as a single form value.
      messageToSend.append(URLEncoder.encode("q", "UTF-8"));
      messageToSend.append("=");
      messageToSend.append(URLEncoder.encode(query, "UTF-8"));
    } catch (Exception e) {
      Logger.e(TAG, "Error happened when constructing payload : ", e);
    }

    return messageToSend.toString();
  }

  /**
   * Returns 1 when the key is missing or the preferences can't be read.
   */
  private long loadBatchNumber() {
    long batchNum = 1;
    try {
      SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      batchNum = prefs.getLong("I13NBATCHNUM", 1);
    } catch(Exception e) {}
    return batchNum;
  }

  /**
   * apply() writes the change in the background; any exception, such as one from a null editor, is
   * ignored.
   */
  private void saveBatchNumber() {
    try {
      prefsEditor.putLong("I13NBATCHNUM", batchNumber);
      prefsEditor.apply();
    } catch (Exception e) {}
  }

  @Override
  public void onCookieChanged(BCookieProvider cookieProvider,
                              final CookieData newCookieData) {
    runAsync(new Runnable() {
      public void run() {
        if (newCookieData != null) {
          cookieData = newCookieData;
        }
      }
    });
  }

  public boolean serializeSynchronous(ArrayList<Event> events) {
    return true;
  }

  public void serializeAsync(final I13NEventBuffer eventBuffer,
                             final Callback.FlushCallback flushCallback) {
    final NetworkSerializer self = this;
    runAsync(new Runnable() {
      public void run() {
        // A null or empty buffer reports success (status 0) at once and writes no file.
        if (eventBuffer == null || eventBuffer.length() == 0) {
          if (flushCallback != null) {
            flushCallback.onCompleted(0);
          }
          return;
        }

        JSONObject payloadToWrite = new JSONObject();
        try {
          payloadToWrite.put("fileversion", 1);
          // "body" has to be built before "_di", because encodeBatch loads cookieData when it is
          // still null and the next line reads it.
          payloadToWrite.put("body",
              encodeBatch(eventBuffer.getEventArray()));
          payloadToWrite.put("_di",
              cookieData.deviceId);
        } catch (JSONException e) {
          // Unlikely to throw exception
        }

        // The file is named with the current time in milliseconds plus ".YI13N".
        String fileName = System.currentTimeMillis() + ".YI13N";
        vNodeDataProvider.writeJsonToFile(fileName, payloadToWrite,
            new Callback.FileContentWriteCallback() {
              @Override
              public void onCompleted(final int status) {
                // The write status is re-queued onto this actor before the caller's callback runs.
                self.runAsync(new Runnable() {
                  @Override
                  public void run() {
                    if (flushCallback != null) {
                      flushCallback.onCompleted(status);
                    }
                  }
                });
              }
            });
      }
    });
  }
}
