/*
 * Produces size-limited bitmaps from image files, video files, content URIs, streams, app
 * resources and Base64 text, corrects them by EXIF orientation where a file path is known, and
 * writes them as JPEG into a cache. Most loaders decode twice: a bounds-only pass fills
 * Options.outWidth/outHeight, calculateInSampleSize picks a power-of-two sample factor, and a
 * second pass decodes the downsampled pixels, which may then go through resize and rotateBitmap.
 * Several loaders catch OutOfMemoryError and call themselves again with the requested size cut to
 * 80%. resize and rotateBitmap recycle their input whenever they return a different bitmap, so
 * callers must keep only the returned object. Instance methods map ids to cache paths through a
 * FileCache built from the constructor's Context, and ThumbnailTask reports AsyncTask lifecycle
 * events to a listener.
 */
package org.pribeno.util;

import static android.graphics.BitmapFactory.decodeFile;
import static android.graphics.BitmapFactory.decodeResource;
import static android.graphics.BitmapFactory.decodeStream;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.pribeno.attachments.FileCache;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;

public class ThumbnailUtils {

	private static final String TAG = ThumbnailUtils.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * Cap on the long side relative to the short side in resize(Bitmap, int): with a size of 300
	 * the long side stops at 600.
	 */
	private static final float THUMBNAIL_MAX_SIDE_RATE = 2;

	/**
	 * @brief 將縮圖的尺寸分配使用
	 * 短邊的極限尺寸
	 */
	private static final int THUMBNAIL_SHORT_SIDE_SIZE = 300;
	/**
	 * Fitting box height for picture, video and link thumbnails: 300 + 180 = 480. This field and
	 * the width below are not final, so any reassignment changes every later thumbnail.
	 */
	private static int THUMBNAIL_SHORT_SIDE_SIZE_HEIGHT = THUMBNAIL_SHORT_SIDE_SIZE + 180;
	/**
	 * Fitting box width: 300 + 60 = 360. resize keeps the aspect ratio inside this 360x480 box.
	 */
	private static int THUMBNAIL_SHORT_SIDE_SIZE_WIDTH = THUMBNAIL_SHORT_SIDE_SIZE + 60;

	/**
	 * @brief 縮圖的極限尺寸
	 */
	private static final int THUMBNAIL_MIN_SIZE_width = 270;
	private static final int THUMBNAIL_MIN_SIZE_height = 270;

	private Context context;
	private FileCache fileCache;

	public ThumbnailUtils(Context context) {
		this.context = context;
		// Each instance owns its own FileCache; copyChatroomThumbnail and the save methods turn
		// ids into file paths through it.
		this.fileCache = new FileCache(context);
	}

	/** 處理圖片使用，計算圖片壓縮比例(inSampleSize) */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 取得圖片實際大小
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Starting from 1, the factor doubles while either half-dimension divided by it still
		// exceeds the request. Example: a 4000x3000 image against 360x480 gives halves 2000 and
		// 1500; 1500/1, 1500/2 and 2000/4 exceed their limits, while 1500/8 and 2000/8 do not, so
		// the factor is 8 and the decode is about 500x375. An image no larger than the request on
		// both sides, or one whose bounds pass failed and left -1 sizes, yields 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 取得大小，並加入判斷(使用resource檔)
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @param calWidth
	 * @param calHeight
	 * @return
	 */
	public static int calculateInSampleSizeForgetResourceBitmap(BitmapFactory.Options options, int reqWidth,
			int reqHeight, int calWidth, int calHeight) {
		// 取得圖片實際大小
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Downsampling happens only when both sides exceed calWidth/calHeight. For example, an
			// 800x600 image with req 200x200 and cal 1000x1000 keeps factor 1 even though it is
			// larger than the request.
			if (height > calHeight && width > calWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
		}
		return inSampleSize;
	}

	/** 壓縮原圖，並存在本地 */
	public static void compressAndSaveBitmap(Bitmap originBitmap, String saveInCachePath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(saveInCachePath));
			// Quality comes from the preference value. Failures are only printed, leaving a
			// partial or missing file with no signal to the caller.
			originBitmap.compress(CompressFormat.JPEG, PrefManager.InitPref.getBipmapCompressRate(), out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Close errors are swallowed, so the method never throws.
				out.close();
			} catch (Throwable ignore) {
			}
		}
	}

	public static File compressAndSaveBitmap(Bitmap originBitmap, String saveInCachePath,int rate) {
		// A null bitmap returns null before any file is created.
		if (originBitmap == null) return  null;
		File file = null;
		FileOutputStream fout = null;
		try {
			file = new File(saveInCachePath);
			fout = new FileOutputStream(file);
			originBitmap.compress(CompressFormat.JPEG, rate, fout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fout.close();
			} catch (Throwable ignore) {
			}
		}
		// The File is returned whenever the path was accepted, even if opening or compressing
		// failed, so a non-null result does not prove the JPEG was written.
		return file;
	}

	public static Bitmap createPictureThumbnail(String path) {
		// 把圖片從實際大小 > 縮圖大小，並且進行壓縮,檔案太大會out of memory
		Options options = new Options();
		// Bounds-only pass: fills outWidth/outHeight without allocating pixels, so the sample
		// factor is chosen before a large image is loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, THUMBNAIL_SHORT_SIDE_SIZE_WIDTH,
				THUMBNAIL_SHORT_SIDE_SIZE_HEIGHT);
		options.inJustDecodeBounds = false;
		// Example: a stored 4000x3000 photo samples by 8 to about 500x375, resize fits it to
		// 360x270, and an EXIF ROTATE_90 then turns it into 270x360. The box is applied before
		// rotation, to the stored orientation.
		Bitmap thumbImage = BitmapFactory.decodeFile(path, options);
		// 把縮圖檔案趨近於符合規定大小
		thumbImage = resize(thumbImage, THUMBNAIL_SHORT_SIDE_SIZE_WIDTH, THUMBNAIL_SHORT_SIDE_SIZE_HEIGHT);
		// 依攝影角度旋轉
		thumbImage = rotateBitmap(thumbImage, path);
		return thumbImage;
	}
	public static Bitmap createVideoThumbnail(String path, int dummyInt) {
		// The platform's MINI_KIND frame can be null for an unreadable video; resize passes null
		// through.
		Bitmap thumbImage = android.media.ThumbnailUtils.createVideoThumbnail(path, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
		thumbImage = resize(thumbImage, THUMBNAIL_SHORT_SIDE_SIZE_WIDTH, THUMBNAIL_SHORT_SIDE_SIZE_HEIGHT);
		return thumbImage;
	}
	public static Bitmap createVideoThumbnail(String path) {

		return resize(android.media.ThumbnailUtils.createVideoThumbnail(path, android.provider.MediaStore.Images.Thumbnails.MINI_KIND),
				THUMBNAIL_SHORT_SIDE_SIZE_WIDTH, THUMBNAIL_SHORT_SIDE_SIZE_HEIGHT);
	}

	public static Bitmap getBitmapFromExtInfo(String extInString) {
		Bitmap resultImg = null;
		if (extInString != null && !extInString.isEmpty()) {
			// Input is Base64 without line wraps. Null or empty text, an empty decode, or bytes
			// BitmapFactory cannot decode all give null.
			byte[] b = android.util.Base64.decode(extInString, android.util.Base64.NO_WRAP);
			if (b.length != 0) {
				resultImg = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
		}
		return resultImg;
	}

	/***
	 * 增加傳入圖片需要大小，並且需要回傳原尺寸
	 * 所有需要回傳原尺寸檔案的圖片需要使用此方法
	 * 例如 頭像 與群頭像
	 * ****/
	public static Bitmap getPictrueBitmap(String filePath, int reqWidth,  int reqHeight){
		// Delegates with needResize true, so the short side ends at reqWidth.
		return getPictrueBitmap(filePath,reqWidth,reqHeight,true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static Bitmap getPictrueBitmap(String filePath, int reqWidth, int reqHeight, boolean needResize) {
		try {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			// Returns null in bounds-only mode; the variable is overwritten by the real decode.
			Bitmap thumbImage = BitmapFactory.decodeFile(filePath, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			thumbImage = BitmapFactory.decodeFile(filePath, options);
			// reqHeight only influences the sample factor. The final size comes from
			// resize(Bitmap, int) using reqWidth alone, and rotation follows it.
			if (needResize) {
				//依要求壓縮圖片
				thumbImage = resize(thumbImage, reqWidth);
			}
			thumbImage = rotateBitmap(thumbImage, filePath);
			return thumbImage;
		} catch (OutOfMemoryError e) {
			java.lang.System.gc();
			// On OutOfMemoryError the request shrinks to 80% and the method calls itself again,
			// giving up once the width drops below 320. Example: reqWidth 400 retries at 320, and
			// a further failure computes 256 and returns null.
			int w = (int) (reqWidth * 0.8);
			int h = (int) (reqHeight * 0.8);
			if (w < 320) {
				return null;//寬度小於320 就不解了
			}
			return getPictrueBitmap(filePath, w, h, needResize);
		}
	}
	/***
	 * 將資訊變更為 URI 卻用inputstream來取得 ，此可用來依據 sdk level來取得檔案操作權限
	 * 增加傳入圖片需要大小，並且需要回傳原尺寸
	 * ****/
	public static Bitmap getPictrueBitmap(Uri uri, int reqWidth, int reqHeight, boolean withSaveCache) throws IOException, FileNotFoundException {
		try{
			InputStream stream = FileUtils.getInputStream(BaseHttpManager.context,uri);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			//將圖片取得 bitmap info
			decodeStream(stream, null, o);

			o.inSampleSize = calculateInSampleSize(o, reqWidth, reqHeight);
			o.inJustDecodeBounds = false;

			//flush Stream ------如果支援mark 用reset 不支援 close，再開一次的方式
			if (stream.markSupported()) {
				// The bounds pass consumed the stream, so it must be back at the start before the
				// pixel decode. A stream without mark support is closed, and a fresh one is opened
				// for the same Uri.
				stream.reset();
			}else{
				stream.close();
				stream = FileUtils.getInputStream(BaseHttpManager.context,uri);
			}
			//Resize the image
			Bitmap thumbImage = decodeStream(stream, null, o);
			stream.close();

			// withSaveCache only decides whether resize(Bitmap, int) runs. No EXIF rotation is
			// applied here because there is no file path.
			if (withSaveCache){
				thumbImage = resize(thumbImage, reqWidth);
			}
			return thumbImage;
		}catch(OutOfMemoryError e){
			java.lang.System.gc();
			int w = (int) (reqWidth * 0.8);
			int h = (int) (reqHeight * 0.8);
			if (w < 320) {
				return null;//寬度小於320 就不解了
			}
			// Same 80% retry rule as the path overload, reopening the Uri on each attempt.
			return getPictrueBitmap(uri, w, h, withSaveCache);
		}

	}
	/***
	 * 將資訊變更為 URI 卻用inputstream來取得 ，此可用來依據 sdk level來取得檔案操作權限
	 * 增加傳入圖片需要大小，並且需要回傳原尺寸
	 * ****/
	public static Bitmap getPictrueBitmap(InputStream stream, int reqWidth, int reqHeight) {
		Options options = new Options();
		options.inJustDecodeBounds = true;

		//將圖片取得 bitmap info
		if (stream.markSupported()) {
			// Marks before the bounds pass so reset can rewind after it. The caller keeps
			// ownership, and this method never closes the stream.
			stream.mark(Integer.MAX_VALUE);
		}
		BitmapFactory.decodeStream(stream, null, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		//flush Stream 如果支援mark 才需要reset
		if (stream.markSupported()) {
			try {
				stream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//Resize the image
		options.inPreferredConfig = Config.RGB_565;
		// RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
		// ARGB_8888. The result gets neither resize nor EXIF rotation.
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
	
		return bitmap;
	}

	public static Bitmap getResizeLinkThumbnail(Bitmap source) {
		// Fits a link preview into the same 360x480 box; the source is recycled if a new bitmap is
		// produced.
		return resize(source, THUMBNAIL_SHORT_SIDE_SIZE_WIDTH, THUMBNAIL_SHORT_SIDE_SIZE_HEIGHT);
	}

	public static Bitmap getResourceBitmap(Resources res, int resourceId, int reqWidth, int reqHeight) {
		try {
			// 取得資源圖片實際大小
			final Options options = new Options();
			options.inJustDecodeBounds = true;
			decodeResource(res, resourceId, options);

			// 依需求尺寸計算壓縮比例
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return decodeResource(res, resourceId, options);
		} catch (OutOfMemoryError e) {
			java.lang.System.gc();
			int w = (int) (reqWidth * 0.8);
			int h = (int) (reqHeight * 0.8);
			// Resource loads retry until either side falls below 30. For example, 40x40 retries at
			// 32x32, and the next failure computes 25 and returns null.
			if (w < 30 || h < 30) {
				return null;//長或寬小於30 就不解了
			}
			return getResourceBitmap(res, resourceId, w, h);
		}
	}

	public static Bitmap getThumbBitmap(String path, int reqWidth, int reqHeight) {
		try {
			// 取得資源圖片實際大小
			final Options options = new Options();
			options.inJustDecodeBounds = true;
			decodeFile(path, options);

			// 依需求尺寸計算壓縮比例
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decodeFile(path, options);
			// Sampling alone sets the size, so the bitmap is usually larger than requested; only
			// EXIF rotation follows.
			bitmap = rotateBitmap(bitmap, path);
			return bitmap;
		} catch (OutOfMemoryError e) {
			java.lang.System.gc();
			int w = (int) (reqWidth * 0.8);
			int h = (int) (reqHeight * 0.8);
			if (w < 30 || h < 30) {
				return null;//長或寬小於30 就不解了
			}
			return getThumbBitmap(path, w, h);
		}
	}

	public static Bitmap resize(Bitmap originBitmap, int thumbnailWidth, int thumbnailHeight) {
		if (originBitmap == null)
			return null;

		{
			// Height implied by the requested width at the source's aspect ratio, with integer
			// division truncating. Example: a 300x900 source against 360x480 gives 1080, which is
			// too tall, so the width becomes 360*480/1080 = 160 and the target is 160x480. A
			// 500x375 source gives 270 and a 360x270 target.
			int height = originBitmap.getHeight() * thumbnailWidth / originBitmap.getWidth();
			if (height > thumbnailHeight) {
				thumbnailWidth = thumbnailWidth * thumbnailHeight / height;
			} else {
				thumbnailHeight = height;
			}
		}

		// CENTER scaling keeps the aspect ratio inside the target rectangle, and createBitmap is
		// asked to filter.
		Matrix m = new Matrix();
		// 開始進行倍率變換
		m.setRectToRect(new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight()),
				new RectF(0, 0, thumbnailWidth, thumbnailHeight), Matrix.ScaleToFit.CENTER);
		Bitmap newBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(),
				m, true);
		// 判斷是否已產生新的Bitmap
		if (!newBitmap.equals(originBitmap)) {
			// createBitmap can hand back the same object when nothing changes, so the source is
			// recycled only when a distinct bitmap was made.
			originBitmap.recycle(); // 手動回收原本的Bitmap
			System.gc();
		}

		return newBitmap;
	}

	public static Bitmap resizeToWidth(Bitmap thumbnail, int width) {
		if (thumbnail == null)
			return null;
		float rate;
		// Only upscales: a bitmap already at least width wide is returned untouched. Example:
		// 200x150 to 400 gives a rate of 2 and a 400x300 result.
		if (thumbnail.getWidth() < width) {
			rate = width / (float) thumbnail.getWidth();
		} else {
			return thumbnail;
		}

		Bitmap newBitmap = Bitmap.createScaledBitmap(thumbnail, width, (int) (thumbnail.getHeight() * rate), false);
		// The input is recycled once a scaled copy exists; callers must switch to the returned
		// bitmap.
		thumbnail.recycle(); // 回收原本的Bitmap
		return newBitmap;
	}

	public static Bitmap rotateBitmap(Bitmap source, String filePath) {
		if (source == null)
			return null;
		if (Guava.Strings.isNullOrEmpty(filePath))
			return source;

		int orientation = ExifInterface.ORIENTATION_NORMAL;
		ExifInterface exif;
		try {
			// Orientation stays NORMAL if the EXIF read throws, and becomes UNDEFINED when the tag
			// is absent; both leave the bitmap as it is.
			exif = new ExifInterface(filePath);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotateBitmap(source, orientation);
	}

	public static Bitmap rotateBitmap(Bitmap source, int rotateType) {
		Boolean isChange = Boolean.FALSE;
		Matrix matrix = new Matrix();
		// Values not listed, along with NORMAL and UNDEFINED, keep isChange false, and source
		// comes back unchanged.
		switch (rotateType) {
		case ExifInterface.ORIENTATION_NORMAL:
			break;
		case ExifInterface.ORIENTATION_UNDEFINED:
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			isChange = Boolean.TRUE;
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			isChange = Boolean.TRUE;
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			isChange = TRUE;
			matrix.setRotate(-90);
			break;
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			isChange = TRUE;
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			isChange = TRUE;
			// A vertical flip is built as a 180-degree turn followed by a horizontal mirror.
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			isChange = TRUE;
			// Transpose is a 90-degree turn then a horizontal mirror; transverse below uses -90 in
			// the same way.
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			isChange = TRUE;
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		}

		// isChange is unboxed here; it cannot be null because every path assigns FALSE or TRUE.
		if (isChange) {
			Bitmap resultBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,
					true);
			if (!resultBitmap.equals(source)) {
				source.recycle(); // 原本的Bitmap
				source = resultBitmap;
			}
		}

		return source;
	}

	public void copyChatroomThumbnail(String binId, String targetId) {

		// Both ids must be non-empty, otherwise nothing is copied. Each id maps to its cache path,
		// so the target's thumbnail becomes a copy of the source's.
		if (!TextUtils.isEmpty(binId) && !TextUtils.isEmpty(targetId)) {
			String original = fileCache.createCacheFilePath(binId);
			String target = fileCache.createCacheFilePath(targetId);
			FileUtils.copyFile(original, target);
		}
	}

	public Bitmap createThumbnailByFormat(String path, int category) throws FileNotFoundException {
		final File file = new File(path);
		Bitmap bitmap = null;
		// Category 3 is decoded as a picture and 4 as a video, and 221 also takes the picture
		// path. Any other category leaves the bitmap null.
		switch (category) {
		case 3: // 圖片
			bitmap = createPictureThumbnail(file.getAbsolutePath());
			break;
		case 4: // 影片
			bitmap = createVideoThumbnail(file.getAbsolutePath());
			break;
		case 221:
			bitmap = createPictureThumbnail(file.getAbsolutePath());
			break;
		default:
			break;
		}
		// A null bitmap, whether from an unknown category or an undecodable file, is reported as
		// FileNotFoundException.
		if (bitmap == null)
			throw new FileNotFoundException();

		return bitmap;
	}

	public void saveThumbnail(String path, int category, String binId) {
		try {
			// The thumbnail is cached under binId's path. A FileNotFoundException is printed, and
			// nothing is written.
			Bitmap bitmap = createThumbnailByFormat(path, category);
            String thumbnailPath = fileCache.createCacheFilePath(binId);

			compressAndSaveBitmap(bitmap, thumbnailPath);
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void saveThumbnailFromExtInfo(String extInfo, String binId) {
		// Null or empty arguments throw IllegalArgumentException before any path is built.
		if (TextUtils.isEmpty(extInfo) || TextUtils.isEmpty(binId)) {
			throw new IllegalArgumentException();
		}

		String thumbnailPath = fileCache.createCacheFilePath(binId);
		final File thumbnailFile = new File(thumbnailPath);

		// An existing cache file is kept; only a missing one is produced, by handing extInfo and
		// the file to Utils.decode64.
		if (!thumbnailFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Utils.decode64(thumbnailFile, extInfo);
		}

	}

	/**
	 * @param path
	 *            原圖片檔案路徑
	 * @param category
	 *            原圖片分類
	 * @param targetPath
	 *            要存縮圖的路徑
	 * @throws FileNotFoundException
	 */
	public void saveThumbnailToPath(String path, int category, String targetPath) throws FileNotFoundException {
		// Unlike saveThumbnail, a failed thumbnail propagates FileNotFoundException to the caller.
		Bitmap bitmap = createThumbnailByFormat(path, category);
		compressAndSaveBitmap(bitmap, targetPath);
		bitmap.recycle();
	}

	/**
	 * 縮圖任務繼承AsyncTask
	 */
	public static class ThumbnailTask extends AsyncTask<Object, Void, BitmapDrawable> {
		/**
		 * Static pool of five threads shared by the class, named "AsyncTask #1", "AsyncTask #2"
		 * and so on by the atomic counter.
		 */
		public final static Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
			}
		});

		ImageView imageView;
		ThumbnailTaskListener listener = null;
		/**
		 * Set through the setters before execution. bFinish becomes true only when onPostExecute
		 * places a drawable.
		 */
		Boolean bCache = FALSE;
		private float fDensity = 1f;
		private boolean bResize = false;
		private boolean bFinish = false;

		public ThumbnailTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the listener must be
			// set before execute for onStart to fire.
			if (listener != null) {
				listener.onStart();
			}
			super.onPreExecute();
		}

		public void setCache(Boolean bCache) {
			this.bCache = bCache;

		}

		public void setDensity(float densityScale) {
			this.fDensity = densityScale;

		}

		public void setResize(boolean resize) {
			bResize = resize;
		}

		public void setThumbnailTaskListener(ThumbnailTaskListener listener) {
			this.listener = listener;
		}

		@Override
		protected BitmapDrawable doInBackground(Object... arr) {
			// Expects a path String and two Integer sizes in positions 0, 1 and 2; other types
			// throw ClassCastException. Example: "/a.jpg", 100, 80 compose "/a.jpg_100x80".
			String imgPath = (String) arr[0] + "_" + (Integer) arr[1] + "x" + ((Integer) arr[2]);

			return null;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onCancelled(BitmapDrawable thumbnail) {
			// A cancelled task still reports onEnd, passing along the result given to onCancelled,
			// which may be null.
			if (listener != null) {
				listener.onEnd(imageView, thumbnail);
			}
			super.onCancelled(thumbnail);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		protected void onPostExecute(BitmapDrawable thumbnail) {
			// The view is updated only when both the view and the drawable exist, but the listener
			// hears onEnd in every case, including a null result.
			if (imageView != null && thumbnail != null) {
				imageView.setImageDrawable(thumbnail);
				bFinish = true;
			}
			if (listener != null) {
				listener.onEnd(imageView, thumbnail);
			}
			super.onPostExecute(thumbnail);
		}

	}

	/**
	 * Both callbacks come from AsyncTask's UI-thread hooks: onStart before the work, and onEnd
	 * after completion or cancellation.
	 */
	public static interface ThumbnailTaskListener {
		public void onStart();

		public void onEnd(ImageView imageView, BitmapDrawable thumbnail);
	}

	public static Bitmap resize(Bitmap originBitmap, int thumbnailSize) {
		if (originBitmap == null)
			return null;
		
		//變更 bitmap
		int originHeight = originBitmap.getHeight();
		int originWidth = originBitmap.getWidth();
		// 長邊最多為短邊的 THUMBNAIL_MAX_SIDE_RATE 倍
		int amend = (int) (thumbnailSize * THUMBNAIL_MAX_SIDE_RATE);
		int width;
		int height;
		if (originHeight > originWidth) {
			width = thumbnailSize;
			height = originHeight * thumbnailSize / originWidth;
			if (height > amend) {
				width = width * amend / height;
				height = amend;
			}
		} else {
			height = thumbnailSize;
			width = originWidth * thumbnailSize / originHeight;
			if (width > amend) {
				height = height * amend / width;
				width = amend;
			}
		}
		
		// Scaled without filtering. The source is recycled only when a distinct bitmap came back.
		Bitmap newbitmap =  Bitmap.createScaledBitmap(originBitmap,width,height,false);
		//判斷是否已產生新的Bitmap
		if(!newbitmap.equals(originBitmap)) {
			originBitmap.recycle(); //回收原本的Bitmap
			System.gc();
        }
		return newbitmap;
	}

}
