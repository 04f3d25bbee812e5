/*
 * Holds the metadata of a file attached to a message. parserFileModel fills it from key=value
 * text, and the SerializedName keys match the keys that parser reads. Lombok's @Data supplies
 * accessors, equals, hashCode and toString.
 */
package com.syvatix.sdk.im.message;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
class FileModel {
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("remote_path")
    private String remotePath;
    @SerializedName("owner_domain")
    private String ownerDomain;
    @SerializedName("owner_id")
    private String ownerId;
    @SerializedName("content_type")
    private String contentType;
    /**
     * A primitive long, so it is 0 until a file_size value is parsed.
     */
    @SerializedName("file_size")
    private long fileSize;
    @SerializedName("endpoint_name")
    private String endpointName;

    public FileModel() {
    }
}
