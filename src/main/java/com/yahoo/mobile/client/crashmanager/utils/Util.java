/*
 * Static helpers for the crash manager: stream copying, gzip compression and detection, SHA-1
 * digests, hex and UTF-8 conversion, listing a directory by name pattern, splitting paths, and
 * ISO-8601 and JSON formatting. The gzip methods go through copyStreams, which reads in 4 KB
 * chunks and closes its input on every path. The gzip and digest methods log failures and return
 * null or an empty array instead of throwing, so callers must check the result.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
  private static final char[] hexDigits = {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };
  private static final byte[] gzipMagic = { (byte) 31, (byte) -117, 8, 0 };

  private Util() {
  }

  /**
   * Copies until read returns zero or less, then flushes and returns the byte count. The finally
   * block closes the input even on an exception, but closes the output only when closeOutput is
   * set. A null output becomes a discarding stream, so the call then only counts bytes.
   */
  private static long copyStreams(InputStream in, OutputStream out, boolean closeOutput)
      throws IOException {
    try {
      if (out == null) {
        out = new NullOutputStream();
      }
      byte[] buf = new byte[4096];
      int n;
      long copied = 0;
      while ((n = in.read(buf)) > 0) {
        copied += n;
        out.write(buf, 0, n);
      }
      out.flush();
      return copied;
    } finally {
      safeClose(in);
      if (closeOutput) {
        safeClose(out);
      }
    }
  }

  /**
   * Closes both streams. The gzip methods rely on this close to write the gzip trailer before they
   * read the buffer.
   */
  public static long copyStreamsClosing(InputStream in, OutputStream out)
      throws IOException {
    return copyStreams(in, out, true);
  }

  public static long copyStreamsClosingInput(InputStream in, OutputStream out) throws IOException {
    return copyStreams(in, out, false);
  }

  public static String getRandomUuidString() {
    return UUID.randomUUID().toString();
  }

  /**
   * Returns a 20-byte SHA-1 hash, or an empty array if no SHA-1 provider exists, so a zero length
   * marks failure.
   */
  public static byte[] getSha1Digest(byte[] data) {
    byte[] digest;
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      digest = md.digest(data);
    } catch (NoSuchAlgorithmException e) {
      Log.exception(e, "in getSha1Digest");
      digest = new byte[0];
    }
    return digest;
  }

  /**
   * finish and the close at the end of the inner try write the trailer into baos, so toByteArray
   * must come after that block. Returns null if writing fails.
   */
  public static byte[] gzipDeflate(byte[] data) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      try (GZIPOutputStream gzos = new GZIPOutputStream(baos)) {
        gzos.write(data);
        gzos.finish();
      }
      return baos.toByteArray();
    } catch (IOException e) {
      Log.exception(e, "in Util.gzipDeflate(byte[])");
    }
    return null;
  }

  public static byte[] gzipDeflate(File arg) {
    try (FileInputStream fis = new FileInputStream(arg)) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Closing the GZIPOutputStream inside this call completes the compressed data before
      // toByteArray runs.
      copyStreamsClosing(fis, new GZIPOutputStream(baos));
      return baos.toByteArray();
    } catch (IOException e) {
      Log.exception(e, "in Util.gzipDeflate(File)");
    }
    return null;
  }

  public static byte[] gzipDeflate(String arg) {
    return gzipDeflate(toUtf8(arg));
  }

  /**
   * Twice the input length is only the starting capacity; the buffer grows as needed. Data that is
   * not valid gzip logs the IOException and returns null.
   */
  public static byte[] gzipInflate(byte[] data) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream(2 * data.length);
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      copyStreamsClosing(new GZIPInputStream(bais), baos);
      return baos.toByteArray();
    } catch (IOException e) {
      Log.exception(e, "in Util.gzipInflate(byte[])");
    }
    return null;
  }

  public static boolean isEmpty(String s) {
    return (s == null) || s.isEmpty();
  }

  /**
   * Arrays shorter than four bytes are never reported as gzip.
   */
  public static boolean isGzipData(byte[] data) {
    boolean isGzip = false;
    int n = data.length;
    if (n >= 4) {
      isGzip = (data[0] == gzipMagic[0]) && (data[1] == gzipMagic[1]) &&
          (data[2] == gzipMagic[2]) && (data[3] == gzipMagic[3]);
    }
    return isGzip;
  }

  /**
   * File.list returns null when dir is not a readable directory. That case becomes an empty array,
   * so callers can loop without a check. The pattern must match the whole name.
   */
  public static String[] listDir(File dir, final Pattern pattern) {
    String[] list = dir.list(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return pattern.matcher(name).matches();
      }
    });
    return (list == null) ? new String[0] : list;
  }

  public static String[] listDir(File dir, String ext) {
    // Pattern.quote makes the extension literal, so ".txt" matches "a.txt" but not "atxt".
    return listDir(dir, Pattern.compile(".*" + Pattern.quote(ext) + "$"));
  }

  /**
   * Loops because one read may return fewer chars than asked. Returns null when nothing was read,
   * including size 0. The stream is left open.
   */
  public static String readStream(InputStream in, int size) throws IOException {
    String result = null;
    InputStreamReader reader = new InputStreamReader(in);
    char[] data = new char[size];
    int n = 0;
    int c;
    while ((n < size) && ((c = reader.read(data, n, size - n)) > 0)) {
      n += c;
    }
    if (n > 0) {
      result = new String(data, 0, n);
    }
    return result;
  }

  /**
   * Swallows IOException and RuntimeException, so it can run in a finally block without hiding the
   * first exception. Null is ignored.
   */
  public static void safeClose(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException | RuntimeException ignored) {
      }
    }
  }

  /**
   * Splits at the last dot only if it lies in the last path segment with a non-dot char before it.
   * "dir/name.txt" gives {"dir/name", ".txt"}. "dir/.bashrc" and "a/..x" keep the whole path with
   * "". "a.b/c" also keeps the whole path, since the dot is before the slash.
   */
  public static String[] splitExt(String path) {
    String fileName = path;
    String ext = "";
    int pos = path.lastIndexOf('/');
    int extPos = path.lastIndexOf('.');
    if (extPos > pos) {
      while (++pos < extPos) {
        if ((path.charAt(pos) != '.')) {
          fileName = path.substring(0, extPos);
          ext = path.substring(extPos);
          break;
        }
      }
    }
    return new String[] { fileName, ext };
  }

  /**
   * The bytes as lowercase hex digits, two per byte.
   */
  public static String bytesToString(byte[] data) {
    return toHexString(data);
  }

  /**
   * Escapes backslashes and double quotes, for text written inside double quotes.
   */
  public static String escapeQuoted(String arg) {
    // Backslashes are doubled first. In the reverse order, the backslash added before each quote
    // would be doubled too, so a"b would become a\\"b instead of a\"b.
    return arg.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  public static byte[] toBytes(String arg) {
    return toUtf8(arg);
  }

  public static String toHexString(byte[] data) {
    return (data == null) ? null : toHexString(data, 0, data.length);
  }

  /**
   * Each byte gives two chars, high nibble first: byte -1 gives "ff" and byte 10 gives "0a".
   * Masking with 0xFF keeps the sign bits of negative bytes out of the index. offset+length must
   * not pass data.length.
   */
  public static String toHexString(byte[] data, int offset, int length) {
    if (data == null) {
      return null;
    }
    char[] hex = new char[2 * length];
    for (int i = offset, n = 0, last = offset + length; i < last; ++i) {
      byte b = data[i];
      hex[n++] = hexDigits[(b & 0xFF) >> 4 & 0xF];
      hex[n++] = hexDigits[b & 0xF];
    }
    return new String(hex);
  }

  /**
   * A null date formats the current time. A new SimpleDateFormat per call avoids sharing an
   * instance that is not thread-safe.
   */
  public static String toIso8601String(Date arg) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
        Locale.US);
    return dateFormat.format((arg == null) ? new Date() : arg);
  }

  public static String toIso8601String(long arg) {
    return toIso8601String(new Date(arg));
  }

  public static String toJsonString(Map arg) {
    return (arg == null) ? null : new JSONObject(arg).toString();
  }

  /**
   * If pretty printing throws JSONException, the compact single-line form is returned instead.
   */
  public static String toPrettyJsonString(Map arg) {
    String result;
    if (arg == null) {
      result = null;
    } else try {
      result = PrettyJSONStringer.prettyString(new JSONObject(arg));
    } catch (JSONException ignored) {
      result = new JSONObject(arg).toString();
    }
    return result;
  }

  public static String toPrettyJsonString(JSONObject arg) {
    try {
      return PrettyJSONStringer.prettyString(arg);
    } catch (JSONException ignored) {
      return arg.toString();
    }
  }

  /**
   * Uses form-encoding rules, so a space becomes "+". UTF-8 is always present, so the catch never
   * runs.
   */
  public static String toUrlEncodedString(String arg) {
    try {
      arg = URLEncoder.encode(arg, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException exc) {
      // won't happen
    }
    return arg;
  }

  public static byte[] toUtf8(String arg) {
    return arg.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Trims, cuts to maxLen chars, then trims again. If the last kept char is a high surrogate, one
   * fewer is kept so a pair is not split. With maxLen 3 and "ab" followed by an emoji, index 2 is
   * a high surrogate, so the result is "ab".
   */
  public static String trimString(final String arg, int maxLen) {
    String str = (arg == null) ? null : arg.trim();
    if ((str != null) && (str.length() > maxLen)) {
      if ((maxLen > 0) && Character.isHighSurrogate(str.charAt(maxLen - 1))) {
        --maxLen;
      }
      str = str.substring(0, maxLen).trim();
    }
    return str;
  }

  /**
   * Discards every write; copyStreams uses it when the output is null.
   */
  private static class NullOutputStream extends OutputStream {
    @Override
    public void close() {
    }
    @Override
    public void flush() {
    }
    @Override
    public void write(int b) {
    }
    @Override
    public void write(byte[] b) {
    }
    @Override
    public void write(byte[] b, int off, int len) {
    }
  }
}
