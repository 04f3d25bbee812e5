/*
 * Reads a post response into a status flag and an isPostSuccess flag and carries both as a
 * Parcelable. parsePostResponse runs the inherited parseResult and checkNull, walks down to the
 * nested result object, maps it with the shared MAPPER, then copies status into isPostSuccess. In
 * the Parcel each flag takes one byte, status first.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)//null property will be ignored
@Keep
public class ECProfileResult extends ECDataModel implements Parcelable {

    private boolean status;

    /**
     * Starts false, so an instance built directly, or mapped without parsePostResponse, reports no
     * success until the setter runs.
     */
    private boolean isPostSuccess = false;

    /**
     * Returns null when checkNull flags the parsed object, when the nested result is missing, or
     * when Jackson throws an IOException or one of its subclasses; other exceptions are not caught
     * and reach the caller.
     */
    public static ECProfileResult parsePostResponse(String responseStr) {
        try {
            final JSONObject jsonObject = parseResult(responseStr);
            if (checkNull(jsonObject, "ECProfileResult's result is null")) {
                return null;
            }
            // The nested lookup is Response, then Result, then result; if any of them is
            // missing, null is returned.
            final JSONObject response = jsonObject.optJSONObject("Response");
            final JSONObject responseResult = response == null ? null : response.optJSONObject("Result");
            final JSONObject innerResult = responseResult == null ? null : responseResult.optJSONObject("result");
            if (innerResult == null) {
                return null;
            }
            // For a parsed object such as {"Response":{"Result":{"result":{"status":true}}}}, only
            // {"status":true} reaches the mapper, which gives status true.
            final ECProfileResult result =
                MAPPER.readValue(
                    String.valueOf(innerResult),
                    ECProfileResult.class);
            // Overwrites whatever Jackson may have set, so after parsing isPostSuccess always
            // equals status; in the example above both are true.
            result.setIsPostSuccess(result.isStatus());
            return result;
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isPostSuccess() {
        return isPostSuccess;
    }

    public boolean isStatus() {
        return status;
    }

    public void setIsPostSuccess(final boolean isPostSuccess) {
        this.isPostSuccess = isPostSuccess;
    }

    public void setStatus(final boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Each boolean is written as byte 1 or 0, status first and isPostSuccess second, and the
        // private Parcel constructor reads them back in that order.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPostSuccess ? (byte) 1 : (byte) 0);
    }

    public ECProfileResult() {
    }

    private ECProfileResult(final Parcel in) {
        // Any non-zero byte reads back as true.
        this.status = in.readByte() != 0;
        this.isPostSuccess = in.readByte() != 0;
    }

    public static final Creator<ECProfileResult> CREATOR = new Creator<ECProfileResult>() {
        @Override
        public ECProfileResult createFromParcel(Parcel source) {
            return new ECProfileResult(source);
        }

        @Override
        public ECProfileResult[] newArray(int size) {
            return new ECProfileResult[size];
        }
    };
}
