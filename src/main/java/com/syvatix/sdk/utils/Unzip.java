/*
 * Extracts ZIP archives into app storage, either the whole archive or one named entry. Paths are
 * checked by validateFilename, which resolves each entry name to a canonical path and rejects any
 * that falls outside the target folder. unZipFile streams every entry to disk and, on an I/O
 * error, logs it and deletes that entry's file under the app files directory; unZipPasswordFile
 * first wraps the input in a decrypting stream and extracts into that same directory. unzip pulls
 * out a single entry by exact name, flattened to its base name, with caps on entry count and
 * output size.
 */
package com.syvatix.sdk.utils;

import android.content.Context;

import com.alutam.ziputils.ZipDecryptInputStream;

import org.pribeno.util.MessageEncryptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {
    private static final String TAG = "Unzip";
    /**
     * Chunk size in bytes, used both for reading entries and for buffering output.
     */
    private static final int BUFFER = 512;
    // Define the maximum size for a extracted file (in bytes)
    private static final long TOO_BIG = 100 * 1024 * 1024; // 100M

    // Define the maximum number of entries in a zip file
    private static final int TOO_MANY = 1024;
    /**
     * The stream opened here is closed when unZipFile closes its ZipInputStream after a successful
     * run.
     */
    public static void unZipFile(Context context, File inputFile, String outPutPath) throws FileNotFoundException {
        unZipFile(context, new FileInputStream(inputFile), outPutPath);
    }

    public static void unZipPasswordFile(Context context, InputStream inputFileStream) {
        // The decoded value is the key ZipDecryptInputStream uses to decrypt the stream; output
        // goes to the app files directory.
        String password = MessageEncryptUtil.messageDecode("fyDrHVxu6lDXWeeQjUrgTBczm66aJ847DJWzB4/dHyr=");
        ZipDecryptInputStream zipDe = new ZipDecryptInputStream(inputFileStream, password);
        unZipFile(context, zipDe, context.getFilesDir().getAbsolutePath());
    }
    /**
     * function is For unzipping files to the given directory.
     *
     * @param archive this parameter is Path to the compressed file (ZIP format).
     * @param fileName this parameter is File name to extract from the list
     * @param content this parameter is Directory to store the extracted file
     */
    public static final void unzip(String archive, String fileName, String content) throws IOException {
        // Counts only skipped file entries; directories and the match are not counted, so the
        // limit trips on the 1025th non-matching file.
        int entryCount = 0;
        FileInputStream fis = new FileInputStream(archive);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                LTLog.d(TAG, "Extracting: " + entry);
                byte data[] = new byte[BUFFER];
                // Resolved against the current working directory, so directory entries are created
                // there, and an entry that escapes it throws IllegalStateException before anything
                // is written.
                String filePath = validateFilename(entry.getName(), ".");
                if (entry.isDirectory()) {
                    LTLog.d(TAG, "Creating directory " + filePath);
                    new File(filePath).mkdir();
                    continue;
                }
                if (!entry.isDirectory() && fileName.equals(entry.getName())) {
                    LTLog.d(TAG, "filePath = " + filePath);
                    // Only the last path segment is kept, so a/b/c.txt is written as
                    // content/c.txt.
                    int lastIndex = filePath.lastIndexOf(File.separator);
                    if (lastIndex > -1) {
                        filePath = filePath.substring(lastIndex + 1, filePath.length());
                    }
                    filePath = content + File.separator + filePath;
                    FileOutputStream fos = new FileOutputStream(filePath);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    long total = 0;
                    // Copies at most TOO_BIG bytes: the loop stops before any read that could push
                    // total past 104,857,600, leaving the rest of a larger entry unread.
                    while (total + BUFFER <= TOO_BIG) {
                        int count = zis.read(data, 0, BUFFER);
                        if (-1 == count) {
                            break;
                        }
                        dest.write(data, 0, count);
                        total += count;
                    }
                    dest.flush();
                    dest.close();
                    // Stops after the first match, so later entries are never read.
                    break;
                } else {
                    zis.closeEntry();
                    entryCount++;
                    if (entryCount > TOO_MANY) {
                        throw new IllegalStateException("Too many files to unzip.");
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Example: with intendedDir /data/out, the entry /data/out/../x resolves to /data/x and
     * throws, while /data/out/a/b passes. The separator added to the prefix keeps /data/out2 from
     * matching /data/out, and canonical paths also resolve symlinks on disk.
     */
    public static String validateFilename(String filename, String intendedDir) throws IOException {
        File f = new File(filename);
        String canonicalPath = f.getCanonicalPath();

        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();
        String canonicalPrefix = canonicalID.endsWith(File.separator) ? canonicalID : canonicalID + File.separator;

        if (canonicalPath.equals(canonicalID) || canonicalPath.startsWith(canonicalPrefix) || canonicalPath.startsWith("__MACOSX") || canonicalPath.startsWith(".DS_STORE")) {
            return canonicalPath;
        } else {
            throw new IllegalStateException("File is outside extraction target directory.");
        }

    }

    /**
     * function is For unzipping files to the given directory.
     *
     * @param inputFileStream this parameter is Compressed file (ZIP format) input stream
     * @param outPutPath this parameter is Directory to store the extracted file
     */
    public static void unZipFile(Context context, InputStream inputFileStream, String outPutPath) {
        byte[] buf = new byte[BUFFER];
        int readedBytes = 0;
        ZipEntry entry = null;
        FileOutputStream fos = null;
        BufferedOutputStream dest = null;
        ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(inputFileStream));
        //先build一个暂存的資料夾
        FileUtils.mkDir(outPutPath);
        try {
            while ((entry = zipInput.getNextEntry()) != null) {
                String filename = entry.getName();
                // macOS metadata entries are skipped before validation and never written.
                if (filename.startsWith("__MACOSX") || filename.startsWith("/__MACOSX") || filename.startsWith(".DS_STORE")) {
                    continue;
                }
                // The entry name is joined to outPutPath before validation; a name that escapes
                // throws IllegalStateException, which is not caught below and aborts the whole
                // extraction.
                File file = new File(validateFilename(new File(outPutPath, filename).getPath(), outPutPath));

                if (entry.isDirectory()) {
                    file.mkdirs();
                }else{

                    // Parent folders come only from outPutPath or from earlier directory entries;
                    // a file whose folder does not exist yet fails with FileNotFoundException,
                    // which is handled below.
                    fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    while (true) {
                        readedBytes = zipInput.read(buf);
                        // read returns -1 at the end of the current entry.
                        if (readedBytes <= 0) {
                            break;
                        }
                        dest.write(buf, 0, readedBytes);
                    }

                    dest.flush();
                    dest.close();
                    fos.close();
                    zipInput.closeEntry();
                }
            }
            zipInput.close();

        } catch (FileNotFoundException ze) {
            LTLog.i(TAG, "unZipPasswordFile FileNotFoundException ze.getName() " + (entry == null ? null : entry.getName()) + " messgae=" + ze.getMessage());

            // Cleanup looks under the app files directory, which is where unZipPasswordFile
            // extracts; extraction stops at the first failing entry, and files written before it
            // stay on disk.
            File file = entry == null ? null : new File(context.getFilesDir().getAbsolutePath() + "/" + entry.getName());
            if (file != null && file.exists()) {
                file.delete();
            }
            ze.printStackTrace();
        } catch (IOException ze) {
            LTLog.i(TAG, "unZipPasswordFile IOException ze.getName() " + (entry == null ? null : entry.getName()) + " messgae=" + ze.getMessage());
            ze.printStackTrace();
            File file = entry == null ? null : new File(context.getFilesDir().getAbsolutePath() + "/" + entry.getName());
            if (file != null && file.exists()) {
                file.delete();
            }

        }
    }
}
