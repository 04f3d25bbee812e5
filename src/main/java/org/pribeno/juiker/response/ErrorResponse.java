/*
 * Holds an error reply that Jackson builds through the annotated constructor. The returnCode goes
 * to Response, and returnMsg and returnMsgLocal go to the two fields. Both message fields are
 * exposed twice, under the getM… and the plain getter names, and the setters can replace them
 * after construction.
 */
package org.pribeno.juiker.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ErrorResponse extends Response {

    private String mReturnMessage;
    private String mReturnMsgLocal;

    /**
     * Jackson creates instances only through this constructor, so the JSON key returnMsg ends up
     * in mReturnMessage.
     */
    @JsonCreator
    public ErrorResponse(@JsonProperty("returnCode") int returnCode, @JsonProperty("returnMsg") String returnMessage, @JsonProperty("returnMsgLocal") String returnMsgLocal) {
        super(returnCode);
        mReturnMessage = returnMessage;
        mReturnMsgLocal = returnMsgLocal;
    }

    public String getMReturnMessage() {
        return mReturnMessage;
    }

    public String getMReturnMsgLocal() {
        return mReturnMsgLocal;
    }

    public String getReturnMessage() { return mReturnMessage; }

    public String getReturnMsgLocal() { return mReturnMsgLocal; }

    public void setMReturnMessage(String mReturnMessage) {
        this.mReturnMessage = mReturnMessage;
    }

    public void setMReturnMsgLocal(String mReturnMsgLocal) {
        this.mReturnMsgLocal = mReturnMsgLocal;
    }

}
