package com.yahoo.mobile.client.share.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.apps.BinaryConfig;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Util is a handy Utility Class to make writing Java easier.
 */
public final class Util {

    public static final String UTF8_ENCODING = "UTF-8";

    /** Char used to separate records */
    public static final char RECORD_SEPARATOR = 30;
    /** Char used to separate groups */
    public static final char GROUP_SEPARATOR = 29;
    /** Char used to separate units */
    public static final char UNIT_SEPARATOR = 31;

    /**
     * These two chars separate entries, and a type from its name, in persisted entry strings.
     * Changing either makes strings already stored unreadable.
     */
    private static final char ENTRY_SEPARATOR = '±';
    private static final char KEY_SEPARATOR = '²';

    public static final String ENC_UTF_8 = UTF8_ENCODING;

    // Object indicators for SharedPreference storage
    private final static String HASHMAP_LENGTH = "length";
    /**
     * These markers are stored in place of a container. A retrieved string equal to one of them is
     * read back as a nested container.
     */
    private final static String HASHMAP_OBJ_REP = "###HASHM###";
    private final static String HASHMAP_KEY_IDENTIFIER = "%KEY%";
    private final static String HASHMAP_VALUE_IDENTIFIER = "%VAL%";

    private final static String VECTOR_OBJ_REP = "###VECTOR###";
    private final static String OBJECTARR_OBJ_REP = "###OBJECTARR###";

    // regex pattern to match an email address
    public static final Pattern EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\/\\'\\!\\#\\$\\&\\*\\=\\?\\^\\`\\{\\}\\|\\~\\+]{1,256}" +
            "\\@" +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" +
            "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+");

    // char array to help with HEX generation
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Joins the toString() of each element of the list, using <code>separator</code>
     * between entries (like Python's join).
     *
     * @param iterator  The list to get elements from
     * @param separator separator char
     * @return The joined string, or an empty string if the list is null or empty
     */
    public static String listToString(final List<?> iterator, final char separator) {
        // toString() is called on each element, so elements must not be null.
        if (isEmpty(iterator)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        Iterator<?> it = iterator.iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());

            if (it.hasNext()) {
                sb.append(separator);
            }
        }

        return sb.toString();
    }


    /**
     * Replaces the value for a query parameter on the Uri, or adds a new key and value if no
     * key exists.
     *
     * @param uri
     * @param key
     * @param value
     * @return new Uri that has the replaced/added query parameter
     */
    public static Uri replaceOrAddQueryParameter(final Uri uri, final String key, final String value) {
        // A null or empty Uri returns null. A blank or "null" key returns the input unchanged.
        if (isEmpty(uri)) {
            return null;
        } else if (isEmpty(key)) {
            return uri;
        }

        // Only scheme, authority and path are copied into the new Uri, so a fragment on the input
        // is not carried over.
        Uri.Builder uriBuilder = new Uri.Builder().build().buildUpon()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath());

        Set<String> paramNames = uri.getQueryParameterNames();
        for (String paramName : paramNames) {
            if (!key.equals(paramName)) {
                uriBuilder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
            }
        }

        // A null, blank or "null" value is written as an empty value, e.g. "?k=".
        uriBuilder.appendQueryParameter(key, isEmpty(value) ? "" : value);

        return uriBuilder.build();
    }


    /**
     * Copies the contents of an InputStream to an OutputStream
     *
     * @param in  the stream to read from
     * @param out the stream to write to
     * @throws IOException
     * @deprecated
     */
    @Deprecated
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed here; the caller owns both. A read of zero bytes just loops
        // again.
        final int CHUNK = 8192;

        byte[] iobuffer = new byte[CHUNK];
        int read;
        try {
            while (true) {
                read = in.read(iobuffer, 0, CHUNK);

                if (read == -1) {
                    // EOS
                    break;
                } else {
                    // Write to your file
                    out.write(iobuffer, 0, read);
                    iobuffer = new byte[CHUNK];
                }
            }

            out.flush();
        } catch (NullPointerException e) {
            // A null stream ends the copy without flushing
        }
    }


    public static String getConfigAppId(Context ctx) {
        return getSharedPrefsId(ctx);
    }

    /**
     * Gets the config app id, suffixed with the given name if it is not empty.
     */
    public static String getConfigAppId(String suffix, Context ctx) {
        // Example: package "com.example.app" with suffix "ads" gives "com.example.app.ads". A
        // blank or "null" suffix gives the package name alone.
        if (isEmpty(suffix)) {
            return getSharedPrefsId(ctx);
        }
        return getSharedPrefsId(ctx) + "." + suffix;
    }

    /**
     * Gets a big-endian long from 8 bytes.
     *
     * @param arr     the arr
     * @param index   the index
     * @param reverse wrap the indices around the array length if true
     * @return long from byte
     */
    public static long getLongFromByte(byte[] arr, final int index, final boolean reverse) {
        // Big-endian: arr[index] is the high byte. The & 0xFF stops sign extension, and the cast
        // to long before shifting keeps shifts of 32 and more from wrapping in int. Example:
        // {0,0,0,0,0,0,1,(byte) 0x80} at index 0 gives 384.
        long value;

        if (reverse) {
            // Indices wrap, so a 4-byte array read at index 2 uses bytes 2,3,0,1,2,3,0,1.
            value = ((long) (arr[(index + 0) % arr.length] & 0xFF) << 56) |
                    ((long) (arr[(index + 1) % arr.length] & 0xFF) << 48) |
                    ((long) (arr[(index + 2) % arr.length] & 0xFF) << 40) |
                    ((long) (arr[(index + 3) % arr.length] & 0xFF) << 32) |
                    ((long) (arr[(index + 4) % arr.length] & 0xFF) << 24) |
                    ((long) (arr[(index + 5) % arr.length] & 0xFF) << 16) |
                    ((long) (arr[(index + 6) % arr.length] & 0xFF) << 8) |
                    (arr[(index + 7) % arr.length] & 0xFF);
        } else {
            // index + 7 must lie inside the array.
            value = ((long) (arr[index + 0] & 0xFF) << 56) |
                    ((long) (arr[index + 1] & 0xFF) << 48) |
                    ((long) (arr[index + 2] & 0xFF) << 40) |
                    ((long) (arr[index + 3] & 0xFF) << 32) |
                    ((long) (arr[index + 4] & 0xFF) << 24) |
                    ((long) (arr[index + 5] & 0xFF) << 16) |
                    ((long) (arr[index + 6] & 0xFF) << 8) |
                    (arr[index + 7] & 0xFF);
        }

        return value;
    }


    /**
     * Hex string to byte array byte [ ].
     *
     * @param s the s
     * @return the byte [ ]
     */
    public static byte[] hexStringToByteArray(final String s) {
        if (isEmpty(s)) {
            return null;
        }

        int len = s.length();
        if (len % 2 != 0) {
            return null;
        }

        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Example: "0aFF" gives {0x0A, (byte) 0xFF}; letter case does not matter. Blank,
            // "null" or odd-length input returns null.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    // ----------CONVERT BINARY TO STRING----------

    /**
     * Converts each char of the string to its low byte.
     */
    public static final byte[] getBytesFromString(String str) {
        final int strlen = str.length();
        byte[] out = new byte[strlen];
        for (int i = 0; i < strlen; i++) {
            out[i] = (byte) (str.charAt(i) & 0xFF);
        }
        return out;
    }

    public static final String getStringFromBytes(byte[] bytes) {
        return getStringFromBytes(bytes, 0, bytes.length);
    }

    /**
     * Converts each byte to a char in the range 0-255.
     */
    public static final String getStringFromBytes(byte[] bytes, int offset, int length) {
        // offset + length must not pass bytes.length.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (bytes[i + offset] & 0xFF);
        }
        return new String(out);
    }

    // ----------CONVERT STRING TO UTF8----------

    /**
     * Get a byte array from the given String, which represents Modified UTF-8
     * (like compiled resources)
     *
     * @param s String to convert
     * @return a byte[] representing UTF-8 encoding without zero bytes
     */
    public static final byte[] getUTF8Bytes(String s) {
        // Returns null, not an empty array, for input that isEmpty(String) treats as empty,
        // including "null".
        if (isEmpty(s)) {
            return null;
        }

        int len = s.length();
        // Every char needs at most three bytes, so 3 * len always fits. Surrogate halves are
        // encoded separately as three bytes each, as Modified UTF-8 does.
        byte[] utf8Bytes = new byte[3 * len];
        int utf8Len = 0;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                utf8Bytes[utf8Len++] = (byte) c;
            } else if (c < 0x800) {
                // Example: 'é' (0xE9) becomes 0xC3 0xA9.
                utf8Bytes[utf8Len++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                utf8Bytes[utf8Len++] = (byte) (0x80 | (c & 0x3F));
            } else {
                // Example: '€' (0x20AC) becomes 0xE2 0x82 0xAC.
                utf8Bytes[utf8Len++] = (byte) (0xE0 | ((c >> 12) & 0xF));
                utf8Bytes[utf8Len++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                utf8Bytes[utf8Len++] = (byte) (0x80 | (c & 0x3F));
            }
        }

        // The buffer is returned as is only when every char took three bytes; otherwise it is
        // trimmed to the bytes written.
        if (utf8Len < utf8Bytes.length) {
            byte[] newBytes = new byte[utf8Len];
            System.arraycopy(utf8Bytes, 0, newBytes, 0, utf8Len);
            utf8Bytes = newBytes;
        }

        return utf8Bytes;
    }

    public static final String getUTF8String(String s) {
        byte[] bytes = getUTF8Bytes(s);
        if (bytes == null) {
            return null;
        }

        char[] chars = new char[bytes.length];
        for (int i = chars.length; i > 0; ) {
            i--;
            chars[i] = (char) (0xFF & bytes[i]);
        }

        String utf8 = new String(chars);

        return utf8;
    }

    public static final String toHexString(byte[] b, int offset, int len) {
        char[] buf = new char[len * 2];
        for (int i = offset, p = 0, end = offset + len; i < end; ++i) {
            // The 0x0F mask drops the sign extension of negative bytes, so (byte) 0xFF gives "ff".
            // Output is lowercase.
            buf[p++] = HEX_DIGITS[(b[i] >> 4) & 0x0F];
            buf[p++] = HEX_DIGITS[b[i] & 0x0F];
        }
        return new String(buf);
    }


    /**
     * Appends the byte value as a %-escaped hex pair.
     */
    public static final void encodeHex(StringBuffer toAppendTo, int c) {
        toAppendTo.append('%');
        // Only the low eight bits of c are written, so 0x2F gives "%2f".
        toAppendTo.append(HEX_DIGITS[(c >> 4) & 0x0F]);
        toAppendTo.append(HEX_DIGITS[c & 0x0F]);
    }

    public static final void appendURLEncode(StringBuffer toAppendTo, String s) {
        appendURLEncode(toAppendTo, s, true);
    }

    /**
     * Appends the string URL-encoded, writing non-ASCII characters as %-escaped UTF-8 bytes.
     */
    public static final void appendURLEncode(StringBuffer toAppendTo, String s, boolean space_as_plus) {
        if (s == null) {
            return;
        }

        char[] chars = s.toCharArray();
        int len = chars.length;
        char c;
        for (int i = 0; i < len; i++) {
            c = chars[i];
            // ASCII letters, digits and "-_.~" pass through unchanged; every other char is
            // escaped.
            if (((c >= 'a') && (c <= 'z')) || ((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')) || (c == '-') || (c == '_') || (c == '.') || (c == '~')) {
                toAppendTo.append(c);
            } else if (c == ' ') {
                if (space_as_plus) {
                    toAppendTo.append("+");
                } else {
                    toAppendTo.append("%20");
                }
            } else {
                // Example with space_as_plus true: "a b/é" becomes "a+b%2f%c3%a9". Chars above
                // 0x7FF are written as three bytes, and each surrogate half is escaped on its own.
                if (c <= 127) {
                    encodeHex(toAppendTo, c);
                } else if (c <= (char) 2047) {
                    encodeHex(toAppendTo, (0xC0 | c >> 6));
                    encodeHex(toAppendTo, (0x80 | c & 0x3F));
                } else {
                    encodeHex(toAppendTo, (0xE0 | c >> 12));
                    encodeHex(toAppendTo, (0x80 | (c >> 6) & 0x3F));
                    encodeHex(toAppendTo, (0x80 | c & 0x3F));
                }
            }
        }
    }

    /**
     * Appends 0 s in front of the input to the given length.
     * <p/>
     * Will right trim if the input is longer than the expected length.
     *
     * @param buf
     * @param input
     * @param expectedLength
     */
    public static final void appendZeroLeading(StringBuffer buf, String input, int expectedLength) {
        // Example: ("42", 5) appends "00042", and ("123456", 3) appends "123", keeping the leading
        // characters. input must not be null.
        int len = input.length();
        if (len > expectedLength) {
            input = input.substring(0, expectedLength);
        } else if (len < expectedLength) {
            for (int i = len; i < expectedLength; i++) {
                buf.append('0');
            }
        }
        buf.append(input);
    }

    /**
     * Fills a template: %1-%9 insert the value at that position, %s inserts the next value
     * in order and %% keeps a single '%'.
     */
    public static final String buildString(String template, final Object[] values) {
        // Example: template "%2-%s %% %x" with {"a", "b"} gives "b-a % x". %1-%9 are one-based. %s
        // keeps its own counter, which %1-%9 do not advance. A position with no value appends
        // nothing, and a null value prints as "<null>".
        if (template == null) {
            return "";
        } else if (values == null) {
            return template;
        }

        final int len = template.length();

        StringBuffer sb = new StringBuffer(len + values.length * 16 + 16);

        int escaped = 0;
        int start = 0;
        int offset = 0;
        while (true) {
            escaped = template.indexOf('%', escaped);

            if (escaped == -1) {
                break;
            }

            sb.append(template.substring(start, escaped));
            escaped++;

            // A '%' as the last character gives escaped == len, so start moves past it and it is
            // dropped.
            if (escaped != len) {
                char ch = template.charAt(escaped);
                if (ch >= '1' && ch <= '9') {
                    // The escaped character is a digit
                    short idx = (short) (ch - '1');
                    if (idx < values.length) {
                        if (values[idx] == null) {
                            sb.append("<null>");
                        } else {
                            sb.append(values[idx]);
                        }
                    }
                } else if (ch == 's') {
                    if (offset < values.length) {
                        if (values[offset] == null) {
                            sb.append("<null>");
                        } else {
                            sb.append(values[offset]);
                        }
                    }
                    offset++;
                } else if (ch == '%') {
                    // %% keeps the second '%' as text
                    start = escaped;
                    escaped++;
                    continue;
                } else {
                    // Any other char drops only the '%'
                    start = escaped;
                    continue;
                }

                escaped++;
            }
            start = escaped;
        }
        sb.append(template.substring(start));

        return sb.toString();
    }

    public static final String buildString(String template,
                                           final Object param) {
        return buildString(template, new Object[]{param});
    }

    // ---------- COMBINE SPLIT ----------

    /**
     * Splits the string at each occurrence of the delimiter.
     *
     * @param src A String
     * @param tok A delimiter
     * @return the parts, including empty ones, or null if src is null
     */
    public static final String[] split(String src, char tok) {
        // Example: "a,,b" with ',' gives {"a", "", "b"}, and "a," gives {"a", ""}. A string with
        // no separator returns a one-element array holding src itself.
        if (src == null) {
            return null;
        }
        final int len = src.length();

        int endOfWord = len;
        int max = 1;
        // The backward scan counts separators so the array is sized once. It leaves endOfWord at
        // the first separator, so the second pass starts there.
        for (int i = len - 1; i >= 0; i--) {
            if (src.charAt(i) == tok) {
                endOfWord = i;
                max++;
            }
        }

        final String[] out = new String[max];
        if (max == 1) {
            out[0] = src;
        } else {
            max--;
            int wordHead = 0;
            int outIdx = 0;
            for (int i = endOfWord; i < len; i++) {
                if (src.charAt(i) == tok) {
                    out[outIdx] = src.substring(wordHead, i);
                    wordHead = i + 1;
                    outIdx++;
                    // max now holds the number of separators. After the last one the loop stops,
                    // and the tail is taken by the substring below.
                    if (outIdx >= max) {
                        break;
                    }
                }
            }
            out[outIdx] = src.substring(wordHead);
        }
        return out;
    }

    // ---------- STRING IS EQUAL ----------

    /**
     * Determines if two objects are equal, supports null values. This is a
     * safety net since .equals() will crash if the variable is null.
     *
     * @param a Object.
     * @param b Object.
     * @return True if a equals b or both are null, false otherwise.
     */
    public static final boolean isEqual(Object a, Object b) {
        // The result follows a.equals(b), so argument order matters when equals is not symmetric.
        if (a != null) {
            return a.equals(b);
        }
        return b == null;
    }

    /**
     * Convert dips (density independent pixels) to pixels (regular pixels drawn to screen)
     *
     * @param dips
     * @param ctx
     * @return pixels
     */
    public static double convertDipsToPixels(double dips, Context ctx) {
        // Returns -1 without a Context. Example: at density 2.0, 16 dips become 32 pixels.
        if (ctx == null) {
            return -1;
        }

        return (dips * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Convert pixels (regular pixels drawn to screen) to dips (density independent pixels)
     *
     * @param pixels
     * @param ctx
     * @return dips
     */
    public static double convertPixelsToDips(double pixels, Context ctx) {
        if (ctx == null) {
            return -1;
        }

        // Example: at density 3.0, 48 pixels become 16 dips.
        return (pixels / ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Layout: name holds a marker string, name + "length" holds the count, and element i is stored
     * under name + i. Nested containers use name + i as their own name. Elements of types not
     * listed below are not written. Nothing is saved until the caller applies or commits the
     * editor.
     */
    public static void storeObjectArray(String name, Object[] array, Editor editor) {
        if (editor == null) {
            return;
        }

        // A null or empty array removes only the length entry, so a later retrieveObjectArray
        // returns null.
        if (isEmpty(array)) {
            editor.remove(name + HASHMAP_LENGTH);
            return;
        }

        // SharedPreferences doesn't support storing arrays, so store a marker string
        editor.putString(name, OBJECTARR_OBJ_REP);

        // Keep a bookmark for the length
        editor.putInt(name + HASHMAP_LENGTH, array.length);

        Object value;
        // Example: name "tabs" with two elements writes "tabs" = "###OBJECTARR###", "tabslength" =
        // 2, then "tabs0" and "tabs1".
        for (int i = 0; i < array.length; i++) {
            value = array[i];
            if (value instanceof String) {
                editor.putString(name + i, (String) array[i]);
            } else if (value instanceof Boolean) {
                editor.putBoolean(name + i, (Boolean) array[i]);
            } else if (value instanceof Integer) {
                editor.putInt(name + i, (Integer) array[i]);
            } else if (value instanceof Long) {
                editor.putLong(name + i, (Long) array[i]);
            } else if (value instanceof Float) {
                editor.putFloat(name + i, (Float) array[i]);
            } else if (value instanceof Object[]) {
                storeObjectArray(name + i, (Object[]) array[i], editor);
            } else if (value instanceof Vector<?>) {
                storeVector(name + i, (Vector<?>) array[i], editor);
            } else if (value instanceof HashMap<?, ?>) {
                storeHashMap(name + i, (HashMap<?, ?>) array[i], editor);
            } else if (value == null) {
                // remove the key if exists
                editor.remove(name + i);
            }
        }
    }

    public static Object[] retrieveObjectArray(String name, SharedPreferences prefs) {
        // A missing length returns null. A length stored with another type makes getInt throw
        // ClassCastException, which is caught below.
        int length = prefs.getInt(name + HASHMAP_LENGTH, -1);

        if (length == -1) {
            return null;
        }

        try {
            Object[] array = new Object[length];
            // Load the whole set of prefs
            Map<String, ?> map = prefs.getAll();
            Object value;
            // One getAll snapshot serves all reads at this level. Values come back as the type
            // they were stored with.
            for (int i = 0; i < length; i++) {
                value = map.get(name + i);
                // A missing or null element stays null at its index, so the array keeps its stored
                // length.
                if (value != null) {
                    if (VECTOR_OBJ_REP.equals(value)) {
                        array[i] = retrieveVector(name + i, prefs);
                    } else if (OBJECTARR_OBJ_REP.equals(value)) {
                        array[i] = retrieveObjectArray(name + i, prefs);
                    } else if (HASHMAP_OBJ_REP.equals(value)) {
                        array[i] = retrieveHashMap(name + i, prefs);
                    } else {
                        array[i] = value;
                    }
                }
            }
            return array;
        } catch (ClassCastException e) {
            // Unexpected stored type
            return null;
        }
    }

    public static void storeVector(String name, Vector<?> vector, Editor editor) {
        if (editor == null) {
            return;
        }

        if (isEmpty(vector)) {
            editor.remove(name + HASHMAP_LENGTH);
            return;
        }

        // SharedPreferences doesn't support storing vectors, so let's store as a string
        editor.putString(name, VECTOR_OBJ_REP);

        // Keep a bookmark for the length
        editor.putInt(name + HASHMAP_LENGTH, vector.size());

        for (int i = 0; i < vector.size(); i++) {
            if (vector.elementAt(i) instanceof String) {
                editor.putString(name + i, (String) vector.elementAt(i));
            } else if (vector.elementAt(i) instanceof Boolean) {
                editor.putBoolean(name + i, (Boolean) vector.elementAt(i));
            } else if (vector.elementAt(i) instanceof Integer) {
                editor.putInt(name + i, (Integer) vector.elementAt(i));
            } else if (vector.elementAt(i) instanceof Long) {
                editor.putLong(name + i, (Long) vector.elementAt(i));
            } else if (vector.elementAt(i) instanceof Float) {
                editor.putFloat(name + i, (Float) vector.elementAt(i));
            } else if (vector.elementAt(i) instanceof Vector<?>) {
                storeVector(name + i, (Vector<?>) vector.elementAt(i), editor);
            } else if (vector.elementAt(i) instanceof Object[]) {
                storeObjectArray(name + i, (Object[]) vector.elementAt(i), editor);
            } else if (vector.elementAt(i) instanceof HashMap<?, ?>) {
                storeHashMap(name + i, (HashMap<?, ?>) vector.elementAt(i), editor);
            } else if (vector.elementAt(i) == null) {
                // remove the key if exists
                editor.remove(name + i);
            }
        }
    }

    public static Vector<?> retrieveVector(String name, SharedPreferences prefs) {
        int length = prefs.getInt(name + HASHMAP_LENGTH, -1);

        if (length == -1) {
            return null;
        }

        try {
            Vector<Object> vector = new Vector<Object>(length);
            // Load the whole set of prefs
            Map<String, ?> map = prefs.getAll();
            Object value;
            for (int i = 0; i < length; i++) {
                value = map.get(name + i);
                // A missing element is skipped rather than added as null, so the vector can be
                // shorter than the stored length, and later elements move down.
                if (value != null) {
                    if (VECTOR_OBJ_REP.equals(value)) {
                        vector.addElement(retrieveVector(name + i, prefs));
                    } else if (OBJECTARR_OBJ_REP.equals(value)) {
                        vector.addElement(retrieveObjectArray(name + i, prefs));
                    } else if (HASHMAP_OBJ_REP.equals(value)) {
                        vector.addElement(retrieveHashMap(name + i, prefs));
                    } else {
                        vector.addElement(value);
                    }
                }
            }
            return vector;
        } catch (ClassCastException e) {
            // Unexpected stored type
            return null;
        }
    }

    /**
     * Keys go under "%KEY%" + name + i and values under "%VAL%" + name + i. The key and value of
     * one entry share i, taken from the map's iteration order. The caller must apply or commit the
     * editor.
     */
    public static void storeHashMap(String name, HashMap<?, ?> map, Editor editor) {
        if (editor == null) {
            return;
        }

        if (isEmpty(map)) {
            editor.remove(name + HASHMAP_LENGTH);
            return;
        }

        // SharedPreferences doesn't support storing maps, so let's store as a string
        editor.putString(name, HASHMAP_OBJ_REP);

        Set<?> keyList = map.entrySet();
        Iterator<?> keys = keyList.iterator();
        int i = 0;
        // Keep a bookmark for the length
        editor.putInt(name + HASHMAP_LENGTH, map.size());

        while (keys.hasNext()) {
            Entry<?, ?> _e = (Entry<?, ?>) keys.next();
            Object key = _e.getKey();
            Object value = _e.getValue();

            // Toss the key in
            if (key instanceof String) {
                editor.putString(HASHMAP_KEY_IDENTIFIER + name + i, (String) key);
            } else if (key instanceof Boolean) {
                editor.putBoolean(HASHMAP_KEY_IDENTIFIER + name + i, (Boolean) key);
            } else if (key instanceof Integer) {
                editor.putInt(HASHMAP_KEY_IDENTIFIER + name + i, (Integer) key);
            } else if (key instanceof Long) {
                editor.putLong(HASHMAP_KEY_IDENTIFIER + name + i, (Long) key);
            } else if (key instanceof Float) {
                editor.putFloat(HASHMAP_KEY_IDENTIFIER + name + i, (Float) key);
            } else if (key instanceof HashMap<?, ?>) {
                storeHashMap(HASHMAP_KEY_IDENTIFIER + name + i, (HashMap<?, ?>) key, editor);
            } else if (key instanceof Vector<?>) {
                storeVector(HASHMAP_KEY_IDENTIFIER + name + i, (Vector<?>) key, editor);
            } else if (key instanceof Object[]) {
                storeObjectArray(HASHMAP_KEY_IDENTIFIER + name + i, (Object[]) key, editor);
            } else if (key == null) {
                // remove the key if exists
                editor.remove(HASHMAP_KEY_IDENTIFIER + name + i);
            }

            // Toss the value in
            if (value instanceof String) {
                editor.putString(HASHMAP_VALUE_IDENTIFIER + name + i, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(HASHMAP_VALUE_IDENTIFIER + name + i, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(HASHMAP_VALUE_IDENTIFIER + name + i, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(HASHMAP_VALUE_IDENTIFIER + name + i, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(HASHMAP_VALUE_IDENTIFIER + name + i, (Float) value);
            } else if (value instanceof HashMap<?, ?>) {
                storeHashMap(HASHMAP_VALUE_IDENTIFIER + name + i, (HashMap<?, ?>) value, editor);
            } else if (value instanceof Object[]) {
                storeObjectArray(HASHMAP_VALUE_IDENTIFIER + name + i, (Object[]) value, editor);
            } else if (value instanceof Vector<?>) {
                storeVector(HASHMAP_VALUE_IDENTIFIER + name + i, (Vector<?>) value, editor);
            } else if (value == null) {
                // remove the key if exists
                editor.remove(HASHMAP_VALUE_IDENTIFIER + name + i);
            }

            i++;
        }
    }

    public static HashMap<?, ?> retrieveHashMap(String name, SharedPreferences prefs) {
        int length = prefs.getInt(name + HASHMAP_LENGTH, -1);

        if (length == -1) {
            return null;
        }

        try {
            // Each index gives one entry. A missing key becomes a null key, and a key equal to an
            // earlier one overwrites that entry.
            HashMap<Object, Object> map = new HashMap<Object, Object>(length);
            // Load the whole set of prefs
            Map<String, ?> allprefs = prefs.getAll();
            Object key;
            Object value;
            for (int i = 0; i < length; i++) {
                // GET THE KEY
                key = allprefs.get(HASHMAP_KEY_IDENTIFIER + name + i);
                // GET THE VALUE
                value = allprefs.get(HASHMAP_VALUE_IDENTIFIER + name + i);
                if (key != null) {
                    if (VECTOR_OBJ_REP.equals(key)) {
                        key = retrieveVector(HASHMAP_KEY_IDENTIFIER + name + i, prefs);
                    } else if (OBJECTARR_OBJ_REP.equals(key)) {
                        key = retrieveObjectArray(HASHMAP_KEY_IDENTIFIER + name + i, prefs);
                    } else if (HASHMAP_OBJ_REP.equals(key)) {
                        key = retrieveHashMap(HASHMAP_KEY_IDENTIFIER + name + i, prefs);
                    }
                }
                if (value != null) {
                    if (VECTOR_OBJ_REP.equals(value)) {
                        value = retrieveVector(HASHMAP_VALUE_IDENTIFIER + name + i, prefs);
                    } else if (OBJECTARR_OBJ_REP.equals(value)) {
                        value = retrieveObjectArray(HASHMAP_VALUE_IDENTIFIER + name + i, prefs);
                    } else if (HASHMAP_OBJ_REP.equals(value)) {
                        value = retrieveHashMap(HASHMAP_VALUE_IDENTIFIER + name + i, prefs);
                    }
                }

                // Add to map
                map.put(key, value);
            }
            return map;
        } catch (ClassCastException e) {
            // Unexpected stored type
            return null;
        }
    }

    public static void removeHashMap(String name, SharedPreferences prefs, Editor editor) {
        removeObject(name, prefs, editor);
    }

    /**
     * Removes a stored vector, object array or hash map, including nested ones.
     */
    public static void removeObject(String name, SharedPreferences prefs, Editor editor) {
        // The length is read from prefs, not the editor, so removals already queued in the same
        // edit do not hide it. The caller must apply or commit the editor.
        int length = prefs.getInt(name + HASHMAP_LENGTH, -1);
        editor.remove(name + HASHMAP_LENGTH);

        if (length == -1) {
            return;
        }

        Map<String, ?> map = prefs.getAll();
        Object value;
        for (int i = 0; i < length; i++) {
            value = map.get(name + i);
            editor.remove(name + i);
            // Elements recorded by a marker are removed recursively under name + i.
            if (VECTOR_OBJ_REP.equals(value) || OBJECTARR_OBJ_REP.equals(value) || HASHMAP_OBJ_REP.equals(value)) {
                removeObject(name + i, prefs, editor);
            }
        }
    }

    public static void removeObjectArray(String name, SharedPreferences prefs, Editor editor) {
        removeObject(name, prefs, editor);
    }

    public static void removeVector(String name, SharedPreferences prefs, Editor editor) {
        removeObject(name, prefs, editor);
    }

    /**
     * Unlike isEmpty(String), the text "null" is not empty here.
     */
    public static boolean isEmptyOrWhiteSpace(String in_) {
        return (in_ == null || in_.trim().length() == 0);
    }

    /**
     * Only ASCII letters and digits pass. An empty string returns true, and null throws.
     */
    public static boolean isAlphaNumeric(String in_) {
        in_ = in_.toLowerCase();
        String alphabets = "abcdefghijklmnopqrstuvwxyz01234567890";
        for (int i = 0; i < in_.length(); i++) {
            if (alphabets.indexOf(in_.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    public static String getSharedPrefsId(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * Blank strings and "null" in any case count as empty. Every check here that passes a String
     * key or value through isEmpty follows this rule, so a bundle key "NULL" is rejected.
     */
    public static boolean isEmpty(String in_) {
        return (in_ == null || in_.trim().length() == 0 || in_.trim().equalsIgnoreCase("null"));
    }

    public static boolean isEmpty(byte[] in_) {
        return (in_ == null || in_.length == 0);
    }

    public static boolean isEmpty(boolean[] in_) {
        return (in_ == null || in_.length == 0);
    }

    public static boolean isEmpty(long[] in_) {
        return (in_ == null || in_.length == 0);
    }

    public static boolean isEmpty(int[] in_) {
        return (in_ == null || in_.length == 0);
    }

    /**
     * No trimming or "null" check here. A String argument resolves to isEmpty(String), since that
     * overload is more specific.
     */
    public static boolean isEmpty(CharSequence in_) {
        return (in_ == null || in_.length() == 0);
    }

    public static boolean isEmpty(Uri in_) {
        return (in_ == null || in_.equals(Uri.EMPTY));
    }

    public static boolean isEmptyList(List<?> in_) {
        return isEmpty(in_);
    }

    public static boolean isEmptyArray(final Object[] in_) {
        return isEmpty(in_);
    }

    public static boolean isEmptyUri(Uri in_) {
        return isEmpty(in_);
    }

    /**
     * Short name of {@link #isEmpty(Uri)} used by older callers.
     */
    public static boolean a(Uri in_) {
        return isEmpty(in_);
    }

    public static boolean isNullOrEmpty(String in_) {
        return isEmpty(in_);
    }

    /**
     * @return true if both strings are null or both are equal
     */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Joins the items with the separator between them, e.g. [a, b] and ';' give "a;b".
     */
    public static String join(final List<?> items, final char separator) {
        if (isEmpty(items)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Lower-case hex of {@code len} bytes of {@code b} from {@code offset}.
     */
    public static String bytesToHex(byte[] b, int offset, int len) {
        return toHexString(b, offset, len);
    }

    /**
     * @return a shallow copy of the map, of the same class as the source
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map copyMap(Map source) throws IllegalAccessException, InstantiationException {
        if (source == null) {
            return null;
        }
        Map copy = source.getClass().newInstance();
        copy.putAll(source);
        return copy;
    }

    /**
     * @return the name of the app's shared preferences file
     */
    public static String getPreferencesName(Context ctx) {
        return getSharedPrefsId(ctx);
    }

    /**
     * @return the name of the app's shared preferences file
     */
    public static String getPrefsFilename(Context ctx) {
        return getSharedPrefsId(ctx);
    }

    public static boolean isEmpty(List<?> in_) {
        return (in_ == null || in_.size() == 0);
    }


    public static boolean isEmpty(Collection<?> in_) {
        return (in_ == null || in_.size() == 0);
    }

    public static boolean isEmpty(Map<?, ?> in_) {
        return (in_ == null || in_.size() == 0);
    }

    public static boolean isEmpty(Queue<?> in_) {
        return (in_ == null || in_.size() == 0);
    }

    public static boolean isEmpty(final Object[] in_) {
        return (in_ == null || in_.length == 0);
    }

    public static boolean isEmpty(SparseArray<?> in_) {
        return (in_ == null || in_.size() == 0);
    }

    public static boolean isEmpty(SparseIntArray in_) {
        return in_ == null || in_.size() == 0;
    }

    public static boolean isEmpty(final Bundle in_) {
        return (in_ == null || in_.size() == 0);
    }

    public static boolean isEmpty(final ContentValues in_) {
        return (in_ == null || in_.size() == 0);
    }

    /**
     * A closed cursor is not treated as empty here; hasData also checks for that.
     */
    public static boolean isEmpty(final Cursor in_) {
        return (in_ == null || in_.getCount() == 0);
    }

    public static boolean isEmpty(final JSONObject in_) {
        return (in_ == null || in_.length() == 0);
    }

    public static boolean isEmpty(final JSONArray in_) {
        return (in_ == null || in_.length() == 0);
    }

    public static boolean isEmpty(final ViewGroup in_) {
        return in_ == null || in_.getChildCount() == 0;
    }

    public static boolean isEmpty(final LongSparseArray in_) {
        return in_ == null || in_.size() == 0;
    }

    public static boolean hasData(final Cursor in_) {
        return ((isValid(in_)) && (in_.getCount() > 0));
    }

    public static boolean isValid(final Cursor in_) {
        return !(in_ == null || in_.isClosed());
    }

    //Check if your activity is still there
    public static boolean isFinishing(Activity activity) {
        // A null activity counts as finishing, so callers can skip work with one check.
        return ((activity == null) || activity.isFinishing());
    }

    /**
     * Returns true if the calling process is the one named after the application package.
     */
    public static boolean isMainProcess(Context context) {
        // Returns false when the process list is null or empty. A process whose name adds a suffix
        // to the package name does not count.
        Context appContext = context.getApplicationContext();
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (!isEmpty(processes)) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid && appContext.getPackageName().equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A partner build is one whose binary config names "partner" as its market.
     */
    public static boolean isPartnerBuild(final Context context) {
        String marketType = null;

        try {
            marketType = BinaryConfig.getInstance(context).getProperty("market", null);
        } catch (SecurityException e) {
            // marketType stays null, so a regular build is assumed
        }

        return "partner".equals(marketType);
    }

    public static boolean isNoDeepLinkBuild(final Context context) {
        String marketType = null;

        try {
            marketType = BinaryConfig.getInstance(context).getProperty("market", null);
        } catch (SecurityException e) {
            // marketType stays null, so the default build with deep links is assumed
        }

        // The constant goes first so a null marketType is safe
        if ("none".equals(marketType)) {
            return true;
        }
        return false;
    }

    public static String streamToString(InputStream stream) {
        return streamToString(stream, UTF8_ENCODING);
    }

    public static String streamToString(final java.io.InputStream _stream, final String _charset) {
        // A blank or "null" charset falls back to UTF-8.
        final String useCS = isEmpty(_charset) ? UTF8_ENCODING : _charset;
        //Using Java 6 scanner
        Scanner s = new java.util.Scanner(_stream, useCS);
        // "\\A" matches only at the start of input, so the whole stream becomes one token, and an
        // empty stream gives "". The stream is not closed here; the caller owns it.
        s.useDelimiter("\\A");
        final String userStr = s.hasNext() ? s.next() : "";
        return userStr;
    }

    /***
     * Returns true if the iterator is null or has no more elements.
     *
     * @param in_
     * @return true if there is nothing to iterate over
     */
    public static boolean canIterate(Iterator<?> in_) {
        return in_ == null || !in_.hasNext();
    }

    /**
     * Example: "hELLO wORLD" gives "Hello world". Blank or "null" input is returned unchanged.
     * Case conversion uses the default locale.
     */
    public static String capitalize(String in_) {
        if (isEmpty(in_)) {
            return in_;
        } else {
            return in_.substring(0, 1).toUpperCase() + in_.substring(1).toLowerCase();
        }
    }

    /**
     * Compares the two strings lexicographically
     *
     * @param s1 the String to be compared
     * @param s2 the String to be compared
     * @return 0 if s1 equals to s2; less than 0 if s1 is less than s2; and greater than 0 if s1 is greater than s2
     */
    public static int compareStrings(String s1, String s2) {
        // Null sorts after any non-null string, so sorting {null, "b", "a"} gives {"a", "b",
        // null}.
        if (s1 == null) {
            return (s2 == null) ? 0 : 1;
        } else if (s2 == null) {
            return -1;
        }

        return s1.compareTo(s2);
    }

    /**
     * Compares the two strings lexicographically, ignoring case differences
     *
     * @param s1 the String to be compared
     * @param s2 the String to be compared
     * @return 0 if s1 equals to s2; less than 0 if s1 is less than s2; and greater than 0 if s1 is greater than s2
     */
    public static int compareStringsIgnoreCase(String s1, String s2) {
        if (s1 == null) {
            return (s2 == null) ? 0 : 1;
        } else if (s2 == null) {
            return -1;
        }

        return s1.compareToIgnoreCase(s2);
    }

    /**
     * Merges byte arrays into one.
     *
     * @param sources sources to merge
     * @return the merged byte array
     */
    public static byte[] concat(byte[]... sources) {
        // No source may be null. The total length is summed in an int.
        int len = 0;
        for (byte[] source : sources) {
            len += source.length;
        }

        byte[] result = new byte[len];
        int currPos = 0;
        for (byte[] source : sources) {
            System.arraycopy(source, 0, result, currPos, source.length);
            currPos += source.length;
        }

        return result;
    }

    /**
     * Finds the given value in the array, comparing with equals() and allowing nulls.
     *
     * @param array the array to search
     * @param value the value to look for
     * @return the index of the first match, or -1 if there is none
     */
    public static <T> int contains(T[] array, T value) {
        // Returns an index, not a boolean. equals is called on the array element, not on value.
        if (isEmpty(array)) {
            return -1;
        }

        int index = 0;
        for (T element : array) {
            if (value == null && element == null || element != null && element.equals(value)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Determines if the point lies within the rectangle, edges included.
     *
     * @param x     x of the point
     * @param y     y of the point
     * @param rectX left of the rectangle
     * @param rectY top of the rectangle
     * @param w     width of the rectangle
     * @param h     height of the rectangle
     * @return true if the point is inside the rectangle
     */
    public static boolean isPointInRectangle(int x, int y, int rectX, int rectY, int w, int h) {
        // Edges are inclusive: a rectangle at (10,10) of size 5x5 contains (15,15), so w + 1 by h
        // + 1 points pass.
        if (x < rectX) return false;
        if (x > rectX + w) return false;
        if (y < rectY) return false;
        if (y > rectY + h) return false;
        return true;
    }

    /**
     * Get a string representation of the entryVector
     *
     * @param entryVector An entryVector <i>Vector&lt;String&gt;</i>
     * @return a string representation of the entry vector or null if it is null or empty
     */
    public static String entryVectorToString(Vector<String> entryVector) {
        // Elements are joined with '±', so an element containing '±' comes back as two elements
        // from stringToEntryVector.
        if (isEmpty(entryVector)) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(200);

            Enumeration<?> keys = entryVector.elements();
            while (keys.hasMoreElements()) {
                sb.append(keys.nextElement());
                if (keys.hasMoreElements()) {
                    sb.append(Util.ENTRY_SEPARATOR);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Load the bundle entry map off of shared preferences
     *
     * @param bundleKey   key used to identify the bundle when persisting the bundle to shared
     *                    preferences
     * @param sharedPrefs shared preferences on which to load the entry map
     * @return the saved off bundle entry map or null, if none exists
     */
    private static Map<String, String> loadBundleEntryMap(final String bundleKey,
                                                          final SharedPreferences sharedPrefs) {

        String entryMapString =
                sharedPrefs.getString("bund.per.names." + bundleKey, null);
        if (Util.isEmpty(entryMapString)) {
            // No entry map was saved off for this bundle
            return null;
        } else {
            // Load the bundle entry map from the shared preferences
            return stringToEntryMap(entryMapString);
        }
    }

    /**
     * Persist a bundle to shared preferences
     *
     * @param context   application or activity context
     * @param bundleKey key used to identify the bundle when persisting the bundle to shared
     *                  preferences
     * @param bundle    the bundle to persist
     */
    public static void persistBundle(final Context context, final String bundleKey,
                                     final Bundle bundle) {

        // A null context, an empty bundle or a blank or "null" key makes this a no-op.
        if (context == null || isEmpty(bundle) || isEmpty(bundleKey)) {
            return;
        }

        final SharedPreferences sharedPrefs =
                context.getSharedPreferences(getSharedPrefsId(context), 0);

        // Load the entry map off of shared preferences or create a new one if one does not exist
        // for this bundle
        Map<String, String> entryMap = loadBundleEntryMap(bundleKey, sharedPrefs);

        // Locking the bundle keeps out only other code that locks the same bundle while it is
        // iterated.
        synchronized (bundle) {

            // Names recorded by an earlier persist stay in the map, so getPersistedBundle returns
            // them along with the new ones.
            if (entryMap == null) {
                entryMap = new HashMap<>(bundle.size());
            }

            final Editor prefsEditor = sharedPrefs.edit();

            // Iterate through the bundle, adding each entry to shared prefs
            for (final String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                putTypedValue(
                        prefsEditor,
                        // prefs key, bundle name, entry name
                        "bund.per." + bundleKey + key,
                        value, key, entryMap);
            }

            // Persist the entry map
            prefsEditor.putString(
                    "bund.per.names." + bundleKey,
                    entryMapToString(entryMap));

            // apply writes asynchronously. The delete methods use commit, which blocks until
            // written.
            prefsEditor.apply();
        }
    }

    /**
     * Persist a ContentValues to shared preferences
     *
     * @param context        application or activity context
     * @param contentValuesKey key used to identify the content values when persisting the
     *                       content values to shared preferences
     * @param contentValues  the content values to persist
     */
    public static void persistContentValues(Context context,
                                            String contentValuesKey, ContentValues contentValues) {

        if (context == null || isEmpty(contentValues) || isEmpty(contentValuesKey)) {
            return;
        }

        SharedPreferences sharedPrefs =
                context.getSharedPreferences(getSharedPrefsId(context), 0);

        // Load the entry map off of shared preferences or create a new one if one does not exist
        // for these content values
        Map<String, String> entryMap = loadContentValuesEntryMap(contentValuesKey, sharedPrefs);

        synchronized (contentValues) {

            if (entryMap == null) {
                entryMap = new HashMap<>(contentValues.size());
            }

            Editor prefsEditor = sharedPrefs.edit();

            // Iterate through the content values, adding each entry to shared prefs
            for (Entry<String, Object> entry : contentValues.valueSet()) {

                String key = entry.getKey();
                Object value = contentValues.get(key);

                putTypedValue(
                        prefsEditor,
                        // prefs key, content values name, entry name
                        "contentvalues.per." + contentValuesKey + key,
                        value, key, entryMap);
            }

            // Persist the entry map
            prefsEditor.putString(
                    "contentvalues.per.contentvalues.names." + contentValuesKey,
                    entryMapToString(entryMap));

            prefsEditor.apply();
        }
    }

    /**
     * Helper function for putting a generic object onto SharedPreferences using putString,
     * putLong, etc and saving off its type
     *
     * @param prefsEditor        shared prefs editor
     * @param keyForPrefsStorage key with which to store the value in shared prefs
     * @param value              object to store
     * @param keyForEntryVector    key with which to store the value in the entry vector
     * @param entryVector     map with which to store the type information of the value for
     *                           later retrieval
     */
    private static void putTypedValue(final Editor prefsEditor, final String keyForPrefsStorage,
                                      final Object value, final String keyForEntryVector,
                                      final Map<String, String> entryVector) {

        if (value instanceof String) {
            prefsEditor.putString(keyForPrefsStorage, (String) value);
            // The type codes S, L, I, B and F are what getPersistedBundle and
            // getPersistedContentValues switch on. Any other value type is neither stored nor
            // recorded in the entry map.
            entryVector.put(keyForEntryVector, "S");
        } else if (value instanceof Long) {
            prefsEditor.putLong(keyForPrefsStorage, (Long) value);
            entryVector.put(keyForEntryVector, "L");
        } else if (value instanceof Integer) {
            prefsEditor.putInt(keyForPrefsStorage, (Integer) value);
            entryVector.put(keyForEntryVector, "I");
        } else if (value instanceof Boolean) {
            prefsEditor.putBoolean(keyForPrefsStorage, (Boolean) value);
            entryVector.put(keyForEntryVector, "B");
        } else if (value instanceof Float) {
            prefsEditor.putFloat(keyForPrefsStorage, (Float) value);
            entryVector.put(keyForEntryVector, "F");
        } else if (value == null) {
            // Clear the spot in shared prefs
            prefsEditor.remove(keyForPrefsStorage);
        }
    }

    /**
     * Utility for converting an entry map to a string for persistence in shared preferences
     *
     * @param entryVector the loaded entry map
     * @return a string representation of the entry map
     */
    public static String entryMapToString(Map<String, String> entryVector) {

        // Format: type code, '²', entry name, with entries joined by '±'. For example,
        // {"title"->"S", "count"->"I"} gives "S²title±I²count" in HashMap order. Entry names must
        // not contain either separator.
        if (entryVector == null) {
            return null;
        } else {

            StringBuilder sb = new StringBuilder(500);

            for (Iterator<Entry<String, String>> entries = entryVector.entrySet().iterator();
                 entries.hasNext(); ) {

                Entry<String, String> entry = entries.next();
                sb.append(entry.getValue());
                sb.append(KEY_SEPARATOR);
                sb.append(entry.getKey());

                if (entries.hasNext()) {
                    sb.append(ENTRY_SEPARATOR);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Utility for converting strings to entry maps
     *
     * @param entryVectorString entry map string
     * @return the converted entry map
     */
    public static HashMap<String, String> stringToEntryMap(final String entryVectorString) {

        if (isEmpty(entryVectorString)) {
            return null;
        }

        // StringTokenizer skips empty tokens, so doubled separators add no entries.
        StringTokenizer st =
                new StringTokenizer(entryVectorString, String.valueOf(ENTRY_SEPARATOR));

        HashMap<String, String> entryVector = new HashMap<>(st.countTokens());

        while (st.hasMoreTokens()) {

            try {

                StringTokenizer innerST =
                        new StringTokenizer(st.nextToken(), String.valueOf(KEY_SEPARATOR));

                String key = innerST.nextToken(); // Type
                String value = innerST.nextToken(); // Key

                // Entries are stored as type then name, so the map is rebuilt as name -> type.
                entryVector.put(value, key);

            } catch (NoSuchElementException e) {
                // A malformed entry is skipped
            }
        }

        return entryVector;
    }

    /**
     * Utility for converting strings to entry vectors
     *
     * @param entryVectorString entry vector string
     * @return the converted entry vector
     */
    public static Vector<String> stringToEntryVector(final String entryVectorString) {

        // Blank or "null" input returns an empty vector, not null as stringToEntryMap does.
        if (isEmpty(entryVectorString)) {
            return new Vector<>(5);
        }

        StringTokenizer st =
                new StringTokenizer(entryVectorString, String.valueOf(ENTRY_SEPARATOR));

        Vector<String> entryVector = new Vector<>(st.countTokens());

        while (st.hasMoreTokens()) {
            entryVector.add(st.nextToken());
        }

        return entryVector;
    }

    /**
     * Load the content values entry map off of shared preferences
     *
     * @param contentValuesKey key used to identify the content values when persisting the
     *                       content values to shared preferences
     * @param sharedPrefs    shared preferences on which to load the entry map
     * @return the saved off content values entry map or null, if none exists
     */
    private static Map<String, String> loadContentValuesEntryMap(final String contentValuesKey,
                                                                 final SharedPreferences sharedPrefs) {

        String entryMapString =
                sharedPrefs.getString(
                        "contentvalues.per.contentvalues.names." + contentValuesKey,
                        null);

        if (isEmpty(entryMapString)) {
            // No entry map was saved off for these content values
            return null;
        } else {
            // Load the content values entry map from the shared preferences
            return stringToEntryMap(entryMapString);
        }
    }

    /**
     * Delete a ContentValues persisted to shared preferences
     *
     * @param context        application or activity context
     * @param contentValuesKey key used to identify the content values when persisting the
     *                       content values to shared preferences
     */
    public static void deletePersistedContentValues(final Context context,
                                                    final String contentValuesKey) {

        if (context == null || isEmpty(contentValuesKey)) {
            return;
        }

        final SharedPreferences sharedPrefs =
                context.getSharedPreferences(getSharedPrefsId(context), 0);

        // Load the entry map off of shared preferences
        final Map<String, String> entryMap =
                loadContentValuesEntryMap(contentValuesKey, sharedPrefs);
        if (entryMap == null) {
            return;
        }

        final Editor prefsEditor = sharedPrefs.edit();

        // Remove all entries of the map from shared prefs
        for (final String key : entryMap.keySet()) {
            prefsEditor.remove(
                    // prefs key, content values name, entry name
                    "contentvalues.per." + contentValuesKey + key);
        }

        // Remove the entry map
        prefsEditor.remove(
                "contentvalues.per.contentvalues.names." + contentValuesKey);

        prefsEditor.commit();
    }

    /**
     * Delete a bundle persisted to shared preferences
     *
     * @param context   application or activity context
     * @param bundleKey key used to identify the bundle when persisting the bundle to shared
     *                  preferences
     */
    public static void deletePersistedBundle(final Context context, final String bundleKey) {

        if (context == null || isEmpty(bundleKey)) {
            return;
        }

        final SharedPreferences sharedPrefs =
                context.getSharedPreferences(getSharedPrefsId(context), 0);

        final Map<String, String> entryMap = loadBundleEntryMap(bundleKey, sharedPrefs);
        if (entryMap == null) {
            return;
        }

        final Editor prefsEditor = sharedPrefs.edit();

        // Remove all entries of the map from shared prefs
        for (final String key : entryMap.keySet()) {
            prefsEditor.remove(
                    // prefs key, bundle name, entry name
                    "bund.per." + bundleKey + key);
        }

        // Remove the entry map
        prefsEditor.remove(
                "bund.per.names." + bundleKey);

        prefsEditor.commit();
    }

    /**
     * Retrieve a bundle persisted to SharedPreferences
     *
     * @param context   application or activity context
     * @param bundleKey key of the bundle to retrieve
     * @return retrieved bundle
     */
    public static Bundle getPersistedBundle(final Context context, final String bundleKey) {

        if (context == null || isEmpty(bundleKey)) {
            return null;
        }

        final SharedPreferences sharedPrefs =
                context.getSharedPreferences(getSharedPrefsId(context), 0);

        final Map<String, String> entryMap = loadBundleEntryMap(bundleKey, sharedPrefs);

        if (entryMap == null) {
            return null;
        } else {

            // A missing prefs value reads as -1, false or null according to its type. Unknown type
            // codes are skipped.
            final Bundle bundle = new Bundle(entryMap.size());

            // Build the bundle using the instructions of the map
            for (Entry<String, String> entry : entryMap.entrySet()) {

                String name = entry.getKey();
                String type = entry.getValue();

                if (type.equals("S")) {
                    bundle.putString(
                            name, sharedPrefs.getString(
                                    "bund.per." + bundleKey + name, null));
                } else if (type.equals("L")) {
                    bundle.putLong(
                            name, sharedPrefs.getLong(
                                    "bund.per." + bundleKey + name, -1L));
                } else if (type.equals("I")) {
                    bundle.putInt(
                            name,
                            sharedPrefs.getInt(
                                    "bund.per." + bundleKey + name, -1));
                } else if (type.equals("B")) {
                    bundle.putBoolean(
                            name, sharedPrefs.getBoolean(
                                    "bund.per." + bundleKey + name, false));
                } else if (type.equals("F")) {
                    bundle.putFloat(
                            name, sharedPrefs.getFloat(
                                    "bund.per." + bundleKey + name, -1));
                }
            }

            return bundle;
        }
    }

    /**
     * Retrieve a ContentValues persisted to SharedPreferences
     *
     * @param context        application or activity context
     * @param contentValuesKey key of the ContentValues to retrieve
     * @return retrieved content values, or null if ContentValues were not found
     */
    public static ContentValues getPersistedContentValues(Context context, String contentValuesKey) {

        if (context == null || isEmpty(contentValuesKey)) {
            return null;
        }

        SharedPreferences sharedPrefs =
                context.getSharedPreferences(getSharedPrefsId(context), 0);

        Map<String, String> entryMap =
                loadContentValuesEntryMap(contentValuesKey, sharedPrefs);

        if (entryMap == null) {
            return null;
        } else {

            ContentValues contentValues = new ContentValues(entryMap.size());

            // Build the content values using the instructions of the map
            for (Entry<String, String> entry : entryMap.entrySet()) {

                String name = entry.getKey();
                String type = entry.getValue();

                if (type.equals("S")) {
                    contentValues.put(
                            name, sharedPrefs.getString(
                                    "contentvalues.per." + contentValuesKey + name, null));
                } else if (type.equals("L")) {
                    contentValues.put(
                            name, sharedPrefs.getLong(
                                    "contentvalues.per." + contentValuesKey + name, -1L));
                } else if (type.equals("I")) {
                    contentValues.put(
                            name,
                            sharedPrefs.getInt(
                                    "contentvalues.per." + contentValuesKey + name, -1));
                } else if (type.equals("B")) {
                    contentValues.put(
                            name, sharedPrefs.getBoolean(
                                    "contentvalues.per." + contentValuesKey + name, false));
                } else if (type.equals("F")) {
                    contentValues.put(
                            name, sharedPrefs.getFloat(
                                    "contentvalues.per." + contentValuesKey + name, -1));
                }
            }

            return contentValues;
        }
    }

    /**
     * Shallow copy the given map into a new instance of the same class
     *
     * @param src The map to be copied.
     * @return the copied map
     * @throws java.lang.IllegalAccessException
     * @throws InstantiationException
     */
    public static Map shallowCopy(Map src) throws IllegalAccessException, InstantiationException {

        if (src == null) {
            return null;
        }

        // src's class needs an accessible no-arg constructor, or newInstance throws. The copy
        // shares its key and value objects with src.
        Map dest = (Map) (src.getClass().newInstance());
        // Holding src's lock keeps out only writers that lock the same object.
        synchronized (src) {
            dest.putAll(src);
        }
        return dest;
    }

    public static Runnable getTouchDelegateAction(final Context context, final View parent,
                                                  final View child, final int topDimenId, final int bottomDimenId,
                                                  final int leftDimenId, final int rightDimenId) {
        return new Runnable() {

            @Override
            public void run() {
                // getHitRect reads the child's laid-out bounds in parent coordinates, so run this
                // after layout, for example posted to the parent.
                Rect r = new Rect();
                child.getHitRect(r);

                final double topPadding = context.getResources()
                        .getDimensionPixelSize(topDimenId);
                final double bottomPadding = context.getResources()
                        .getDimensionPixelSize(bottomDimenId);
                final double leftPadding = context.getResources()
                        .getDimensionPixelSize(leftDimenId);
                final double rightPadding = context.getResources()
                        .getDimensionPixelSize(rightDimenId);

                // Negative dimensions are clamped to zero, so the area never shrinks. The compound
                // assignment narrows the double back to int.
                r.top -= Math.max(0, topPadding);
                r.bottom += Math.max(0, bottomPadding);
                r.left -= Math.max(0, leftPadding);
                r.right += Math.max(0, rightPadding);

                TouchDelegate touchDelegate = new TouchDelegate(r, child);
                // A parent holds one touch delegate; this replaces any earlier one.
                parent.setTouchDelegate(touchDelegate);
            }
        };
    }

    /**
     * Returns true if token_ is one of the segments of in_ separated by tokenIndicator.
     */
    @SuppressFBWarnings(justification = "This is intended to do a object comparison here", value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ")
    public static final boolean containsToken(final String in_, final char tokenIndicator, final String token_) {

        // Whole segments are compared, not substrings. For example, in_ "a,bc,d" with ',' and
        // token "bc" returns true, but token "b" or "a,b" returns false. A null argument or an
        // empty token returns false.
        if (in_ == null || token_ == null) {
            return false;
        }
        // Identical references match at once. An equal but distinct string still matches through
        // the scan, as the single segment covering the whole of in_.
        if (in_ == token_) {
            return true;
        }

        final int tokenLen = token_.length();
        final int length = in_.length();

        if (tokenLen == 0 || tokenLen > length) {
            return false;
        }

        int start = 0;
        int i = 0;

        //Scan through each segment...
        for (; ; ) {
            // A segment ends at a separator or at the end of the string. Reaching the end falls
            // through to the check below, so the last segment is tested like the others.
            if (i != length) {
                if (in_.charAt(i) != tokenIndicator) {
                    ++i;
                    continue;
                }
            }

            //Check if the segment has same length as our token.
            final int currLen = i - start;
            // A segment is compared only when its length matches, from back to front. After a
            // miss, the scan stops once fewer than tokenLen characters remain past the current
            // separator, since no later segment could be long enough; this also ends the loop when
            // i has reached the end.
            if (currLen == tokenLen) {
                //Is it actually equal?
                int j = tokenLen - 1;
                for (; ; ) {
                    if (token_.charAt(j) != in_.charAt(start + j)) {
                        break;
                    }
                    --j;
                    if (j < 0) {
                        return true;
                    }
                }
            }

            //Nope, not equal or too short
            if (i + tokenLen >= length) {
                //Already iterated through all segments...
                return false;
            }

            ++i;
            start = i;
        }
    }
}
