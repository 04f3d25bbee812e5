package com.syvatix.sdk.http.response;

import com.syvatix.sdk.user.FullUserData;

import java.util.List;

import lombok.Data;

/**
 * The Wlogin class extends FullUserData
 */
@Data
public class Wlogin extends FullUserData {
    /**
     * Lombok equality compares only binds, ignoring inherited FullUserData fields.
     */
    public List<FullUserData> binds;
}
