/*
 * Runs the FileStorage helpers under Robolectric. One test switches the shadowed external-storage
 * state to check which app data folder comes back. The other builds a small directory tree in the
 * cache dir and checks that removeDirectory deletes the whole tree but refuses a plain file.
 */
package com.yahoo.mobile.client.share.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {

    @Test
    public void appDataFolderIsExternalWhenMountedElseInternal() {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(context.getExternalFilesDir(null).getAbsolutePath(), FileStorage.getYahooAppDataFolder(context));
        // With unmounted storage the folder falls back to the internal files dir, and a null
        // context gives null instead of throwing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(context.getFilesDir().getAbsolutePath(), FileStorage.getYahooAppDataFolder(context));
        assertNull(FileStorage.getYahooAppDataFolder(null));
    }

    @Test
    public void removeDirectoryDeletesNestedFilesButNotAPlainFile() throws IOException {
        File root = new File(ApplicationProvider.<Context>getApplicationContext().getCacheDir(), "tree");
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        try (FileWriter w = new FileWriter(new File(nested, "f.txt"))) {
            w.write("x");
        }
        // The plain file sits beside the tree, not inside it, so deleting the tree cannot remove
        // it; that it still exists shows removeDirectory refused it.
        File plain = new File(root.getParentFile(), "plain.txt");
        assertTrue(plain.createNewFile());

        assertTrue(FileStorage.removeDirectory(root));
        assertFalse(root.exists());
        assertFalse(FileStorage.removeDirectory(plain));
        assertTrue(plain.exists());
    }
}
