/*
 * Jackson fills returnCode from the JSON field of that name and ignores every other field; it
 * builds instances through the empty constructor.
 */
package org.pribeno.juiker.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the web API replies: returnCode 0 means success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    @JsonProperty("returnCode")
    private int returnCode;

    public Response() {
    }

    public Response(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
