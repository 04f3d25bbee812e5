/*
 * List of message boards with a total count, built from a raw response string by
 * parseMessageBoards. It takes the "messageBoardList" object from the parsed result and maps it
 * with MAPPER into this class. JSON and mapping exceptions are printed and turned into a null
 * return, so callers get either an instance or null.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.yahoo.mobile.client.android.ecauction.annotation.ECDataModelParser;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ECMessageBoards extends ECDataModel {
    private ArrayList<ECMessageBoard> messageBoard;
    private int total;

    public ECMessageBoards() {

    }

    public ArrayList<ECMessageBoard> getMessageBoard() {
        return messageBoard;
    }

    public void setMessageBoards(ArrayList<ECMessageBoard> messageBoard) {
        this.messageBoard = messageBoard;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @ECDataModelParser
    public static ECMessageBoards parseMessageBoards(String result) {

        try {
            JSONObject resultJsonObj = ECDataModel.parseResult(result);
            if(checkNull(resultJsonObj, "result")) {
                return null;
            }
            // getJSONObject throws JSONException when the key is missing or is not an object. That
            // exception is caught below and ends in a null return.
            JSONObject messageBoardListObj = resultJsonObj.getJSONObject("messageBoardList");
            if(checkNull(resultJsonObj, "messageBoardList")) {
                return null;
            }
            // The list object is serialized back to text and read as a whole, so its total and
            // board entries fill this class.
            return MAPPER.readValue(messageBoardListObj.toString(), ECMessageBoards.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
