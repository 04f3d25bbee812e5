/*
 * Models an SMS request reply with error and result lists, plus a success flag. parseSMSResponse
 * sets that flag from the message of the first result after Jackson has mapped the JSON.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECSMSResponse extends ECDataModel {
    public static final String REQUEST_SUCCESS_MESSAGE = "success";

    private List<ECError> error;
    private List<ECResult> result;
    private boolean mIsRequestSuccess;

    public static ECSMSResponse parseSMSResponse(String result) {
        ECSMSResponse smsResponse = null;
        try {
            JSONObject resultObj = ECDataModel.parseResult(result);
            smsResponse = ECDataModel.parseArgument(resultObj.toString(), ECSMSResponse.class);
            // Success needs a non-empty result list whose first entry's message is exactly
            // lowercase "success". For example, results with messages ["success","fail"] give
            // true, ["fail","success"] give false, and an empty list gives false.
            if ((smsResponse != null) && !ArrayUtils.isEmpty(smsResponse.getResult())
                    && REQUEST_SUCCESS_MESSAGE.equals(smsResponse.getResult().get(0).getMessage())) {
                smsResponse.setRequestSuccess(true);
            } else {
                smsResponse.setRequestSuccess(false);
            }
        } catch (Exception e) {
            // On any exception the trace is printed and the method returns whatever smsResponse
            // holds at that point, which may be null.
            e.printStackTrace();
        }

        return smsResponse;
    }

    public List<ECError> getError() {
        return error;
    }

    public void setError(List<ECError> error) {
        this.error = error;
    }

    public List<ECResult> getResult() {
        return result;
    }

    public void setResult(List<ECResult> result) {
        this.result = result;
    }

    public boolean isRequestSuccess() {
        return mIsRequestSuccess;
    }

    public void setRequestSuccess(boolean isRequestSuccess) {
        this.mIsRequestSuccess = isRequestSuccess;
    }
}
