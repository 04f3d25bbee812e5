/*
 * Wraps a list of storage actions; @Data generates accessors, equality and toString.
 */
package com.syvatix.sdk.http.request;

import com.syvatix.sdk.storage.LTStorageAction;

import java.util.List;

import lombok.Data;

@Data
public class StorageLinkData {
    List<LTStorageAction> data;
}
