/*
 * Turns the fields set through the generated builder into the content and extension strings of an
 * outgoing channel message. Create must be called after building. It derives local File objects
 * from the URIs and fills default descriptors for the main file and the thumbnail when none were
 * supplied. It then rebuilds msgContent and extInfo according to the message type. File-type
 * messages get a query-style string of file name, remote path, MIME type, optional owner and
 * endpoint, and size. Other types keep their text or serialize maps to JSON. Size helpers prefer
 * the local file's length and fall back to the descriptor; their results feed the content strings,
 * the total size and the upload check.
 */
package com.syvatix.sdk.im.message;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.im.channels.LTChannelType;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.storage.LTFileInfo;
import org.pribeno.util.ExtUtil;
import com.syvatix.sdk.utils.LTLog;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.SuperBuilder;

/**
 * Lombok generates the builder, and toBuilder copies the current values into a new builder. Fields
 * stay mutable after build, because Create overwrites file, thumbnailFile, msgContent and extInfo,
 * and may fill fileInfo.
 */
@SuperBuilder(toBuilder = true)
class SendOutInfo {
    private final String TAG = "SendOutInfo";
    /**
     * The channel ID is appended directly to these prefixes, so chID "abc" yields the prefix
     * followed by "abc", separated by the prefix's trailing slash.
     */
    private final String IMAGE_REMOTE = "/Juiker/Channel/File/";
    private final String THUMBNAIL_REMOTE = "/Juiker/Channel/Thumbnail/";

    private String transID;
    private String chID;
    private LTChannelType chType;
    private LTMessageType msgType;
    private String msgCategory;
    private String parentMsgID;
    private String groupID;
    private String storageID;
    private String storageDomain;
    private String endpointName;
    private Uri fileUri;
    private Uri thumbnailUri;
    private LTLocation location;
    private Map<String, Object> extInfoMap;
    private Map<String, Object> elastic;
    private List<LTTagUser> ltTagUsers;
    private LTReplyMessage replyMessage;
    private LTFileInfo fileInfo;
    private LTFileInfo thumbnailFileInfo;
    /**
     * Only matters for file-type messages, as isNeedUploadFile combines it with the message type.
     */
    private boolean needUpload;
    private Long attribute;
    /**
     * Create replaces any builder value with a File built from fileUri's path, or null when no URI
     * was given; thumbnailFile is handled the same way from thumbnailUri.
     */
    private File file;
    private File thumbnailFile;
    private String msgContent;
    private String extInfo;
    private String displayFilename;
    private String msgTagUser;
    private String fileActionID;
    private String thumbnailActionID;

    public String getTAG() {
        return TAG;
    }

    public String getIMAGE_REMOTE() {
        return IMAGE_REMOTE;
    }

    public String getTHUMBNAIL_REMOTE() {
        return THUMBNAIL_REMOTE;
    }

    public String getTransID() {
        return transID;
    }

    public String getChID() {
        return chID;
    }

    public LTChannelType getChType() {
        return chType;
    }

    public LTMessageType getMsgType() {
        return msgType;
    }

    public String getMsgCategory() {
        return msgCategory;
    }

    public String getParentMsgID() {
        return parentMsgID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getStorageID() {
        return storageID;
    }

    public String getStorageDomain() {
        return storageDomain;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public LTLocation getLocation() {
        return location;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    public Map<String, Object> getElastic() {
        return elastic;
    }

    public List<LTTagUser> getLtTagUsers() {
        return ltTagUsers;
    }

    public LTReplyMessage getReplyMessage() {
        return replyMessage;
    }

    public LTFileInfo getFileInfo() {
        return fileInfo;
    }

    public LTFileInfo getThumbnailFileInfo() {
        return thumbnailFileInfo;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public Long getAttribute() {
        return attribute;
    }

    public File getFile() {
        return file;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getDisplayFilename() {
        return displayFilename;
    }

    public String getMsgTagUser() {
        return msgTagUser;
    }

    public String getFileActionID() {
        return fileActionID;
    }

    public String getThumbnailActionID() {
        return thumbnailActionID;
    }

    /**
     * The two action IDs are the only fields with setters, so they can be assigned after the
     * object is built.
     */
    public void setFileActionID(String fileActionID) {
        this.fileActionID = fileActionID;
    }

    public void setThumbnailActionID(String thumbnailActionID) {
        this.thumbnailActionID = thumbnailActionID;
    }

    /**
     * A local file that exists wins over the descriptor's recorded size. A result of 0 means
     * "unknown", and the content strings then leave out file_size.
     */
    private long getFileSize() {
        if (file != null && file.exists())
            return file.length();
        else if (fileInfo != null)
            return fileInfo.getFileSize();

        return 0;
    }

    private long getThumbnailFileSize() {
        if (thumbnailFile != null && thumbnailFile.exists())
            return thumbnailFile.length();
        else if (thumbnailFileInfo != null)
            return thumbnailFileInfo.getFileSize();

        return 0;
    }

    /**
     * Location messages yield an empty string. Elastic messages yield null when the map is null or
     * empty. Any unlisted type returns the builder-supplied text. File types read fileInfo, which
     * Create guarantees is non-null.
     */
    private String createMsgContent() {
        String msgContent = "";

        switch (msgType) {
            case TYPE_LOCATION:
                break;
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_VOICE:
            case TYPE_CONTACT:
            case TYPE_DOCUMENT:
            case TYPE_COMPANY_TEXT:
            case TYPE_MONITORING_SCREENSHOT:
                // Values are appended as they are. For example, file name "t1.jpg" with a size of
                // 2048 gives "file_name=t1.jpg&remote_path=...&content_type=...&file_size=2048",
                // and the owner and endpoint pairs appear only when non-empty.
                long fileSize = getFileSize();

                msgContent = "file_name=" + fileInfo.getFilename() +
                        "&remote_path=" + fileInfo.getRemoteFilePath() +
                        "&content_type=" + ExtUtil.getMimeType(fileInfo.getFilename()) +
                        (StringsKt.isNullOrEmpty(fileInfo.getStorageID()) ? "" : "&owner_id=" + fileInfo.getStorageID()) +
                        (StringsKt.isNullOrEmpty(fileInfo.getStorageDomain()) ? "" : "&owner_domain=" + fileInfo.getStorageDomain()) +
                        (StringsKt.isNullOrEmpty(fileInfo.getEndpointName()) ? "" : "&endpoint_name=" + fileInfo.getEndpointName()) +
                        (fileSize != 0 ? "&file_size=" + fileSize : "");
                break;
            case TYPE_ELASTIC:
                // disableHtmlEscaping keeps characters such as <, > and = literal in the JSON
                // instead of writing them as unicode escapes.
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                msgContent = (elastic != null && !elastic.isEmpty()) ? gson.toJson(elastic) : null;
                break;
            default:
                msgContent = this.msgContent;
                break;
        }

        return msgContent;
    }

    private String createExtInfo() {
        // The caller's map is used directly, not copied, so entries added below are also visible
        // through getExtInfoMap.
        Map<String, Object> extMap = extInfoMap != null ? extInfoMap : new HashMap<>();

        switch (msgType) {
            case TYPE_LOCATION:
                extMap = getBaseLocationMap(extMap);
                break;
            case TYPE_TEXT:
                extMap = getTagUserMap(extMap);
                break;
            case TYPE_STICKER:
                extMap = getBaseStickerMap(extMap);
                break;
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_MONITORING_SCREENSHOT:
                extMap.put("image", createThumbnailParam());
                break;
            case TYPE_CONTACT:
                // Contact messages carry a thumbnail entry only when a thumbnail URI was given.
                // Image, video and screenshot messages always add one.
                if (thumbnailFile != null)
                    extMap.put("image", createThumbnailParam());
                break;
            default:
                break;
        }

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        // If the map ends up empty, the builder-supplied extInfo string is kept. Otherwise the
        // map's JSON replaces it entirely.
        return extMap.isEmpty() ? extInfo : gson.toJson(extMap);
    }

    /**
     * Uses the same key format as the file-type message content, built from thumbnailFileInfo and
     * the thumbnail size.
     */
    private String createThumbnailParam() {
        long thumbnailFileSize = getThumbnailFileSize();
        return "file_name=" + thumbnailFileInfo.getFilename() +
                "&remote_path=" + thumbnailFileInfo.getRemoteFilePath() +
                "&content_type=" + ExtUtil.getMimeType(thumbnailFileInfo.getFilename()) +
                (StringsKt.isNullOrEmpty(thumbnailFileInfo.getStorageID()) ? "" : "&owner_id=" + thumbnailFileInfo.getStorageID()) +
                (StringsKt.isNullOrEmpty(thumbnailFileInfo.getStorageDomain()) ? "" : "&owner_domain=" + thumbnailFileInfo.getStorageDomain()) +
                (StringsKt.isNullOrEmpty(thumbnailFileInfo.getEndpointName()) ? "" : "&endpoint_name=" + thumbnailFileInfo.getEndpointName()) +
                (thumbnailFileSize != 0 ? "&file_size=" + thumbnailFileSize : "");
    }

    /**
     * Reads the media from the local file when it exists, otherwise from fileUri. It returns ""
     * for other types or when any exception is caught. Example: a reported duration of 125000 ms
     * becomes 125 seconds, which formatElapsedTime renders as "02:05".
     */
    private String getDisplayDuration() {
        String duration = "";

        try {
            switch (msgType) {
                case TYPE_VIDEO:
                case TYPE_VOICE:
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    if (file.exists()) {
                        retriever.setDataSource(LTSDK.INSTANCE.getContext(), Uri.fromFile(file));
                    } else {
                        retriever.setDataSource(LTSDK.INSTANCE.getContext(), fileUri);
                    }
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInMilliseconds = Long.parseLong(time);
                    retriever.release();

                    duration = DateUtils.formatElapsedTime(timeInMilliseconds / 1000);
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LTLog.e(TAG, "getDisplayDuration IllegalArgumentException " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LTLog.e(TAG, "getDisplayDuration " + e.toString());
        }
        return duration;
    }

    /**
     * Adds brandID and domain from the current credentials, overwriting any caller-supplied values
     * under the same keys.
     */
    private Map<String, Object> getBaseStickerMap(Map<String, Object> extInfoMap) {
        if (extInfoMap == null) {
            extInfoMap = new HashMap<>();
        }
        extInfoMap.put("brandID", LTCredentialManager.INSTANCE.getCredentials().getBrandID());
        extInfoMap.put("domain", LTCredentialManager.INSTANCE.getCredentials().getContextDomain());

        return extInfoMap;
    }

    /**
     * Besides storing the tag-user list in the map, this sets the msgTagUser field to a
     * comma-joined list of user IDs. For example, users "u1" and "u2" give "u1,u2". With a null or
     * empty list, neither the map nor msgTagUser changes. The map must be non-null, which
     * createExtInfo ensures.
     */
    private Map<String, Object> getTagUserMap(Map<String, Object> extInfoMap) {
        if (ltTagUsers != null && !ltTagUsers.isEmpty()) {
            extInfoMap.put("msgTagUser", ltTagUsers);

            // The join starts from an empty string so that the first ID is not preceded by
            // anything. The index check leaves out the comma after the last ID.
            msgTagUser = new String();
            for (int i = 0; i < ltTagUsers.size(); i++) {
                msgTagUser += ltTagUsers.get(i).userID;
                if (i != ltTagUsers.size() - 1) {
                    msgTagUser += ",";
                }
            }
        }
        return extInfoMap;
    }

    /**
     * Without a location the map is returned unchanged. Otherwise address, latitude and longitude
     * overwrite any existing keys with those names.
     */
    private Map<String, Object> getBaseLocationMap(Map<String, Object> extInfoMap) {
        if (extInfoMap == null) {
            extInfoMap = new HashMap<>();
        }

        if (location != null) {
            extInfoMap.put("address", location.getAddress());
            extInfoMap.put("latitude", location.getLatitude());
            extInfoMap.put("longitude", location.getLongitude());
        }

        return extInfoMap;
    }

    /**
     * Returns this for chaining. A second call rebuilds the File objects and both strings. The
     * descriptors made on the first call are kept, because they are no longer null.
     */
    public SendOutInfo Create() {
        file = fileUri != null ? new File(fileUri.getPath()) : null;
        thumbnailFile = thumbnailUri != null ? new File(thumbnailUri.getPath()) : null;

        if (fileInfo == null) {
            fileInfo = new LTFileInfo();
            // The remote file name is transID joined by a dot to the extension ExtUtil takes from
            // the local file's name, so the local name itself is not uploaded. The remote path is
            // the fixed prefix plus chID.
            fileInfo.setFilename(file != null ? transID + "." + ExtUtil.getExtension(file.getName()) : null);
            fileInfo.setRemoteFilePath(chID != null ? IMAGE_REMOTE + chID : null);
            // Each of these conditionals assigns the same value as a plain copy, so null fields
            // stay null in the descriptor.
            fileInfo.setStorageID(storageID != null ? storageID : null);
            fileInfo.setStorageDomain(storageDomain != null ? storageDomain : null);
            fileInfo.setEndpointName(endpointName != null ? endpointName : null);
        }
        if (thumbnailFileInfo == null) {
            thumbnailFileInfo = new LTFileInfo();
            thumbnailFileInfo.setFilename(thumbnailFile != null ? transID + "." + ExtUtil.getExtension(thumbnailFile.getName()) : null);
            thumbnailFileInfo.setRemoteFilePath(chID != null ? THUMBNAIL_REMOTE + chID : null);
            thumbnailFileInfo.setStorageID(storageID != null ? storageID : null);
            thumbnailFileInfo.setStorageDomain(storageDomain != null ? storageDomain : null);
            thumbnailFileInfo.setEndpointName(endpointName != null ? endpointName : null);
        }

        // msgContent is rebuilt first, while it still holds the builder text needed for the
        // default case. extInfo is built second and, for text messages, also fills msgTagUser.
        msgContent = createMsgContent();
        extInfo =  createExtInfo();

        return this;
    }

    /**
     * Adds the main file and thumbnail sizes, for example 2048 + 512 = 2560. It returns null
     * rather than 0 when neither size is known.
     */
    public Long getFileTotalSize() {
        long totalSize = getFileSize() + getThumbnailFileSize();

        return totalSize != 0 ? totalSize : null;
    }

    /**
     * False when the type is null, is not a file type, or the upload flag is unset.
     */
    public boolean isNeedUploadFile() {
        return getMsgType() != null &&  getMsgType().isFileMessage() && needUpload;
    }
}
