/*
 * Builds the app's storage folders and provides helpers to copy, delete and write files and to
 * read content URIs. The directory getters share one pattern: pick external storage if it is
 * mounted, otherwise the app's cache directory, append a fixed sub-path, and create missing
 * folders with mkdirs. Many of the getters then call checkNoMedia, so a .nomedia marker hides the
 * folder from the media scanner; getCacheDir removes that marker instead. Deletion runs through
 * forceDelete, deleteDirectory and cleanDirectory, which call each other to recurse. copyFile,
 * getFileSizeByUri and isFileExistByUri use the static BaseHttpManager.context instead of taking a
 * Context.
 */
package org.pribeno.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixravel.basehttp.JuikerAccount;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;

public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * Ends with a slash and is then joined with File.separator, giving a doubled separator;
	 * java.io.File collapses it when it normalizes the path.
	 */
	public static final String JUIKER_DIR_NAME = "Android/Data/";
	public static final String JUIKER_CACHE_NAME = "Caches";
	public static final String JUIKER_OLD_DIR_NAME = "Juiker";

	public static final String JUIKER_SENDOUT_NAME = "sendout";
	public static final String JUIKER_TEMP_NAME = "temp";

	public static final String DIR_DOWNLOAD = "Download";

	// sub directory for each type of file.
	public static final String DIR_PICTURES = "Pictures";
	public static final String DIR_MOVIES = "Movies";
	public static final String DIR_CHANNEL = "Channel";
	public static final String DIR_MEETING = "Meeting";
	public static final String DIR_MUSIC = "Music";
	public static final String DIR_CONFIG = "Config";

	public static final String DIR_FILE = "File";

	public static final String DIR_THUMBNAIL = "Thumbnail";
	/**
	 * Has the same value as DIR_THUMBNAIL, so either constant resolves to the same folder.
	 */
	public static final String DIR_Thumbnail = "Thumbnail";
	public static final String DIR_PROFILE_IMAGE = "Profile";
	
	/**
	 * The value is the on-disk folder name as spelled, and existing backgrounds are found only
	 * under that exact name.
	 */
	public static final String DIR_BACKGROUND_IMAGE = "Backgound";

	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * Package-visible mutable base for the three remote path getters below. Reassigning it changes
	 * all of them.
	 */
	static String remote_path = "/Juiker/Channel";

	public static String getTimeStamp() {
		// Uses the default locale and time zone. The result is eight date digits, an underscore
		// and six time digits, so two calls in the same second return equal strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 確認Media檔不被系統紀錄
	 * 
	 * @param dir
	 * @param context
	 */
	private static void checkNoMedia(File dir, Context context) {
		// The marker is created only when absent. The MediaStore purge that follows therefore runs
		// once per folder, on the first call, and not on later calls.
		final String nomediaPath = dir.getPath() + "/.nomedia";
		File nomedia = new File(nomediaPath);
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();

				final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				final String where = MediaStore.Images.Media.DATA + " like ?";
				// The LIKE pattern matches any image row whose path contains the folder path. Rows
				// under a sibling folder whose name starts with this one, such as ".../abc" for
				// ".../ab", are also removed.
				final String[] whereArgs = { "%" + dir.getPath() + "%" };
				context.getContentResolver().delete(uri, where, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void cleanDirectory(File dir) throws IOException {
		// A validTime of 0 deletes every entry whose lastModified is earlier than the current
		// time.
		cleanDirectory(dir, 0);
	}

	/**
	 * 清掉某目錄內超過保留時間的檔案
	 * 
	 * @param dir
	 *            資料夾路徑
	 * @param validTime
	 *            保留幾毫秒以內的檔案， 0代表全部刪除
	 * @throws IOException
	 */
	public static void cleanDirectory(File dir, long validTime)
			throws IOException {
		if (!dir.exists()) {
			throw new IllegalArgumentException(dir + " does not exist");
		}
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException(dir + " is not a directory");
		}

		File[] files = dir.listFiles();

		if (files == null) {
			throw new IOException("Failed to list contents of " + dir);
		}

		IOException exception = null;
		// Deletion continues past failures. Only the last IOException is kept and rethrown after
		// the loop, so earlier failures are not reported.
		for (File file : files) {
			try {
				long fileCreateTime = file.lastModified();
				long timeLimit = System.currentTimeMillis() - validTime;
				// Deletes an entry last modified more than validTime ms ago. Example: with
				// validTime = 86400000 (one day) and a file modified two days ago, timeLimit -
				// lastModified equals one day, which is > 0, so the file is deleted. A
				// subdirectory goes through forceDelete, which empties it completely, whatever the
				// ages of its children.
				if ((timeLimit - fileCreateTime) > 0) {
					forceDelete(file);
				}
			} catch (IOException ioe) {
				exception = ioe;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}

	public static boolean exists(String filePath) {
		File file = new File(filePath);
		return file.exists();

	}

	/**
	 * Connects as soon as it is constructed. It scans the file once the connection is ready and
	 * disconnects when the scan completes.
	 */
	public static class SingleMediaScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File file) {
			mFile = file;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}

	}

	/**
	 * Works like SingleMediaScanner, but the connection is made only when scan() is called, so the
	 * caller decides when scanning starts.
	 */
	public static class FileScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public FileScanner(Context context, File file) {
			mFile = file;
			mMs = new MediaScannerConnection(context, this);
		}

		@Override
		public void onMediaScannerConnected() {
			// Scans only if the connection is still live when the callback arrives.
			if (mMs.isConnected()) {
				mMs.scanFile(mFile.getAbsolutePath(), null);
			}
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}

		public void scan() {
			mMs.connect();
		}
	}

	public static boolean WriteText(String PutString, String filePath,
			String encoding, boolean isAppend) {
		// An empty string returns false without opening or touching the file. A null string throws
		// NullPointerException.
		if (PutString.equals("")) {
			return false;
		}

		BufferedWriter myOutWriter = null;

		FileOutputStream fOut = null;
		File file = new File(filePath);

		try {
			// isAppend chooses between adding to the end of the file and truncating it first.
			fOut = new FileOutputStream(file, isAppend);

			myOutWriter = new BufferedWriter(new OutputStreamWriter(fOut,
					encoding));

			myOutWriter.write(PutString);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(filePath + "寫檔發生錯誤");
			// Returns false on a write or encoding failure. An error while closing is only
			// printed, and true is still returned.
			return false;
		} finally {
			try {
				if (myOutWriter != null) {
					myOutWriter.close();
				}
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	public static void copyFromUri(Context context, Uri sourceUri,
			File destFile) throws IOException, FileNotFoundException {
		JKLog.d(TAG, "copyFromUri");
		// Opens the URI read-only through the content resolver. copy closes both streams after the
		// transfer.
		copy(context.getContentResolver()
				.openAssetFileDescriptor(sourceUri, "r").createInputStream(),
				new FileOutputStream(destFile));
	}

	@SuppressWarnings("resource")
	private static void copy(FileInputStream src, FileOutputStream dest)
			throws IOException {
		// Reads in 4096-byte chunks until read returns -1. Each chunk writes exactly the n bytes
		// read, so a short final read copies no stale buffer contents.
		byte[] buf = new byte[4096];
		int n;
		while ((n = src.read(buf, 0, buf.length)) != -1) {
			dest.write(buf, 0, n);
		}
		src.close();
		dest.flush();
		dest.close();
	}

	public static InputStream getInputStream(Context context, Uri sourceUri)
			throws IOException, FileNotFoundException {
		return context.getContentResolver()
				.openAssetFileDescriptor(sourceUri, "r").createInputStream();
	}

	public static void copyFile(String formFile, String toFile) {

		try {
			// Returns early when the paths are equal. Opening a FileOutputStream on the source
			// would truncate it before it is read.
			if (formFile.equals(toFile)) {
				return;
			}
			FileInputStream fosfrom = new FileInputStream(formFile);
			FileOutputStream fosto = new FileOutputStream(toFile);

			copy(fosfrom, fosto);
			// Asks the media scanner to index the copy. Any failure in the method is logged and
			// not rethrown.
			new FileScanner(BaseHttpManager.context, new File(toFile)).scan();
		} catch (Exception ex) {
			JKLog.e("YC_LOG", ex.getMessage());
		}
	}

	/** Returns the storage directory of a channel, creating it if needed. */
	public static File getChannelDir(Context context, String channelId) {
		// Colons become underscores, so the channel "room:42" is stored under the folder
		// "room_42".
		String chatroomId = channelId.replace(":", "_");

		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
				+ File.separator + context.getPackageName() + File.separator
				+ JUIKER_CACHE_NAME + File.separator + DIR_CHANNEL
				+ File.separator + chatroomId);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		checkNoMedia(mediaStorageDir, context);
		return mediaStorageDir;
	}

	public static File getChannelDir(Context context, String channelId,
			boolean isSendOut) {
		String chatroomId = channelId.replace(":", "_");

		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		// Outgoing files go in a separate sendout subtree, Caches/Channel/sendout/<id>, apart from
		// received files in Caches/Channel/<id>.
		if (isSendOut) {
			mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
					+ File.separator + context.getPackageName()
					+ File.separator + JUIKER_CACHE_NAME + File.separator
					+ DIR_CHANNEL + File.separator + JUIKER_SENDOUT_NAME
					+ File.separator + chatroomId);
		} else {
			mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
					+ File.separator + context.getPackageName()
					+ File.separator + JUIKER_CACHE_NAME + File.separator
					+ DIR_CHANNEL + File.separator + chatroomId);
		}

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		checkNoMedia(mediaStorageDir, context);
		return mediaStorageDir;
	}

	/**
	 * 刪除頻道資料夾用 e.g. 檔案、縮圖路徑
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static File getDeleteChannelDir(Context context, String channelId) {
		String chatroomId = channelId.replace(":", "_");

		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}

		// Builds the same path as the two-argument getChannelDir. The folder is created and marked
		// even when the caller is about to delete it.
		mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
				+ File.separator + context.getPackageName() + File.separator
				+ JUIKER_CACHE_NAME + File.separator + DIR_CHANNEL
				+ File.separator + chatroomId);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		checkNoMedia(mediaStorageDir, context);
		return mediaStorageDir;
	}

	/**
	 * 取得Profile照片的儲存路徑
	 * 
	 * @param context
	 * @return
	 */
	public static File getProfileImageDir(Context context) {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		// Profile images sit directly under Caches, not under the Channel folder.
		mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
				+ File.separator + context.getPackageName() + File.separator
				+ JUIKER_CACHE_NAME + File.separator + DIR_PROFILE_IMAGE);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		checkNoMedia(mediaStorageDir, context);
		return mediaStorageDir;
	}
	
	public static File getBackgroundImageDir(Context context) {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
				+ File.separator + context.getPackageName() + File.separator
				+ JUIKER_CACHE_NAME + File.separator + DIR_CHANNEL
				+ File.separator + DIR_BACKGROUND_IMAGE);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		checkNoMedia(mediaStorageDir, context);
		return mediaStorageDir;
	}

	/**
	 * 取得頻道的縮圖儲存路徑
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static File getThumbnailDir(Context context, String channelId) {
		String chatroomId = channelId.replace(":", "_");

		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
				+ File.separator + context.getPackageName() + File.separator
				+ JUIKER_CACHE_NAME + File.separator + DIR_CHANNEL
				+ File.separator + DIR_THUMBNAIL);

		// Each channel's thumbnails go in their own folder under Channel/Thumbnail. The .nomedia
		// marker is placed on the shared Thumbnail parent, not on this per-channel folder.
		File thumbnail = new File(mediaStorageDir, chatroomId);
		if (!thumbnail.exists()) {
			thumbnail.mkdirs();
		}

		checkNoMedia(mediaStorageDir, context);
		return thumbnail;
	}

	public static File getJuikerDir(Context context) {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}

		// use api to get version name;
		String versionName = JuikerAccount.getAppVersionName();
		mediaStorageDir = new File(mediaStorageDir, DIR_PICTURES
				+ File.separator + JUIKER_DIR_NAME + File.separator
				+ versionName);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		return mediaStorageDir;
	}

	/** Returns the cache directory of the old layout, creating it if needed. */
	public static File getOldCacheDir(Context context) {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		// Uses the Juiker/Caches folder at the storage root, not the package-specific tree.
		mediaStorageDir = new File(mediaStorageDir, JUIKER_OLD_DIR_NAME
				+ File.separator + JUIKER_CACHE_NAME);

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		return mediaStorageDir;
	}

	/** Returns the cache directory, creating it if needed. */
	public static File getCacheDir(Context context) {
		File mediaStorageDir = null;
		try {
			String state = Environment.getExternalStorageState();

			if (state.equals(Environment.MEDIA_MOUNTED)) {
				mediaStorageDir = Environment.getExternalStorageDirectory();
				// Only the mounted case adds the package-specific Caches sub-path. Otherwise the
				// app's cache directory is returned as is.
				mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
						+ File.separator + context.getPackageName()
						+ File.separator + JUIKER_CACHE_NAME);
			} else {
				mediaStorageDir = context.getCacheDir();
			}
		} catch (Exception e) {
			// Any failure while reading storage state falls back to the app's cache directory.
			mediaStorageDir = context.getCacheDir();
		}
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		// Deletes the marker so that media in this folder can be indexed, the opposite of
		// checkNoMedia.
		File nomedia = new File(mediaStorageDir.getPath() + "/.nomedia");
		if (nomedia.exists()) {
			// 移除nomedia
			nomedia.delete();
		}

		return mediaStorageDir;
	}

	/**
	 * 取得聊天室的storage目錄
	 * 
	 * @param context
	 * @param roomId
	 * @return
	 */
	public static File getChatroomDownloadDir(Context context, String roomId) {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = Environment.getExternalStorageDirectory();
		} else {
			mediaStorageDir = context.getCacheDir();
		}
		// roomId is appended as given, with no colon replacement, directly under the package
		// folder and outside Caches.
		mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
				+ File.separator + context.getPackageName() + File.separator
				+ roomId);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		return mediaStorageDir;
	}

	/** Returns the directory for temp files, creating it if needed. */
	public static File getTempDir(Context context) {
		File mediaStorageDir = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// When storage is mounted the folder is Caches/temp in the package tree.
			mediaStorageDir = Environment.getExternalStorageDirectory();
			mediaStorageDir = new File(mediaStorageDir, JUIKER_DIR_NAME
					+ File.separator + context.getPackageName()
					+ File.separator + JUIKER_CACHE_NAME + File.separator
					+ JUIKER_TEMP_NAME);

		} else {
			mediaStorageDir = Environment.getExternalStorageDirectory();
			mediaStorageDir = new File(mediaStorageDir, context.getCacheDir()
					.getPath() + File.separator + JUIKER_TEMP_NAME);
		}

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		checkNoMedia(mediaStorageDir, context);

		return mediaStorageDir;
	}

	public static String getRemoteChannelThumbnailPaht() {
		// Each of these getters returns a path ending in a separator, so a file name can be
		// appended directly, for example "/Juiker/Channel/Thumbnail/" plus the name.
		return remote_path + File.separator + DIR_THUMBNAIL + File.separator;
	}

	public static String getRemoteChannelFilePaht() {
		return remote_path + File.separator + DIR_FILE + File.separator;
	}

	public static String getRemoteProfileImagePath() {
		return remote_path + File.separator + DIR_PROFILE_IMAGE + File.separator;
	}

	public static File downloadFromUrl(String fromUrl, String toDir,
			String fileName) {
		File dir = new File(toDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			URL url = new URL(fromUrl);
			File file = new File(toDir);
			File toFile = new File(file, fileName);
			InputStream is = url.openConnection().getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The whole response is buffered in memory one byte at a time. The file is written
			// only after the stream ends, so a failed read leaves no partial file.
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			FileOutputStream fos = new FileOutputStream(toFile);
			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();
			return toFile;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getFileSizeByUri(Uri sourceUri) {
		try {
			AssetFileDescriptor file = BaseHttpManager.context
					.getContentResolver()
					.openAssetFileDescriptor(sourceUri, "r");
			// The size comes from FileInputStream.available() on the descriptor. It returns 0 when
			// the descriptor is null or opening fails.
			if (file != null) {
				int size = 0;
				FileInputStream fis = new FileInputStream(
						file.getFileDescriptor());
				size = fis.available();
				fis.close();
				return size;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean isFileExistByUri(Uri sourceUri) {
		try {
			AssetFileDescriptor file = BaseHttpManager.context
					.getContentResolver()
					.openAssetFileDescriptor(sourceUri, "r");
			// Existence means the provider could open the URI for reading; a FileNotFoundException
			// yields false.
			if (file != null) {
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;

	}

	public static void forceDelete(File file) throws IOException {
		// A directory is emptied recursively and then removed. A file that is already gone raises
		// FileNotFoundException rather than the general IOException.
		if (file.isDirectory()) {
			deleteDirectory(file);
		} else {
			boolean filePresent = file.exists();
			if (!file.delete()) {
				if (!filePresent) {
					throw new FileNotFoundException(
							"File does not exist: " + file);
				}
				String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}

	public static void deleteDirectory(File directory) throws IOException {
		if (!directory.exists()) {
			// A missing directory counts as already deleted and returns quietly.
			return;
		}

		// File.delete() removes only an empty directory, so its contents are removed first.
		cleanDirectory(directory);
		if (!directory.delete()) {
			String message = "Unable to delete directory " + directory + ".";
			throw new IOException(message);
		}
	}

	public static File getConfigDir(Context context) {
		// Always uses internal app storage, whatever the state of external storage.
		File configDir = new File(context.getFilesDir(), DIR_CONFIG);
		if (!configDir.exists()) {
			configDir.mkdirs();
		}
		return configDir;
	}

	public static File getConfigFile(Context context, String fileName) {
		File filesDir = context.getFilesDir();
		// Called for its side effect, making sure the Config folder exists before the file is
		// returned.
		getConfigDir(context);
		return new File(filesDir, DIR_CONFIG + fileName);
	}

	public static void createNewFile(String FilePath) {
		try {
			File file = new File(FilePath);
			// Any existing file is replaced by an empty one. I/O errors are only printed, so
			// callers cannot tell whether the file exists.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String mkDir(String FilePath) {
		File file = null;
		// Splits on forward or back slashes and creates each level in turn, skipping empty pieces.
		// For example, "a\\b//c" creates "a/", "a/b/" and "a/b/c/" and returns "a/b/c/".
		String[] path = FilePath.split("[/]|\\\\");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < path.length; i++) {
			if (!path[i].equals("")) {
				sb.append(path[i] + "/");
				file = new File(sb.toString());
				if (!file.isDirectory())
					file.mkdir();
			}
		}
		return sb.toString();
	}

	private static void writeLog(final String filePath,
			final String fileParentPath, final String content) {
		// The parent folder and an empty file are created only on the first write. Each later call
		// appends UTF-8 text.
		if (!FileUtils.exists(filePath)) {
			FileUtils.mkDir(fileParentPath);
			FileUtils.createNewFile(filePath);
		}
		FileUtils.WriteText(content, filePath, "utf8", true);
	}

	public static void writeLogToFile(final String content,
			final String fileParentPath, final String filePath) {
		// Hands the write to the I/O worker from ScheduleWorker instead of running it inline. Note
		// that this method takes its arguments in a different order from writeLog.
		ScheduleWorker.getInstance().getIOWorker()
				.schedule(new Runnable() {
					@Override
					public void run() {
						writeLog(filePath, fileParentPath, content);
					}
				});

	}

	static boolean isMediaDocument(Uri uri) {
		// Calling equals on the literal makes a null authority return false instead of throwing.
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}

	static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri
				.getAuthority());
	}

	static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri
				.getAuthority());
	}

	public static String getDataColumnDocument(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		// Reads the "_data" column of the first matching row. It returns null when the query gives
		// no cursor or no rows, and it throws IllegalArgumentException if the provider lacks that
		// column.
		final String column = "_data";
		final String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			// The cursor is closed on every path, including the early return and any exception.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {

		Cursor cursor = null;
		// Has the same logic as getDataColumnDocument, but is visible only inside the package.
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
