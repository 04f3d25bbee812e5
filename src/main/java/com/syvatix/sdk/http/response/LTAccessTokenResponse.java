/*
 * Response carrying an access token string alongside the common fields inherited from LTResponse.
 */
package com.syvatix.sdk.http.response;

public class LTAccessTokenResponse  extends LTResponse {

    String accessToken;

    public String getAccessToken(){
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
