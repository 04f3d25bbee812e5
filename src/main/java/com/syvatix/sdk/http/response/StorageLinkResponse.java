/*
 * List of storage link results, each giving a status and link for a transaction id read from
 * trans_id.
 */
package com.syvatix.sdk.http.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class StorageLinkResponse {

    List<StorageLinkResult> data;

    @Data
    public class StorageLinkResult {
        @SerializedName("trans_id")
        String id;
        String status;
        String link;
    }
}
