package com.yahoo.mobile.client.share.imagecache.diskcache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bounded cache on disk. Each entry has a key and a fixed number of values, stored as the files
 * "key.0", "key.1", ... in the cache directory. When the total size grows past the maximum, the
 * least recently used entries are deleted.
 * <p>
 * An entry is written through an {@link Editor}: the values go to temporary files, and commit
 * moves them into place at once, so readers never see a half written entry. Only one editor per
 * key can be open at a time. A {@link Snapshot} holds streams opened on the values of an entry at
 * the time of the read.
 */
public final class DiskLruCache implements IDiskLruCache {

    private static final String VERSION_FILE = "cache.version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private long size;

    /** Entries in access order: the first one is the least recently used. */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(0, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in the directory, creating it when needed. A cache written by another app
     * version is emptied first.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create cache directory " + directory);
        }

        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File versionFile = new File(directory, VERSION_FILE);
        String version = appVersion + " " + valueCount;
        if (!version.equals(readFile(versionFile))) {
            cache.deleteContents();
            writeFile(versionFile, version);
        }
        cache.readEntries();
        cache.trimToSize();
        return cache;
    }

    private void deleteContents() throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Cannot list cache directory " + directory);
        }
        for (File file : files) {
            if (!file.delete() && file.exists()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }

    /**
     * Builds the index from the files in the directory; entries missing a value and leftovers of
     * unfinished edits are deleted. The last modified time gives the initial order.
     */
    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Map<String, long[]> found = new LinkedHashMap<String, long[]>();
        final Map<String, Long> modified = new LinkedHashMap<String, Long>();
        for (File file : files) {
            String name = file.getName();
            if (name.equals(VERSION_FILE)) {
                continue;
            }
            if (name.endsWith(TEMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            int index = -1;
            if (dot > 0) {
                try {
                    index = Integer.parseInt(name.substring(dot + 1));
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
            if (index < 0 || index >= valueCount) {
                file.delete();
                continue;
            }
            String key = name.substring(0, dot);
            long[] lengths = found.get(key);
            if (lengths == null) {
                lengths = new long[valueCount];
                Arrays.fill(lengths, -1);
                found.put(key, lengths);
            }
            lengths[index] = file.length();
            Long time = modified.get(key);
            if (time == null || time < file.lastModified()) {
                modified.put(key, file.lastModified());
            }
        }

        List<String> keys = new ArrayList<String>(found.keySet());
        java.util.Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long ta = modified.get(a);
                long tb = modified.get(b);
                return ta < tb ? -1 : (ta == tb ? 0 : 1);
            }
        });
        for (String key : keys) {
            long[] lengths = found.get(key);
            boolean complete = true;
            for (long length : lengths) {
                if (length < 0) {
                    complete = false;
                }
            }
            Entry entry = new Entry(key);
            if (complete) {
                entry.lengths = lengths;
                entry.readable = true;
                entries.put(key, entry);
                for (long length : lengths) {
                    size += length;
                }
            } else {
                for (int i = 0; i < valueCount; i++) {
                    entry.getCleanFile(i).delete();
                }
            }
        }
    }

    /**
     * Returns a snapshot of the entry, or null when there is none. The entry becomes the most
     * recently used one.
     */
    @Override
    public synchronized Snapshot get(String key) throws IOException {
        Entry entry = entries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A file was deleted under the cache: the entry is gone.
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        return new Snapshot(ins);
    }

    /**
     * Returns an editor for the entry, or null when another edit of it is in progress.
     */
    @Override
    public synchronized Editor edit(String key) throws IOException {
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        return editor;
    }

    /**
     * Deletes the entry. An entry being edited is not removed.
     */
    @Override
    public synchronized boolean remove(String key) throws IOException {
        Entry entry = entries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
            if (entry.lengths != null) {
                size -= entry.lengths[i];
            }
        }
        entries.remove(key);
        return true;
    }

    public synchronized long size() {
        return size;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }

        // A new entry must get every value in its first edit.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i]) {
                    editor.abortFiles();
                    entry.currentEditor = null;
                    entries.remove(entry.key);
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
            }
        }

        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success && editor.written[i]) {
                File clean = entry.getCleanFile(i);
                if (clean.exists() && !clean.delete()) {
                    throw new IOException("Cannot replace " + clean);
                }
                if (!dirty.renameTo(clean)) {
                    throw new IOException("Cannot commit " + clean);
                }
                long oldLength = entry.lengths == null ? 0 : Math.max(entry.lengths[i], 0);
                long newLength = clean.length();
                if (entry.lengths == null) {
                    entry.lengths = new long[valueCount];
                }
                entry.lengths[i] = newLength;
                size = size - oldLength + newLength;
            } else {
                dirty.delete();
            }
        }

        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
        } else if (!entry.readable) {
            entries.remove(entry.key);
        }
        trimToSize();
    }

    private void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Entry>> it = new ArrayList<Map.Entry<String, Entry>>(entries.entrySet()).iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Entry> eldest = it.next();
            if (eldest.getValue().currentEditor == null) {
                remove(eldest.getKey());
            }
        }
    }

    private static String readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readFully(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void writeFile(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toString("UTF-8");
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /**
     * The values of an entry as they were when it was read.
     */
    public final class Snapshot implements java.io.Closeable {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        /**
         * Reads the whole value as UTF-8 text.
         */
        public String getString(int index) throws IOException {
            return readFully(getInputStream(index));
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }

        /**
         * Closes every stream but the given one, which the caller goes on reading and closes.
         */
        public void closeExcept(InputStream keep) {
            for (InputStream in : ins) {
                if (in != keep) {
                    closeQuietly(in);
                }
            }
        }
    }

    /**
     * Writes the values of an entry. Nothing is visible to readers before commit.
     */
    public final class Editor {
        private final Entry entry;
        private final boolean[] written;
        private boolean done;

        private Editor(Entry entry) {
            this.entry = entry;
            this.written = new boolean[valueCount];
        }

        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                written[index] = true;
                return new FileOutputStream(entry.getDirtyFile(index));
            }
        }

        public void set(int index, String value) throws IOException {
            OutputStream out = newOutputStream(index);
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }

        public void commit() throws IOException {
            if (done) {
                throw new IllegalStateException("Editor already finished");
            }
            done = true;
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            if (done) {
                return;
            }
            done = true;
            completeEdit(this, false);
        }

        private void abortFiles() {
            for (int i = 0; i < valueCount; i++) {
                entry.getDirtyFile(i).delete();
            }
        }
    }

    private final class Entry {
        private final String key;
        private long[] lengths;
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
        }

        File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + TEMP_SUFFIX);
        }
    }
}
