/*
 * Holds IM settings: three flags off by default, a 60,000 ms connect timeout, and login
 * credentials that start as empty strings.
 */
package org.pribeno.sdk.init;

public class IMSdkOptions {
    public boolean encode_message = false;
    // 是否是使用juiker
    public boolean enable_juiker_db = false;
    public boolean enable_connect_retry = false;
    public int connect_timeout_ms = 60 * 1000;

    public String imPassword = "";
    public String imUserName = "";
    public String imDomain = "";
}
