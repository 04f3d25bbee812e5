/*
 * Describes one upload, download or delete against a file-storage server and reports how it ended.
 * Callers fill in the target fields, the file, the listener and the request handle. While the
 * request runs they update the state, fail count, error code and cancel flag, then call done. done
 * picks one outcome, with cancel before failure before success, and for downloads it first cleans
 * up or renames the temp file that setFile places next to the target. Endpoint URLs join the
 * server from JuikerAccount, or a separate log server chosen by develop mode, with a fixed path
 * for the action type.
 */
package org.pribeno.stune;

import com.ixravel.basehttp.JuikerAccount;
import com.loopj.android.http.RequestHandle;

import java.io.File;

import org.pribeno.settings.JKLog;
import org.pribeno.util.ExtUtil;

public class StuneAction {
    private static final String TAG = "StuneAction";
    /**
     * Step markers run from 0 to 4; the class only stores the current one, starting at
     * STATE_BEGIN, and never moves it on by itself.
     */
    public static final int STATE_BEGIN = 0x00;
    public static final int STATE_GET_AUTH_TOKEN = 0x01;
    public static final int STATE_GET_LINK = 0x02;
    public static final int STATE_DOACTION = 0x03;
    public static final int STATE_DONE = 0x04;
    private int actionState = STATE_BEGIN;
    /**
     * With a limit of 1, a single recorded failure is enough for isFailed to report true.
     */
    public static final int FAIL_LIMIT_COUNT = 1;

    private boolean cancel = false;
    /**
     * Stays -1 unless set, and is the value onFailed receives.
     */
    private int errorCode = -1;

    private boolean openFileInsideAppStatus;

    public boolean getOpenFileInsideAppStatus() {
	return openFileInsideAppStatus;
    }


    public void setOpenFileInsideAppStatus(boolean openFileInsideAppStatus) {
	this.openFileInsideAppStatus = openFileInsideAppStatus;
    }


    public int getErrorCode() {
	return errorCode;
    }


    public void setErrorCode(int errorCode) {
	this.errorCode = errorCode;
    }


    public boolean isFailed() {
	if (failCount >= FAIL_LIMIT_COUNT) {
	    return true;
	}
	return false;
    }


    public boolean isCancel() {
	return cancel;
    }


    public void setCancel(boolean cancel) {
	this.cancel = cancel;
    }


    /**
     * Removes both the target and the temp file; only the cancel branch of done for a download
     * calls this.
     */
    private void deleteFile() {
	if (file != null && file.exists()) {
	    file.delete();
	}

	if (tempFile != null && tempFile.exists()) {
	    tempFile.delete();
	}
    }


    private void clearCache() {

    }


    private void renameToTargetFileNameFromTemp() {
	if (tempFile != null && tempFile.exists()) {
	    // Any existing target is removed first so the temp file can take its name; a failed rename
	    // is only logged, and the listener still gets onSuccess.
	    if (file != null && file.exists()) {
		file.delete();
	    }
	    if (!tempFile.renameTo(file)) {
		JKLog.e(TAG, "Stune download success, but rename to target file name failed");
	    }
	}
    }

    public static final int TYPE_UPLOAD_FILE = 0x00000001;
    public static final int TYPE_DOWNLOAD_FILE = 0x00000002;
    public static final int TYPE_DELETE_FILE = 0x00000003;
    private static final String STUNE_PUT_LINK = "api/Put.php";
    private static final String STUNE_DELETE_LINK = "api/Delete.php";
    private static final String STUNE_GET_LINK = "api/Get.php";
    public static final int NO_OBJECT = 404;

    private static final String STUNE_TOKEN_API = "oauth2/token.php";
    
    private int actionType = -1;
    private String fileName;
    private String ownerDomain;
    private String ownerId;
    private String remotePath; // without file name
    private String contentType;
    private File file;
    private File tempFile;
    /**
     * Starts as an empty string rather than null, as does stuneLink.
     */
    private String downloadLink = "";
    // failCount >= FAIL_LIMIT_COUNT means failed.
    private int failCount = 0;
    private String failMessage = "";
    private IStuneActionListener stuneActionListener = null;
    private RequestHandle requestHandle = null;

    private String endpointName;

    public String getEndpointName() {
	return endpointName;
    }


    public void setEndpointName(String endpointName) {
	this.endpointName = endpointName;
    }
    
    private String stuneLink = "";

    public String getKey() {
	// Joins the three values with no separator, so 'a.jpg', 'pics/' and 'image/jpeg' give
	// 'a.jpgpics/image/jpeg'; unset values appear as 'null'.
	return fileName + remotePath + contentType;
    }


    public String getFileName() {
	return fileName;
    }


    public void setFileName(String fileName) {
	this.fileName = fileName;
    }


    public String getOwnerDomain() {
	return ownerDomain;
    }


    public void setOwnerDomain(String ownerDomain) {
	this.ownerDomain = ownerDomain;
    }


    public String getOwnerId() {
	return ownerId;
    }


    public void setOwnerId(String ownerId) {
	this.ownerId = ownerId;
    }


    public String getRemotePath() {
	return remotePath;
    }


    public void setRemotePath(String remotePath) {
	this.remotePath = remotePath;
    }


    public int getActionType() {
	return actionType;
    }


    public void setActionType(int actionType) {
	this.actionType = actionType;
    }


    public String getContentType() {
	return contentType;
    }


    public void setContentType(String contentType) {
	this.contentType = contentType;
    }


    public File getFile() {
	return file;
    }


    public void setFile(File file) {
	this.file = file;
	// The temp file sits next to the target with "_temp" before the extension, for example a/b.jpg
	// gives a/b_temp.jpg. tempFile stays as it was when the file name has no dot.
	String fileName = this.file.getPath();
	String ext = ExtUtil.getExtension(fileName);
	int start = fileName.lastIndexOf(".");
	// The dot must come after the last separator, so 'dir.v2/log' keeps the earlier tempFile; a
	// null file has already thrown on getPath above.
	if (start != -1 && start > fileName.lastIndexOf(File.separatorChar)) {
	    this.tempFile = new File(fileName.subSequence(0, start) + "_temp" + "." + ext);
	}
    }


    public String getDownloadLink() {
	return downloadLink;
    }


    public void setDownloadLink(String downloadLink) {
	this.downloadLink = downloadLink;
    }


    public int getFailCount() {
	return failCount;
    }


    public void setFailCount(int failCount) {
	this.failCount = failCount;
    }


    public String getFailMessage() {
	return failMessage;
    }


    public void setFailMessage(String failMessage) {
	this.failMessage = failMessage;
    }


    public int getActionState() {
	return actionState;
    }


    public void setActionState(int actionState) {
	this.actionState = actionState;
    }
    
    public void done(){
	// Without a listener this returns at once, so no temp-file cleanup or rename happens either.
	if (stuneActionListener == null) {
	    return;
	}
	// Cancel wins over failure, and failure wins over success, so a cancelled action that also has
	// failures still reports onCanceled.
	if (isCancel()) {
	    if (actionType == TYPE_DOWNLOAD_FILE) {
		deleteFile();
		clearCache();
	    }
	    stuneActionListener.onCanceled();
	} else if (isFailed()) {
	    // A failed download removes only the temp file and keeps any target file already in place.
	    if (actionType == TYPE_DOWNLOAD_FILE) {
		if (tempFile != null && tempFile.exists()) {
		    tempFile.delete();
		}
		clearCache();
	    }
	    stuneActionListener.onFailed(errorCode);
	} else {
	    // Success renames the temp file over the target before onSuccess, so the listener already
	    // sees the final name.
	    if (actionType == TYPE_DOWNLOAD_FILE) {
		renameToTargetFileNameFromTemp();
		clearCache();
	    }
	    stuneActionListener.onSuccess();
	}
    }

    public RequestHandle getRequestHandle() {
	return requestHandle;
    }


    public void setRequestHandle(RequestHandle requestHandle) {
	this.requestHandle = requestHandle;
    }


    public IStuneActionListener getStuneActionListener() {
	return stuneActionListener;
    }


    public void setStuneActionListener(IStuneActionListener stuneActionListener) {
	this.stuneActionListener = stuneActionListener;
    }


    public String getStuneLink() {
	return stuneLink;
    }


    public void setStuneLink(String stuneLink) {
	this.stuneLink = stuneLink;
    }


    public File getTempFile() {
	return tempFile;
    }


    public void setTempFile(File tempFile) {
	this.tempFile = tempFile;
    }


    public String getAuthTokenUrl() {
	return JuikerAccount.getStuneApiServer() + "/" + STUNE_TOKEN_API;
    }


    public String getApiUrl() {
	String apiUrl = JuikerAccount.getStuneApiServer();
	// Appends the path for the action type to the server value; the default type -1, or any other
	// unknown value, gives an empty string rather than the bare server.
	switch (actionType) {
	case TYPE_UPLOAD_FILE:
	    apiUrl += "/" + STUNE_PUT_LINK;
	    break;
	case TYPE_DOWNLOAD_FILE:
	    apiUrl += "/" + STUNE_GET_LINK;
	    break;
	case TYPE_DELETE_FILE:
	    apiUrl += "/" + STUNE_DELETE_LINK;
	    break;
	default:
	    apiUrl = "";
	    break;
	}
	return apiUrl;
    }

    /**
     * Defaults to 30 and is public, so it can be set directly as well as through the setter.
     */
    public int expireMinute = 30;

    public int getExpireMinute() {
	return expireMinute;
    }


    public void setExpireMinute(int expireMinute) {
	this.expireMinute = expireMinute;
    }


    /**
     * Each done call with a listener set makes exactly one of onCanceled, onFailed or onSuccess;
     * nothing in this class calls onProgress.
     */
    public interface IStuneActionListener {
	public void onFailed(int errorCode);


	public void onProgress(long current, long total);


	public void onSuccess();


	public void onCanceled();
    }

    public interface IStuneLinkListener {
	public void onFailed(int errorCode);


	public void onSuccess(String link);


	public void onCanceled();
    }

    // log service
    private String vqLogStunePROServer = "https://log-files.example";
    private String vqLogStuneSATServer = "https://log-files-test.example";

    public String getVQLogAuthTokenUrl() {
	String server;
	// Develop mode picks the SAT server and otherwise the PRO one; getVQLogApiUrl makes the same
	// choice.
	if(JuikerAccount.isDevelop()){
	    server = vqLogStuneSATServer;
	}else{
	    server = vqLogStunePROServer;
	}
	return server + "/" + STUNE_TOKEN_API;
    }


    public String getVQLogApiUrl() {
	String apiUrl;
	String server;
	if(JuikerAccount.isDevelop()){
	    server = vqLogStuneSATServer;
	}else{
	    server = vqLogStunePROServer;
	}
	// Same paths as getApiUrl but on the log server, and again an empty string for an unknown
	// type.
	switch (actionType) {
	case TYPE_UPLOAD_FILE:
	    apiUrl = server + "/" + STUNE_PUT_LINK;
	    break;
	case TYPE_DOWNLOAD_FILE:
	    apiUrl = server + "/" + STUNE_GET_LINK;
	    break;
	case TYPE_DELETE_FILE:
	    apiUrl = server + "/" + STUNE_DELETE_LINK;
	    break;
	default:
	    apiUrl = "";
	    break;
	}
	return apiUrl;
    }


    public String getVqLogStunePROServer() {
	return vqLogStunePROServer;
    }


    /**
     * Changing either log server affects only this instance, since these fields are not static.
     */
    public void setVqLogStunePROServer(String vqLogStunePROServer) {
	this.vqLogStunePROServer = vqLogStunePROServer;
    }


    public String getVqLogStuneSATServer() {
	return vqLogStuneSATServer;
    }


    public void setVqLogStuneSATServer(String vqLogStuneSATServer) {
	this.vqLogStuneSATServer = vqLogStuneSATServer;
    }
}
