package com.syvatix.sdk.im.message;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A place: its address text and coordinates.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LTLocation {
    private String address;

    private double latitude;

    private double longitude;
}
