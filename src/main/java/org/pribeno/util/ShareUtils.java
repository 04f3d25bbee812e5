/*
 * Resolves Android content and file URIs into contact IDs, display names, sizes and local file
 * paths by querying the ContentResolver, and closes each cursor it opens in a finally block.
 * getPathFromUri asks the provider for a DATA path first. When that yields nothing, it copies the
 * content into the app temp directory under its display name and returns the copy's path.
 * handleUriToPath wraps that lookup and turns a null URI or empty path into
 * IllegalArgumentException.
 */
package org.pribeno.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.pribeno.juiker.response.Guava;

public class ShareUtils {

  public static int getContactID(Context context, Uri contactUri) {
    // From API 16 the six-argument query passes a null CancellationSignal; older versions use the
    // five-argument form.
    final Cursor cursor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
        ? context.getContentResolver().query(contactUri, null, null, null, null, null)
        : context.getContentResolver().query(contactUri, null, null, null, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
        // Reads the first row's _ID as text and parses it; a non-numeric value throws
        // NumberFormatException, and no row returns -1.
        return Integer.parseInt(cursor.getString(columnIndex));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1;
  }

  public static String getFileName(Context context, Uri uri) {
    final String[] projection = {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
    final Cursor cursor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
        ? context.getContentResolver().query(uri, projection, null, null, null, null)
        : context.getContentResolver().query(uri, projection, null, null, null);
    String result = "";
    try {
      if (cursor != null && cursor.moveToNext()) {
        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        String name = cursor.getString(columnIndex);
        // With no display name, a name is built from the current time in milliseconds and the MIME
        // type's extension, so image/png becomes "<millis>.png"; if both are empty the result
        // stays "".
        if (Guava.Strings.isNullOrEmpty(name)) {
          columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
          String mime = cursor.getString(columnIndex);
          if (!Guava.Strings.isNullOrEmpty(mime)) {
            MimeTypeMap mime_type_map = MimeTypeMap.getSingleton();
            result = mime_type_map.getExtensionFromMimeType(mime);
            result = System.currentTimeMillis() + "." + result;
          }
        } else {
          result = name;
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  public static int getFileSize(Context context, Uri uri) {
    final String[] projection = null;
    final Cursor cursor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
        ? context.getContentResolver().query(uri, projection, null, null, null, null)
        : context.getContentResolver().query(uri, projection, null, null, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        final int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
        // Returns -1 when the SIZE column is absent; with no row at all the method returns 0.
        return columnIndex > 0 ? cursor.getInt(columnIndex) : columnIndex;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0;
  }

  /**
   * Get file path from content resolver.
   */
  public static String getPathFromContentResolver(Context context, Uri uri) {
    Cursor cursor = null;
    String path = null;
    String[] projection = {MediaStore.Files.FileColumns.DATA};
    try {
      ContentResolver contentResolver = context.getContentResolver();
      cursor = contentResolver.query(uri, projection, null, null, null);
      if (cursor == null || cursor.getCount() == 0) {
        return null;
      }
      // getColumnIndexOrThrow raises IllegalArgumentException when the provider has no DATA
      // column; that and any other exception are printed and leave path null.
      int columnIndex = cursor
          .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
      cursor.moveToFirst();
      path = cursor.getString(columnIndex);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return path;
  }

  /**
   * Get file path from uri.
   */
  public static String getPathFromUri(Context context, Uri uri) {
    String scheme = uri.getScheme();
    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      String result = getPathFromContentResolver(context, uri);
      if (result == null) {
        // Falls back to copying the content locally when the provider exposes no usable path.
        result = handleKitkatContentUri(context, uri);
      }
      return result;
    }
    if (ContentResolver.SCHEME_FILE.equals(scheme)) {
      return uri.getPath();
    }
    return null;
  }

  public static String handleKitkatContentUri(Context context, Uri uri) {
    // getName keeps only the last path segment of the display name, so "a/b.txt" becomes "b.txt".
    String fileName = new File(getFileName(context, uri)).getName();
    File tempRoot = FileUtils.getTempDir(context);
    File file = new File(tempRoot, fileName);
    if (file.exists()) {
      file = new File(tempRoot, fileName);
    }
    try {
      // Refuses to write outside the temp directory; an empty name resolves to the directory
      // itself and fails this check, returning null.
      if (!isInsideDir(tempRoot, file)) {
        return null;
      }
      FileUtils.copyFromUri(context, uri, file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return file.getAbsolutePath();
  }

  private static boolean isInsideDir(File dir, File file) throws IOException {
    // The trailing separator stops a sibling such as "cache2" from passing as inside "cache";
    // canonical paths resolve ".." and symlinks first.
    String dirPath = dir.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(dirPath);
  }

  public static String handleUriToPath(Context context, Uri uri, int limitSize) {
    if (uri == null) {
      throw new IllegalArgumentException();
    }
    String path = getPathFromUri(context, uri);
    // Both failures surface as IllegalArgumentException without a message.
    if (TextUtils.isEmpty(path)) {
      throw new IllegalArgumentException();
    }
    return path;
  }
}
