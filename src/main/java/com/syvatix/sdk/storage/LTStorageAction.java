/*
 * Represents one storage request (delete, download, download link or upload) built from an
 * LTFileInfo by four factory methods. Each factory copies the file's folder, name, endpoint and
 * owner ID and domain, creates a new transaction ID, derives the MIME type from the file name,
 * sets the expiry and a numeric action code, and returns null when the LTFileInfo is null. The
 * serialized fields carry Gson names such as "trans_id". storageServer, actionType and file are
 * transient and also listed in JsonIgnoreProperties, so both Gson and Jackson leave them out of
 * the payload. fileSize is never set by the factories and keeps its default.
 */
package com.syvatix.sdk.storage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;
import org.pribeno.util.ExtUtil;
import com.syvatix.sdk.utils.Utils;

import java.io.File;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@ToString
@Getter
@JsonIgnoreProperties(value = {"storageServer", "actionType", "file"})
@SuppressWarnings("Duplicates")
public class LTStorageAction {

    public static final int FAIL_LIMIT_COUNT = 1;

    // Local-only data: transient keeps these out of Gson output and the class annotation keeps
    // them out of Jackson output.
    private transient String storageServer;
    private transient int actionType = -1;
    private transient File file;

    // Each factory fills this with a new value from Utils.createTransId, so two actions for the
    // same file still get distinct IDs.
    @SerializedName("trans_id")
    private String id;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("remote_path")
    private String remotePath;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("owner_id")
    private String ownerId;
    @SerializedName("owner_domain")
    private String ownerDomain;
    @SerializedName("endpoint_name")
    private String endpointName;
    // The default of 30 applies only to direct builder use; every factory passes its own
    // expireTime.
    @SerializedName("expire_minute")
    @Builder.Default
    private int expireMinute = 30;
    // Stays 0 for factory-built actions, since none of them set it.
    @SerializedName("file_size")
    @Builder.Default
    private Long fileSize = 0L;

    // Action code 5, with no local file attached.
    public static LTStorageAction createDeleteFileAction(LTFileInfo fileInfo, int expireTime) {
        if (fileInfo != null) {
            return LTStorageAction.builder()
                    .id(Utils.createTransId())
                    .remotePath(fileInfo.getRemoteFilePath())
                    .fileName(fileInfo.getFilename())
                    .expireMinute(expireTime)
                    .contentType(ExtUtil.getMimeType(fileInfo.getFilename()))
                    .actionType(5)
                    .endpointName(fileInfo.getEndpointName())
                    .ownerId(fileInfo.getStorageID())
                    .ownerDomain(fileInfo.getStorageDomain())
                    .build();
        } else {
            // Null input yields null instead of an action, so callers must check the result.
            return null;
        }
    }

    // Action code 4; file is the local target and is carried only in memory, not serialized.
    public static LTStorageAction createDownloadFileAction(LTFileInfo fileInfo, File file, int expireTime) {
        if (fileInfo != null) {
            return LTStorageAction.builder()
                    .id(Utils.createTransId())
                    .remotePath(fileInfo.getRemoteFilePath())
                    .fileName(fileInfo.getFilename())
                    .expireMinute(expireTime)
                    .contentType(ExtUtil.getMimeType(fileInfo.getFilename()))
                    .actionType(4)
                    .endpointName(fileInfo.getEndpointName())
                    .ownerId(fileInfo.getStorageID())
                    .ownerDomain(fileInfo.getStorageDomain())
                    .file(file)
                    .build();
        } else {
            return null;
        }
    }

    // Action code 2; like delete it attaches no local file.
    public static LTStorageAction createDownloadFileLinkAction(LTFileInfo fileInfo, int expireTime) {
        if (fileInfo != null) {
            return LTStorageAction.builder()
                    .id(Utils.createTransId())
                    .remotePath(fileInfo.getRemoteFilePath())
                    .fileName(fileInfo.getFilename())
                    .expireMinute(expireTime)
                    .contentType(ExtUtil.getMimeType(fileInfo.getFilename()))
                    .actionType(2)
                    .endpointName(fileInfo.getEndpointName())
                    .ownerId(fileInfo.getStorageID())
                    .ownerDomain(fileInfo.getStorageDomain())
                    .build();
        } else {
            return null;
        }
    }

    // Action code 3; file is the local source, and contentType is recomputed from the name rather
    // than copied from fileContentType.
    public static LTStorageAction createUploadFileAction(LTFileInfo fileInfo, File file, int expireTime) {
        if (fileInfo != null) {
            return LTStorageAction.builder()
                    .id(Utils.createTransId())
                    .remotePath(fileInfo.getRemoteFilePath())
                    .fileName(fileInfo.getFilename())
                    .expireMinute(expireTime)
                    .contentType(ExtUtil.getMimeType(fileInfo.getFilename()))
                    .actionType(3)
                    .endpointName(fileInfo.getEndpointName())
                    .ownerId(fileInfo.getStorageID())
                    .ownerDomain(fileInfo.getStorageDomain())
                    .file(file)
                    .build();
        } else {
            return null;
        }
    }
}
