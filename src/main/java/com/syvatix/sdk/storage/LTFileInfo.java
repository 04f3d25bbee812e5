/*
 * Describes one remote stored file (folder path, file name, MIME type, size, owner ID and domain,
 * endpoint, update time) and fills it from a stored profile ID value. formatProfileImageID first
 * reads the value as JSON into FileData and splits its profilePath at the last slash into folder
 * and name. If that JSON read throws an IOException, it falls back to an underscore-separated
 * form. formatFileDataForProfile builds the FileData whose profilePath that split expects, and
 * isExist reports whether a path and name were filled.
 */
package com.syvatix.sdk.storage;

import com.syvatix.sdk.utils.DataObjectMapper;
import org.pribeno.util.ExtUtil;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Data
@NoArgsConstructor
@AllArgsConstructor
@SuppressWarnings("Duplicates")
public class LTFileInfo {

    private String filename;
    private String remoteFilePath;
    private String fileContentType;
    private long fileSize;
    private String storageDomain;
    private String storageID;
    private String endpointName;
    private long updateTime;

    /**
     * Joins the fixed profile root, friendsFileDir and fileName with slashes, e.g. dir "u7" and
     * "a.png" give root + "/u7/a.png", so the last slash always separates folder from name.
     */
    public static LTFileInfo.FileData formatFileDataForProfile(String ID, String Domain, String friendsFileDir, String fileName, long updateTime) {
        String profilePath = "/Juiker/Channel/Profile" + "/" + friendsFileDir + "/" + fileName;

        FileData fileData = new FileData();
        fileData.setOwnerID(ID);
        fileData.setOwnerDomain(Domain);
        fileData.setProfilePath(profilePath);
        fileData.setUpdateTime(updateTime);

        return fileData;
    }

    public LTFileInfo formatProfileImageID(String profileIDValue, String defaultFileName, long defaultUpdateTime) {

        // Null or empty input leaves every field as it was.
        if (StringsKt.isNullOrEmpty(profileIDValue)) {
            return this;
        }

        try {

            // try transfer into json data
            FileData fileData = DataObjectMapper.getInstance().readValue(profileIDValue, FileData.class);

            String fullFilePath = fileData.getProfilePath();
            // profilePath must hold a slash: with none, lastIndexOf gives -1 and substring(0, -1)
            // throws an unchecked exception that the IOException catch does not handle;
            // "/p/q/a.png" gives path "/p/q" and name "a.png".
            int fileNameIndex = fullFilePath.lastIndexOf("/");
            String path = fullFilePath.substring(0, fileNameIndex);
            String fileName = fullFilePath.substring(fileNameIndex + 1);

            this.setRemoteFilePath(path);
            this.setStorageID(fileData.getOwnerID());
            this.setStorageDomain(fileData.getOwnerDomain());
            this.setFilename(fileName);
            // MIME type is derived from the extracted name, not taken from the JSON.
            this.setFileContentType(ExtUtil.getMimeType(fileName));
            this.setUpdateTime(fileData.getUpdateTime());

        } catch (IOException parser_exception) {
            // fallback : profile id is underscore-separated, starting with {uid}_{domain}, and has no path
            if (profileIDValue.contains("_")) {
                // Needs at least three parts: "u1_d1_99" sets ID "u1" and domain "d1", later parts
                // are ignored; "u1_d1" gives two parts and changes nothing.
                String[] values = profileIDValue.split("_");
                if (values.length > 2) {
                    // Folder is root + "/" + defaultFileName and the name is defaultFileName +
                    // ".jpg", so default "me" gives folder ".../me" and file "me.jpg".
                    this.setRemoteFilePath("/Juiker/Channel/Profile" + "/" + defaultFileName);
                    this.setStorageID(values[0]);
                    this.setStorageDomain(values[1]);
                    this.setFilename(defaultFileName + ".jpg");
                    this.setFileContentType(ExtUtil.getMimeType(this.getFilename()));
                    this.setUpdateTime(defaultUpdateTime);
                }
            }
        }

        return this;
    }
    public boolean isExist() {
        // True only when both name and folder are non-empty, since either alone cannot locate the
        // file.
        return !StringsKt.isNullOrEmpty(filename) && !StringsKt.isNullOrEmpty(remoteFilePath);
    }

    /**
     * JSON shape read by DataObjectMapper; Lombok accessors let it bind ownerDomain, ownerID,
     * profilePath and updateTime by name.
     */
    @Data
    public static class FileData {

        String ownerDomain;
        String ownerID;
        String profilePath;
        long updateTime;
    }
}
