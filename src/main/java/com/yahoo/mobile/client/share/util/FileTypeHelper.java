/*
 * Sorts files into coarse FileType categories from a MIME type or, failing that, a file name
 * extension. A static block maps each listed extension to its type, and resolveType tries the MIME
 * type first, falling back to a lowercased extension lookup only when the MIME check yields null.
 * The public getType overloads differ in where the name and MIME type come from: a content Uri is
 * queried through the ContentResolver, while a File or a bare name gets its MIME type from
 * AndroidUtil.getMimeType.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypeHelper {

    /**
     * Each constant carries the strings that map to it in extensionMap; FOLDER lists MIME-style
     * strings instead of extensions.
     */
    public enum FileType {
        DOC("doc", "docx", "docm", "dot", "dotx"),
        TEXT("txt", "rtf", "pages", "indd", "indt", "idml", "odt", "pmd", "qxd", "qxp", "sdw", "wpd", "wps"),
        PDF("pdf"),
        XLS("xls", "xlsx", "xlsb", "xlsm", "xltm", "xlam", "xlt"),
        PPT("ppt", "pptm", "pptx", "potx", "pot", "pps", "ppsx", "pps", "pptm", "potm", "ppsm", "ppam", "ppa"),
        IMG("ai", "arw", "bmp", "cdr", "cr2", "crw", "dcm", "dcr", "dng", "dpx", "eps", "fh11", "gif", "jpeg", "jpg", "mef", "mrw", "nef", "orf", "pct", "pef", "png", "ps", "psb", "psd", "pxn", "raf", "raw", "sr2", "tga", "thm", "tif", "tiff", "vsd", "x937"),
        AUD("aif", "aiff", "amr", "asf", "asx", "cda", "CDG", "dm", "ds2", "dss", "dvf", "flac", "gp4", "kfn", "m3u", "m4a", "m4b", "m4p", "mid", "mp2", "mp3", "mpa", "msv", "mus", "ogg", "ptf", "ptx", "ra", "ram", "rns", "sib", "trm", "ult", "w4a", "wav", "wma", "wpl"),
        MOV("3g2", "3gp", "aaf", "aep", "arf", "avb", "avi", "bup", "camrec", "cp", "divx", "dv", "f4v", "fcp", "flv", "ifo", "m1v", "m2t", "m2ts", "m2v", "m4v", "mov", "mp4", "mpeg", "mpg", "mswmm", "mts", "mxf", "omf", "qt", "r3d", "rm", "rmvb", "srt", "veg", "war", "wlmp", "wmv"),
        ZIP("7z", "ace", "cbr", "gz", "lzh", "rar", "sit", "sitx", "tar", "tgz", "z01", "z02", "zip", "zipx"),
        FOLDER("vnd.android.cursor.dir", "application/vnd.pachyderm.folder");

        final String[] extensions;

        private FileType(String... extensions) {
            this.extensions = extensions;
        }

        public String[] getExtensions() {
            return extensions;
        }
    }

    /**
     * Keys are stored exactly as written in the enum, while lookups lowercase the extension with
     * Locale.US before searching.
     */
    private static final Map<String, FileType> extensionMap = new HashMap<String, FileType>();

    // Initialize the extension-FileType mapping.
    static {
        // put overwrites, so an extension listed under two types maps to the one declared later; a
        // repeat within one type just stores the same mapping again.
        for (final FileType ft : FileType.values()) {
            for (final String e : ft.extensions) {
                extensionMap.put(e, ft);
            }
        }
    }

    /**
     * Returns null only when the MIME type is unrecognized and the name has no usable or known
     * extension.
     */
    private static FileType resolveType(final String fileName, final String mimeType) {
        final FileType ft = getTypeFromMimeType(mimeType);
        if (ft != null) {
            return ft;
        }

        final String ext = extractFileExtension(fileName);
        if (ext == null) {
            return null;
        }

        return extensionMap.get(ext.toLowerCase(Locale.US));
    }

    /**
     * Extracts the file extension.
     *
     * @param fileName the file name
     * @return the text after the last dot, or null if there is none
     */
    public static String extractFileExtension(final String fileName) {
        if (Util.isEmpty(fileName)) {
            return null;
        }

        // Example: " report.PDF " is trimmed and yields "PDF"; case is kept here, and resolveType
        // lowercases it for the lookup.
        final String trimmed = fileName.trim();
        final int idx = trimmed.lastIndexOf('.');
        if (idx <= 0 || idx == trimmed.length() - 1) {
            // dot can't be the first or last character
            return null;
        }

        return trimmed.substring(idx + 1);
    }

    public static FileType getType(final Context context, final Uri uri) {
        // The MIME type comes from the resolver and the name from DISPLAY_NAME; name stays null
        // when the cursor has no data, leaving resolution to the MIME type.
        final String mimeType = context.getContentResolver().getType(uri);
        String name = null;

        // try to get file name
        Cursor c = null;
        try {
            c = context.getContentResolver()
                    .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (Util.hasData(c)) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } finally {
            if (c != null) {
                // The cursor is closed even when the query or the column read throws.
                c.close();
            }
        }

        return resolveType(name, mimeType);
    }

    public static FileType getTypeFromMimeType(final String mimeType) {
        if (Util.isEmpty(mimeType)) {
            return null;
        }

        // These are substring checks tested in order, so the first match wins: "text/plain"
        // reaches TEXT only after the image, audio, video and word-processing tests fail, and
        // "application/vnd.ms-excel" matches "excel" for XLS.
        if (mimeType.contains("image/")) {
            return FileType.IMG;
        } else if (mimeType.contains("audio/")) {
            return FileType.AUD;
        } else if (mimeType.contains("video/")) {
            return FileType.MOV;
        } else if (mimeType.contains("word")
                || mimeType.contains("pages")
                || mimeType.contains(".document")) {
            return FileType.DOC;
        } else if (mimeType.contains("text/")) {
            return FileType.TEXT;
        } else if (mimeType.contains("pdf")) {
            return FileType.PDF;
        } else if (mimeType.contains("excel")
                || mimeType.contains("spreadsheet")) {
            return FileType.XLS;
        } else if (mimeType.contains("powerpoint")
                || mimeType.contains("presentation")) {
            return FileType.PPT;
        } else if (mimeType.contains("zip")
                || mimeType.contains("archive")
                || mimeType.contains("compressed")) {
            return FileType.ZIP;
        } else if (mimeType.contains("vnd.android.cursor.dir") || mimeType.contains("application/vnd.pachyderm.folder")) {
            return FileType.FOLDER;
        } else {
            return null;
        }
    }

    public static FileType getType(final File file) {
        if (file == null) {
            return null;
        }

        // A null File returns null before any name or MIME lookup.
        return getType(file.getName());
    }

    public static FileType getType(final String fileName) {
        return resolveType(fileName, AndroidUtil.getMimeType(fileName));
    }
}
