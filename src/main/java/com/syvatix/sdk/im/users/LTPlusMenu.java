/*
 * Plus-menu ID with last-update and last-image-update times, and Lombok-generated accessors.
 */
package com.syvatix.sdk.im.users;

import lombok.Data;

@Data
public class LTPlusMenu {
    private String plusMenuID;
    private long lastUpdateTime;
    private long lastImageUpdateTime;
}
