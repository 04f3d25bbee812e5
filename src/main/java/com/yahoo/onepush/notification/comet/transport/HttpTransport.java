/*
 * Posts Bayeux messages over HTTP on one new thread per request and hands parsed replies or
 * failures to the Transport listeners. Two busy flags allow at most one request in flight per
 * lane: /meta/connect uses the s2c lane, while handshakes and batched ordinary messages share the
 * c2s lane. Messages queued for the c2s lane are drained by flushC2SBatch whenever that lane is
 * freed. A request goes through the NetworkAPI from getApiWFlipper when one exists, otherwise
 * through HttpURLConnection with the same headers. Completion paths free the lane through
 * unlockClient before notifying listeners, and cookies from a handshake reply are kept for
 * setHeaders to merge.
 */
package com.yahoo.onepush.notification.comet.transport;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.message.Message;
import com.yahoo.onepush.notification.comet.util.URL;

import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpTransport extends Transport {

  private static final String TAG = HttpTransport.class.getName();
  /**
   * Built lazily from mServerEndpoint on the first send, unless setUrl supplied one first.
   */
  private URL endpointUrl;
  /**
   * Extra request headers. setHeaders replaces the whole map, and sendWithFlipper writes
   * User-Agent, Content-Type and Accept-Encoding into whichever map is current.
   */
  private ConcurrentMap<String, String> headers = new ConcurrentHashMap<>();
  /**
   * Ordinary channel messages waiting for the c2s lane. send(List) appends to it, and
   * flushC2SBatch empties it under the list lock.
   */
  private final List<Message> pendingBatch = Collections.synchronizedList(new ArrayList<Message>());
  /**
   * Set while a handshake or batch request is in flight; compareAndSet lets exactly one thread
   * claim it.
   */
  private final AtomicBoolean c2sBusy = new AtomicBoolean(false);
  /**
   * Set while a /meta/connect long-poll is in flight, so a second connect is dropped rather than
   * queued.
   */
  private final AtomicBoolean s2cBusy = new AtomicBoolean(false);
  /**
   * Rebuilt from the Set-Cookie headers of each successful handshake reply as concatenated
   * "name=value;" pairs; empty before the first one.
   */
  String cookieHeader = "";

  public HttpTransport(String serverEndpoint) {
    super(serverEndpoint);
  }

  /**
   * Claims the c2s lane, snapshots and clears the queue, and sends the snapshot on a new thread.
   * If the lane is busy, nothing is lost: the messages stay queued, and the flush in unlockClient
   * picks them up when the lane frees.
   */
  private void flushC2SBatch() {
    if (c2sBusy.compareAndSet(false, true)) {
      if (pendingBatch.isEmpty()) {
        // Releases the claim when the queue is empty; otherwise the lane would stay busy with no
        // request running to free it.
        c2sBusy.set(false);
        return;
      }
      List<Message> pendingBatchCopy;
      // Copying and clearing under the lock means a message appended concurrently by send(List)
      // lands either in this batch or in the next, never in both or neither.
      synchronized (pendingBatch) {
        pendingBatchCopy = new ArrayList<>(pendingBatch);
        pendingBatch.clear();
      }
      new SendThread(pendingBatchCopy).start();
      Log.v(TAG, "flush message mC2SBatchMessagesToSend ...");

    } else {
      Log.d(TAG, "c2s HTTP client is busy");
    }
  }

  /**
   * Decodes gzip only when Content-Encoding is exactly "gzip", the encoding each request
   * advertises in Accept-Encoding. Any other value is read as-is through a buffer.
   */
  private InputStream wrapResponseStream(HttpURLConnection conn, InputStream inputStream)
      throws IOException {
    InputStream responseStream;
    String contentEncoding = conn.getHeaderField("Content-Encoding");
    if (contentEncoding != null && contentEncoding.equals("gzip")) {
      // handling compressed (gzip) responses
      responseStream = new GZIPInputStream(inputStream);
    } else {
      responseStream = new BufferedInputStream(inputStream);
    }
    return responseStream;
  }

  /**
   * Builds a JSON array of each message's live JSONObject in list order; an empty list gives "[]".
   */
  private String serializeMessages(List<Message> messages) {
    JSONArray jsonArray = new JSONArray();
    for (int i = 0; i < messages.size(); i++) {
      jsonArray.put(messages.get(i).getJsonObject());
    }
    return jsonArray.toString();
  }

  /**
   * Reads the whole stream in 1 KB chunks and decodes it with the platform default charset. On an
   * IOException it returns whatever bytes arrived before the failure instead of throwing.
   */
  private String readResponseBody(InputStream responseStream) {
    String responseStr = "";
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    try {
      int len;
      byte[] buff = new byte[1024];
      while ((len = responseStream.read(buff)) != -1) {
        body.write(buff, 0, len);
      }
      responseStr = body.toString();
      Log.d(TAG, "Response body: ");
      Log.d(TAG, responseStr);
      responseStream.close();

    } catch (IOException e) {
      responseStr = body.toString();
      Log.e(TAG, "Error happened reading response: " + e.getMessage());
    }

    return responseStr;
  }

  /**
   * The lane is freed before listeners run, so a listener reacting to the failure can send again
   * at once.
   */
  private synchronized void notifyFailure(CometException e, List<Message> messages) {
    unlockClient(messages);
    notifyListeners(e, messages);
  }

  /**
   * Logs the failure with its timing and status codes through NetworkAPI, then frees the lane and
   * notifies listeners. elapsed is in milliseconds since the request started.
   */
  private synchronized void reportError(long elapsed, int responseCode, int responseCodeFromServer,
      CometException e, List<Message> messages) {
    NetworkAPI.checkAndLogResponseError(mServerEndpoint, elapsed, responseCode, responseCodeFromServer,
        e.getMessage(), messages, null);
    notifyFailure(e, messages);
  }

  /**
   * Frees the lane first, turns each element of the reply array into a Message, passes each one to
   * NetworkAPI for error logging, and delivers them all as one list. A body that is not a JSON
   * array of objects becomes a single CometException for the sent messages.
   */
  private synchronized void parseResponse(String responseStr, List<Message> messages,
      String serverEndoint, Long elapsed, int responseCode, int responseCodeFromServer,
      String reason) {
    unlockClient(messages);
    List<Message> list = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(responseStr.trim());
      for (int i = 0; i < jsonArray.length(); i++) {
        Message m = new Message(jsonArray.getJSONObject(i));
        list.add(m);

        // log responses that report a failure, e.g. an unsuccessful handshake
        NetworkAPI.checkAndLogResponseError(
            serverEndoint,
            elapsed,
            responseCode,
            responseCodeFromServer,
            reason,
            messages,
            m);
      }
      notifyListeners(list);
    } catch (JSONException e) {
      Log.e(TAG, "JSON parse error: " + e.getMessage() + " response: " + responseStr);
      notifyListeners(new CometException("JSON parse error:" + responseStr, e), messages);
    }
  }

  private void sendWithFlipper(String serverEndoint, long startTime, List<Message> messages) {
    // Only the first message decides whether this is a handshake; send(Message) always sends a
    // handshake alone.
    Boolean isHandshake = "/meta/handshake".equals(messages.get(0).getChannel());

    // Looked up again here; if it is now null, the request ends in a failure notification rather
    // than an exception.
    NetworkAPI apiWFlipper = NetworkAPI.getApiWFlipper();
    if (apiWFlipper != null) {
      String postBody = serializeMessages(messages);

      if (TextUtils.isEmpty(postBody)) {
        notifyFailure(new CometException("Failed to generate post body"), messages);
        return;
      }

      try {
        String userAgent = System.getProperty("http.agent");
        // These are written into the stored headers map, so they persist and are also copied onto
        // later HttpURLConnection requests.
        headers.put("User-Agent", userAgent);
        headers.put("Content-Type", "application/json");
        headers.put("Accept-Encoding", "gzip");

        Response response =
            apiWFlipper.executeJSONPost(
                apiWFlipper.getContext(), serverEndoint, headers, postBody);

        processOkHttpResponse(isHandshake, startTime, messages, response);

      } catch (HttpConnectionException hce) {
        Log.e(
            TAG,
            "!!! HttpConnectionException error: "
                + hce.getMessage()
                + ", :msgHashCode:"
                + messages.get(0).hashCode());
        // The same HTTP status is passed as both the transport code and the server response code.
        int code = hce.getResponseCode();
        reportError(
            SystemClock.elapsedRealtime() - startTime,
            code,
            code,
            new CometException("HTTP connection error", hce),
            messages);

      } catch (Exception e) {
        Log.e(
            TAG,
            "!!! HTTP error: " + e.getMessage() + ", :msgHashCode:" + messages.get(0).hashCode());
        reportError(
            SystemClock.elapsedRealtime() - startTime,
            0,
            0,
            new CometException("HTTP connection error", e),
            messages);
      } catch (final Throwable e) {
        // Reached for Errors, which the Exception branch above does not catch; reporting still
        // frees the lane.
        Log.e(
            TAG,
            " !!! exp "
                + e
                + ";  "
                + "in networkApiWithFlipper() msgHash: ("
                + messages.get(0).hashCode()
                + ") Failed to generate post body: "
                + messages);

        reportError(
            SystemClock.elapsedRealtime() - startTime,
            0,
            0,
            new CometException("HTTP connection error", e),
            messages);
      }

    } else {
      Log.e(
          TAG,
          "!!! networkApi == NULL; msgHash: ("
              + messages.get(0).hashCode()
              + ") Failed to generate post body: "
              + messages);

      notifyFailure(new CometException("!!! networkApi == NULL"), messages);
    }
  }

  /**
   * Only a 200 status counts as a reply: its cookies are recorded and a non-empty body is parsed.
   * An empty body, or any other status, is reported as a failure, with the reason phrase added
   * when the response has one.
   */
  private void processOkHttpResponse(
      Boolean isHandshake, long startTime, List<Message> messages, Response response)
      throws HttpConnectionException {
    int responseCode = response.code();
    if (responseCode == HttpURLConnection.HTTP_OK) {
      List<String> cookies = response.headers().values("Set-Cookie");
      updateCookies(isHandshake, cookies);
      String responseStr = NetworkAPI.getApiWFlipper().getResponseBody(response);
      Log.d(TAG, "-apiWithFlipper.processOkHttpResponse(), responseStr: " + responseStr);

      boolean isEmptyResponse = TextUtils.isEmpty(responseStr);
      if (!isEmptyResponse) {
        parseResponse(
            responseStr,
            messages,
            mServerEndpoint,
            SystemClock.elapsedRealtime() - startTime,
            responseCode,
            0,
            "");

      } else {
        reportError(
            SystemClock.elapsedRealtime() - startTime,
            responseCode,
            0,
            new CometException("Empty response"),
            messages);
      }

    } else {
      Log.e(TAG, "processOkHttpResponse() HTTP status: " + responseCode);
      String message = response.message();
      if (!TextUtils.isEmpty(message)) {
        reportError(
            SystemClock.elapsedRealtime() - startTime,
            responseCode,
            0,
            new CometException("HTTP not 200 OK: " + message),
            messages);
      } else {
        reportError(
            SystemClock.elapsedRealtime() - startTime,
            responseCode,
            0,
            new CometException("HTTP not 200 OK"),
            messages);
      }
    }
  }

  /**
   * Used when no NetworkAPI instance is available. 5-minute connect and read timeouts are set here.
   */
  private void sendWithHttpUrlConnection(List<Message> messages) {
    // Timed with elapsedRealtime, so elapsed values are unaffected by wall-clock changes.
    Long startTime = SystemClock.elapsedRealtime();
    HttpURLConnection conn = null;
    try {
      // Double-checked: only the first caller builds the URL, under the instance lock.
      if (endpointUrl == null) {
        synchronized (this) {
          if (endpointUrl == null) {
            endpointUrl = new URL(this.mServerEndpoint);
          }
        }
      }
      String userAgent = System.getProperty("http.agent");
      conn = endpointUrl.openConnection();
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "application/json");
      conn.setRequestProperty("Accept-Encoding", "gzip");
      conn.setRequestProperty("User-Agent", userAgent);
      // Caller headers are applied after the defaults, so an entry with the same name replaces the
      // default value.
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        conn.setRequestProperty(entry.getKey(), entry.getValue());
      }

      // 5min
      conn.setConnectTimeout(5 * 60 * 1000);
      conn.setReadTimeout(5 * 60 * 1000);

      String requestBody = serializeMessages(messages);

      if (TextUtils.isEmpty(requestBody)) {
        notifyFailure(new CometException("Failed to generate post body"), messages);
        return;
      }

      Map<String, List<String>> requestHeader = conn.getRequestProperties();
      Log.d(TAG, "Request URL: " + mServerEndpoint);
      Log.d(TAG, "Request headers:");

      for (Map.Entry<String, List<String>> entry : requestHeader.entrySet()) {
        Log.d(TAG, entry.getKey() + ": " + entry.getValue());
      }
      Log.d(TAG, "Request body: ");
      Log.d(TAG, requestBody);

      OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
      // getBytes() without a charset encodes with the platform default.
      outputStream.write(requestBody.getBytes());
      outputStream.flush();
      outputStream.close();

      int responseCode = conn.getResponseCode();

      String responseStr;
      InputStream responseStream;
      if (responseCode == HttpURLConnection.HTTP_OK) {
        Boolean isHandshake = "/meta/handshake".equals(messages.get(0).getChannel());
        List<String> lastSetCookie = new ArrayList<>();
        // Header names are matched case-insensitively, and if several keys match, only the last
        // one's values are kept. The status line's null key never matches, because
        // equalsIgnoreCase(null) returns false.
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
          if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
            lastSetCookie = entry.getValue();
          }
        }
        updateCookies(isHandshake, lastSetCookie);

        responseStream = wrapResponseStream(conn, conn.getInputStream());
        responseStr = readResponseBody(responseStream);
        Log.d(TAG, " ### response, responseStr: " + responseStr);

        boolean isEmptyResponse = TextUtils.isEmpty(responseStr);
        if (!isEmptyResponse) {
          parseResponse(
              responseStr,
              messages,
              mServerEndpoint,
              SystemClock.elapsedRealtime() - startTime,
              responseCode,
              0,
              "");

        } else {
          reportError(
              SystemClock.elapsedRealtime() - startTime,
              responseCode,
              0,
              new CometException("Empty response"),
              messages);
        }

      } else {
        Log.e(TAG, "HTTP status: " + responseCode);
        // Non-200 replies are read from the error stream so the server's text can go into the
        // exception message.
        responseStream = wrapResponseStream(conn, conn.getErrorStream());
        responseStr = readResponseBody(responseStream);
        if (!TextUtils.isEmpty(responseStr)) {
          reportError(
              SystemClock.elapsedRealtime() - startTime,
              responseCode,
              0,
              new CometException("HTTP not 200 OK: " + responseStr),
              messages);
        } else {
          reportError(
              SystemClock.elapsedRealtime() - startTime,
              responseCode,
              0,
              new CometException("HTTP not 200 OK"),
              messages);
        }
      }

    } catch (MalformedURLException e) {
      Log.e(TAG, "Malformed URL: " + mServerEndpoint);
      reportError(
          SystemClock.elapsedRealtime() - startTime,
          0,
          0,
          new CometException("Malformed URL: " + mServerEndpoint, e),
          messages);
    } catch (SocketTimeoutException e) {
      Log.e(
          TAG, "HTTP timeout: " + e.getMessage() + ", :msgHashCode:" + messages.get(0).hashCode());
      reportError(
          SystemClock.elapsedRealtime() - startTime,
          0,
          0,
          new CometException("HTTP timeout", e),
          messages);
    } catch (Throwable e) {
      Log.e(
          TAG, "HTTP error: " + e.getMessage() + ", :msgHashCode:" + messages.get(0).hashCode());
      reportError(
          SystemClock.elapsedRealtime() - startTime,
          0,
          0,
          new CometException("HTTP connection error", e),
          messages);
    } finally {
      // Runs on every path, including the early return for an empty body.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Runs on the worker thread. It makes sure the endpoint URL exists, so a malformed endpoint is
   * reported here, then takes the NetworkAPI path when one is available and the HttpURLConnection
   * path otherwise. The outer catches report anything those paths let escape.
   */
  private void sendMessages(List<Message> messages) {
    long startTime = SystemClock.elapsedRealtime();
    try {
      if (endpointUrl == null) {
        synchronized (this) {
          if (endpointUrl == null) {
            endpointUrl = new URL(this.mServerEndpoint);
          }
        }
      }

      NetworkAPI apiWFlipper = NetworkAPI.getApiWFlipper();
      if (apiWFlipper != null) {
        sendWithFlipper(mServerEndpoint, startTime, messages);
      } else {
        sendWithHttpUrlConnection(messages);
      }
    } catch (MalformedURLException e) {
      Log.e(TAG, "!!! Malformed URL: " + mServerEndpoint);
      reportError(
          SystemClock.elapsedRealtime() - startTime,
          0,
          0,
          new CometException("Malformed URL: " + mServerEndpoint, e),
          messages);
    } catch (Throwable e) {
      Log.e(
          TAG, "!!! HTTP error: " + e.getMessage() + ", :msgHashCode:" + messages.get(0).hashCode());
      reportError(
          SystemClock.elapsedRealtime() - startTime,
          0,
          0,
          new CometException("HTTP connection error", e),
          messages);
    }
  }

  /**
   * Chooses which lane to free from the messages themselves. [connect] frees s2c. [handshake] or
   * [subscribe, publish] frees c2s and immediately flushes anything queued while it was busy.
   */
  private void unlockClient(List<Message> messages) {
    if ((messages.size() > 1) || !"/meta/connect".equals(messages.get(0).getChannel())) {
      c2sBusy.set(false);
      Log.v(TAG, "unlock c2s client");
      flushC2SBatch();
    } else {
      Log.v(TAG, "unlock s2c client");
      s2cBusy.set(false);
    }
  }

  /**
   * Trims each Set-Cookie value after its first ';', so "AWSALB=x; Path=/" becomes "AWSALB=x;". A
   * value with no ';' trims to "" and matches no prefix. Matching values are collected by
   * upper-cased prefix. Only a handshake reply overwrites cookieHeader; other replies leave it
   * unchanged.
   */
  private void updateCookies(boolean isHandshake, List<String> setCookies) {
    String cookieSubDomain = "";
    String cookieDomain = "";
    for (int i = 0; i < setCookies.size(); i++) {
      String cookie = setCookies.get(i);
      // keep only the leading "name=value;" part of each Set-Cookie header
      String subStr = cookie.substring(0, cookie.indexOf(";") + 1);
      Log.v(TAG, "updateLastSetCookie(), cookiePart{" + i + "]: " + subStr);

      if (subStr.toUpperCase().startsWith("AWSALB")) {
        cookieDomain = cookieDomain + subStr;
      } else if (subStr.toUpperCase().startsWith("AWSALBCORS")) {
        cookieSubDomain = cookieSubDomain + subStr;
      } else if (subStr.toUpperCase().startsWith("BAYEUX_BROWSER")) {

      }
    }
    if (isHandshake) {
      this.cookieHeader = cookieDomain + cookieSubDomain;
    }
  }

  @Override
  public void send(Message message) {
    String channel = message.getChannel();
    if (!"/meta/connect".equals(channel) && !"/meta/handshake".equals(channel)) {
      throw new AssertionError("Channel should either /meta/handshake or /meta/connect");
    }

    final List<Message> messages = Collections.synchronizedList(Collections.singletonList(message));
    if ("/meta/connect".equals(channel)) {
      if (s2cBusy.compareAndSet(false, true)) {
        Log.v(TAG, "Sending connect message asynchronously ...");
        new SendThread(messages).start();
      } else {
        Log.d(TAG, "There is already one connecting message ongoing");
      }
    } else {
      if (c2sBusy.compareAndSet(false, true)) {
        Log.v(TAG, "Sending handshake message asynchronously ...");
        new SendThread(messages).start();
      } else {
        notifyListeners(new CometException("http client busy"), messages);
        Log.d(TAG, "c2s HTTP client is busy");
      }
    }
  }

  /**
   * Stores the caller's map itself, which later sends write into. When a handshake cookie is held,
   * it is appended to the entry under the exact key "cookie", with a ';' added if the existing
   * value lacks one. Example: "a=1" with cookieHeader "AWSALB=x;" becomes "a=1;AWSALB=x;".
   */
  public void setHeaders(ConcurrentMap<String, String> httpHeaders) {
    this.headers = httpHeaders;
    if (!this.cookieHeader.isEmpty()) {
      String cookies = headers.get("cookie");
      if (cookies != null
          && !cookies.isEmpty()
          && (cookies.charAt(cookies.length() - 1) != ';')) {
        cookies = cookies + ";";
      }
      headers.put("cookie", (cookies != null ? cookies : "") + cookieHeader);
    }
  }

  @Override
  public void send(List<Message> messages) {
    // Throws AssertionError before queuing anything if any message is on connect or handshake, so
    // those never enter the c2s queue.
    for (int i = 0; i < messages.size(); i++) {
      Message msg = messages.get(i);
      String channel = msg.getChannel();
      if ("/meta/connect".equals(channel) || "/meta/handshake".equals(channel)) {
        throw new AssertionError("Channel should not be neither/meta/handshake nor /meta/connect");
      }
    }
    Log.v(TAG, "Add batch of messages to mC2SBatchMessagesToSend, waiting for sending ...");
    synchronized (pendingBatch) {
      pendingBatch.addAll(messages);
    }
    flushC2SBatch();
  }

  /**
   * Used only by the HttpURLConnection path; the NetworkAPI path posts to mServerEndpoint.
   */
  public void setUrl(URL endpointUrl) {
    this.endpointUrl = endpointUrl;
  }

  /**
   * One thread per request. It runs sendMessages, whose completion paths free the lane the request
   * was started under.
   */
  private class SendThread extends Thread {

    private final List<Message> messages;

    private SendThread(List<Message> messages) {
      this.messages = messages;
    }

    @Override
    public void run() {
      sendMessages(messages);
    }
  }
}
