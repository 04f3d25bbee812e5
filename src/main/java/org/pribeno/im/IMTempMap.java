/*
 * Fluent builder for a small string-keyed map that is serialized to JSON with the shared
 * ObjectMapper from JuikerWebApi.
 */
package org.pribeno.im;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.pribeno.juiker.JuikerWebApi;

public class IMTempMap {
    private Map<String, Object> map = new HashMap<>();
    ObjectMapper mapper;

    public @NonNull
    IMTempMap setMsgID(@NonNull String msgID) {
        map.put("msgID",msgID);
        return this;
    }

    public @NonNull
    IMTempMap setType(String type) {
        map.put("type",type);
        return this;
    }

    /**
     * An empty map or a serialization failure gives an empty string; key order is not fixed, since
     * a HashMap backs the map.
     */
    public String toJson() {
        ObjectMapper mapper=JuikerWebApi.getInstance().getMapper();
        String jsonInString ="";
        try {
            if(map.isEmpty())
                return jsonInString;
            jsonInString = mapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonInString;
    }
}
