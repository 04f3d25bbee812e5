package com.syvatix.sdk.storage;

/**
 * Paths of the storage API, relative to the user's storage server, that hand out the transfer
 * links for each kind of storage action.
 */
public class LTStorageSetting {
    private static final String UPLOAD_LINK = "storage/v1/getUploadLink";
    private static final String DOWNLOAD_LINK = "storage/v1/getDownloadLink";
    private static final String DELETE_LINK = "storage/v1/getDeleteLink";

    /**
     * actionType as set by LTStorageAction: 3 upload, 2 and 4 download, 5 delete.
     */
    public static String getApiUrl(int actionType) {
        switch (actionType) {
            case 3:
                return UPLOAD_LINK;
            case 5:
                return DELETE_LINK;
            default:
                return DOWNLOAD_LINK;
        }
    }
}
