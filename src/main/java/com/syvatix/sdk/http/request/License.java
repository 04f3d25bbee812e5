/*
 * Holds a license key string with Lombok-generated getter and setter.
 */
package com.syvatix.sdk.http.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class License {
    String licenseKey;
}
