package org.pribeno.attachments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixravel.basehttp.JuikerAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.PrefManager;
import org.pribeno.util.ShareUtils;
import org.pribeno.util.ThumbnailUtils;

/**
 * <p>
 *   Utility to simplify default implementation of operations concerning
 *   attachments starting activities such as:
 *   <ul>
 *     <li>Get captured image file path.</li>
 *     <li>Open gallery with filter for specific file type.</li>
 *     <li>Resolve {@link Uri} and get retrive the corresponding file path.</li>
 *     <li>Check file size.</li>
 *     <li>etc.</li>
 *   </ul>
 * </p>
 *
 */
public class AttachmentHandler {

	private Activity activity;

	private ThumbnailUtils thumbnailUtils;
	
	private ObjectMapper jsonMapper;
	
	/**
	 * <p>
	 *   Mapping request codes to {@link AttachmentType} to provide consistent 
	 *   error checking.
	 * </p>
	 * 
	 * @see #registerRequestCode(int, AttachmentType)
	 */
	private SparseArray<AttachmentType> requestCodeMapping = new SparseArray<AttachmentHandler.AttachmentType>();

	private final String TAG = "AttachmentHandler";
	
    private Uri captureUri;
	
    /**
     * Instantiate with given activity which handles the attachment actions.
     * @param activity
     */
	public AttachmentHandler(Activity activity) {
		this.activity = activity;
		thumbnailUtils = new ThumbnailUtils(activity);
		jsonMapper = JuikerWebApi.getInstance().getMapper();
	}

	/**
	 * Looks up the type registered for this request code and delegates to the overridable variant.
	 * An unregistered code is logged and ignored, so no activity starts.
	 */
	public void startSelectActivity(int requestCode) {
		AttachmentType type = requestCodeMapping.get(requestCode);
		if (type == null) {
			JKLog.e("CHATROOM", "Unknown Request Code");
			return;
		} else {
			startSelectActivity(type, requestCode);
		}
	}

	/**
	 * Rejects a null or empty path and a path with no file behind it, both as
	 * FileNotFoundException, so callers handle one failure type.
	 */
	private void checkFilePath(String filePath) throws FileNotFoundException {
		if (TextUtils.isEmpty(filePath))
			throw new FileNotFoundException();
		
		File captureFile = new File(filePath);
		if (!captureFile.exists()){
			throw new FileNotFoundException();
		}
	}

	/**
	 * JPEG quality comes from preferences; the result is Base64 without line breaks so it can be
	 * embedded as one line of text.
	 */
	private String compressAndEncodeToBase64(final Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,
                PrefManager.InitPref.getBipmapCompressRate(), baos);
        final byte[] imageBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }
    
	/**
	 * Uses the platform default charset for the bytes; NO_WRAP keeps the output on one line.
	 */
	public static String encodeBase64(String data) {
		return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
	}
	
    /**
     * Builds the extra payload per message type: 3 and 4 carry a Base64 JPEG thumbnail, 5 a Base64
     * elapsed-time string, 8 the literal "none", 9 null. Any other type throws
     * IllegalStateException.
     */
    public String createExtInfo(String filePath, int msgType) {

        String extInfo = null;

        switch (msgType) {

            // thumbnail based formats
            case 3:
            case 4:

                Bitmap thumbnail = null;
				// A missing file is swallowed here, leaving extInfo null rather than failing the
				// send.
				try {
					thumbnail = thumbnailUtils.createThumbnailByFormat(filePath, msgType);
				} catch (FileNotFoundException e) {
				}

                if (thumbnail != null) {
                    extInfo = compressAndEncodeToBase64(thumbnail);
                    // The bitmap is recycled only after encoding, since compress reads its pixels.
                    thumbnail.recycle();
                }

                break;

            // duration based format
            case 5:

                final MediaPlayer mp = MediaPlayer.create(activity,
                        Uri.fromFile(new File(filePath)));
                // Milliseconds rounded to whole seconds, e.g. 61500 ms gives 62, formatted as
                // "1:02".
                final long duration = Math.round(mp.getDuration() / 1000.0f);
                mp.release();
                extInfo = encodeBase64(DateUtils.formatElapsedTime(duration));

                break;

            case 8:

                extInfo = "none";

                break;

            // accepted without any ext info
            case 9:

                break;

            default: throw new IllegalStateException("Unsupport message format");

        }

        return extInfo;
    }
    
    public SendOutInfo createSendOutInfo(String filePath, int msgType) {
    	return new SendOutInfo(filePath, msgType, createExtInfo(filePath, msgType));
    }

	/**
	 * Handle image captured, selected from gallery, video recorded, selected 
	 * from gallery and document selected result for requestCode, distinguished 
	 * by {@link AttachmentType}.
	 * 
	 * @param requestCode
	 *            that was used when starting the select activity.
	 * @param data
	 *            that was returned from activity result
	 * @param finalMessage
	 *            which user want to attach with the non-text content.
	 * @return The info to be sent out, or null for unhandled types.
	 * @throws UnsupportDocumentFormatException
	 * @throws FileNotFoundException
	 * @throws FileExceedLimitException 
	 */
	public SendOutInfo handleActivityResultPath(int requestCode, Intent data,
			String finalMessage) throws UnsupportDocumentFormatException,
			FileNotFoundException, FileExceedLimitException {
		// Request codes must have been registered first; an unknown code is a programming error,
		// hence the unchecked exception.
		AttachmentType type = getTypeByRequestCode(requestCode);
		if (type == null) {
			throw new IllegalStateException(
					"Unknown requestCode, call registerRequestCode to register requestCode before handling acitvity results.");
		}

		return handleActivityResultPath(type, data, finalMessage);
	}
	
	/**
	 * The limit is in megabytes, so a limit of 10 gives 10485760 bytes; a size equal to the limit
	 * is allowed. The multiplication is int and overflows for limits of 2048 or more.
	 */
	public boolean isLargerThan(int byteSize) {
		int upploadLimit = JuikerAccount.getUploadLimit();
		JKLog.d(TAG, "file size = " + byteSize);

		int maxSize = upploadLimit * 1024 * 1024;
		boolean isLarger = byteSize > maxSize;
		return isLarger;
	}
	
	/**
	 * Returns null for types without a case here, and for DOCUMENT when the intent carries no URI.
	 */
	public SendOutInfo handleActivityResultPath(AttachmentType type, Intent data, String finalMessage) throws UnsupportDocumentFormatException, FileNotFoundException, FileExceedLimitException {

        switch(type) {
        
            // Capture results rely on captureUri set before launching the camera, not on the
            // returned intent.
            case IMAGE_CAPTURE:
                return new SendOutInfo(captureUri,finalMessage, 3);
            case VIDEO_CAPTURE: {
            	 // When nothing exists at the prepared capture path, the URI the recorder returned
            	 // is used instead, after checking it resolves to an existing file.
            	 File tmp = new File(captureUri.getPath());
            	 if (!tmp.exists()) {
            		 String filePath = ShareUtils.getPathFromUri(activity, data.getData());
            		 checkFilePath(filePath);
            		 captureUri = data.getData();
            	 }
            	 
            	 return new SendOutInfo(captureUri,finalMessage, 4);
            }
            case IMAGE_FILE: {
                Uri imageUri = data.getData();
                return new SendOutInfo(imageUri, finalMessage,
                        3);
            }
            case VIDEO_FILE: {
            	Uri videoFileUri = data.getData();
            	if (videoFileUri != null) {
            		
            		String scheme = videoFileUri.getScheme();
            		JKLog.d(TAG, "VIDEO_FILE scheme = "+ scheme);
            		// only content URIs are size checked
        			if ("content".equals(scheme)) {
        				
        				int byteSize = ShareUtils.getFileSize(BaseHttpManager.context, videoFileUri);
        				if (isLargerThan(byteSize)) {
        					throw new FileExceedLimitException();
        				}
        			}
            	}
            	
                // A result without a data URI is reported as a missing file.
                if (videoFileUri == null) {
                    throw new FileNotFoundException();
                }
                JKLog.d(TAG, "video file : " + videoFileUri.toString());
                return new SendOutInfo(videoFileUri, finalMessage, 4);
            }
            case DOCUMENT:
            	{
                Uri documentFileUri = data.getData();
                if (documentFileUri != null) {
                	String scheme = documentFileUri.getScheme();
                	JKLog.d(TAG, "DOCUMENT scheme = "+ scheme);
                	if ("content".equals(scheme)) {
                		String contactFileName = documentFileUri.getPath().toString();
                		if (contactFileName.contains("contacts")) {
                			
                		}
                		int byteSize = ShareUtils.getFileSize(BaseHttpManager.context, documentFileUri);
                		if (isLargerThan(byteSize)) {
                			throw new FileExceedLimitException();
                    	}
                	}
                	
                	return new SendOutInfo(documentFileUri, finalMessage,
                            8);
                }
                break;
	            	}
	        }

        return null;
    }
	/**
	 * Register requestCode - {@link AttachmentType} mapping for later request
	 * code handling in {@link #handleActivityResultPath(int, Intent, String)}
	 * 
	 * @param requestCode
	 * @param type
	 * @see {@link AttachmentType} mapping for later request code handling.
	 * @see {@link #getTypeByRequestCode(int)} get {@link AttachmentType} from
	 *      request code.
	 */
	public void registerRequestCode(int requestCode, AttachmentType type) {
		// A later registration for the same code replaces the earlier type.
		requestCodeMapping.put(requestCode, type);
	}

	/**
	 * 
	 * @param requestCode
	 *            used in {@link #registerRequestCode(int, AttachmentType)}
	 * @return
	 */
	public AttachmentType getTypeByRequestCode(int requestCode) {
		return requestCodeMapping.get(requestCode);
	}
	
	/**
	 * Keeps captureUri across activity recreation, which can happen while the camera app is in
	 * front; otherwise a capture result would arrive with no target.
	 */
	public void onSaveInstanceState(Bundle outState) {
        if (outState == null)
            return;
        
        if (captureUri != null) {
            // Only the path is stored, so the restored Uri has no scheme.
            outState.putString("capture_uri", captureUri.getPath());
        }
    }
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        
        String capturePath = savedInstanceState.getString("capture_uri");
        if (capturePath != null) {
            captureUri = Uri.parse(capturePath);
        }
    }

	public static class UnsupportDocumentFormatException extends Exception {

		private static final long serialVersionUID = 1L;
	}

	/**
	 * Launches corresponding activity request for selecting image, video, 
	 * files with preset configurations. Subclass is required to implement this
	 * according to application requirement. 
	 * @param type
	 * @param requestCode used for {@link #handleActivityResultPath(int, Intent, String)}
	 */
	public void startSelectActivity(AttachmentType type, int requestCode) {
	}

	/**
	 * CONTACTS, LOCATION and CHECK_IN have no case in handleActivityResultPath and yield null.
	 */
	public static enum AttachmentType {

		IMAGE_CAPTURE, VIDEO_CAPTURE, IMAGE_FILE, VIDEO_FILE, CONTACTS, LOCATION, DOCUMENT, CHECK_IN
	}
}
