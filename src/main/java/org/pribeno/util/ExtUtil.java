/*
 * Classifies file paths by extension. Static helpers lowercase the text after the last dot and use
 * it to choose a MIME type, falling back through fixed overrides, Android's MimeTypeMap and
 * text/plain. They also decide whether a document opens inside the app. A lazily created single
 * instance holds a table from extensions to integer format codes, which getFormatByExtension and
 * isExtTyp query. Unknown extensions yield the code 9999.
 */
package org.pribeno.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

import org.pribeno.juiker.response.Guava;

public class ExtUtil {

    /**
     * Several extensions share each code, so the codes group file kinds rather than identify
     * single extensions.
     */
    private HashMap<String, Integer> map = Guava.Maps.newHashMap();
    /**
     * Created on the first call to instance and reused on every later call.
     */
    private static ExtUtil singleton;

    private ExtUtil() {
        map.put("jpg", 3);
        map.put("jpeg", 3);
        map.put("png", 3);
        map.put("gif", 3);
        map.put("3gpp", 5);
        map.put("aac", 5);
        map.put("avi", 4);
        map.put("mp4", 4);
        map.put("3gp", 4);
        map.put("mkv", 4);
        map.put("webm", 4);
        map.put("m4a", 4);
        map.put("mov", 4);
        map.put("con", 6);
        map.put("coo", 7);
        map.put("pdf", 8);
        map.put("doc", 8);
        map.put("docx", 8);
        map.put("pps", 8);
        map.put("ppt", 8);
        map.put("pptx", 8);
        map.put("xls", 8);
        map.put("xlsx", 8);
        map.put("txt", 8);
        map.put("rtf", 8);
        map.put("tex", 8);
        map.put("log", 8);
        map.put("md", 8);
        map.put("xml", 8);
        map.put("zip", 8);
        map.put("rar", 8);
        map.put("vcf", 8);
        map.put("tif", 8);
        map.put("tiff", 8);
        map.put("odt", 8);
        map.put("ods", 8);
        map.put("odp", 8);
        map.put("odg", 8);
    }


    /**
     * Matching is on the lowercased extension, so "report.PDF" is accepted and "notes.md" is not.
     */
    public static boolean canOpenDocumentInsideAPP(String path) {
        return (getExtension(path).equals("pdf")
                || getExtension(path).equals("doc")
                || getExtension(path).equals("docx")
                || getExtension(path).equals("ppt")
                || getExtension(path).equals("pptx")
                || getExtension(path).equals("xls")
                || getExtension(path).equals("xlsx")
                || getExtension(path).equals("txt")
        );
    }

    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Without a dot lastIndexOf gives -1, so the whole path is returned lowercased: "README"
        // gives "readme", "a.tar.gz" gives "gz".
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase(Locale.US);
        return extension;
    }

    public static String getMimeType(String path) {
        String extension = getExtension(path);
        String mimeType = "";
        // These extensions are forced to text/plain before MimeTypeMap is consulted, and tif and
        // tiff are pinned to image/tiff.
        if (extension.contentEquals("con")
                || extension.contentEquals("coo")
                || extension.contentEquals("db")) {
            mimeType = "text/plain";
        } else if (extension.contentEquals("tiff") || extension.contentEquals("tif")) {
            mimeType = "image/tiff";
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // When MimeTypeMap has no entry, aac and json get fixed types and everything else
            // becomes text/plain, so this branch never leaves the result empty.
            if (Guava.Strings.isNullOrEmpty(mimeType)) {
                if (extension.contentEquals("aac")) {
                    mimeType = "audio/aac";
                } else if (extension.contentEquals("json")) {
                    mimeType = "application/json";
                } else if (extension.contentEquals("log")) {
                    mimeType = "text/plain";
                } else {
                    mimeType = "text/plain";
                }
            }
        }
        return mimeType;
    }

    public static ExtUtil instance() {
        if (singleton == null) {
            singleton = new ExtUtil();
        }
        return singleton;
    }

    public Integer getFormatByExtension(String ext) {
        if (Guava.Strings.isNullOrEmpty(ext)) {
            // Empty or null input gets the same 9999 code as an unknown extension.
            return 9999;
        }
        // Lowercasing here uses the default locale, unlike isExtTyp, which uses Locale.US.
        Integer format = map.get(ext.toLowerCase());
        return format == null ? 9999 : format;
    }

    /**
     * Like getFormatByExtension, the extension is lowercased before lookup, so "JPG" matches;
     * a null ext throws.
     */
    public boolean isExtTyp(String ext, int typ) {
        // A full name is cut to its extension, so "photo.PNG" becomes "png" and matches code 3.
        if (ext.contains(".")) {
            ext = ext.substring(ext.lastIndexOf(".") + 1);
        }
        Integer format = map.get(ext.toLowerCase(Locale.US));
        // A missing entry gives false, and a found one is unboxed before the comparison with typ.
        return format != null && format == typ;
    }
}
