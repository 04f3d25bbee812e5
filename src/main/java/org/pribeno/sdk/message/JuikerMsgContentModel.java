/*
 * Lombok data model for a request with channel IDs and the messages for them, serialised to JSON
 * by toJson.
 */
package org.pribeno.sdk.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.pribeno.juiker.JuikerWebApi;

@Data
@NoArgsConstructor
public class JuikerMsgContentModel {

    @NonNull
    protected List<String> chIDs;
    @NonNull
    protected List<JuikerRequestMsgModel> messages;

    /**
     * Uses the mapper shared through JuikerWebApi, and on a JsonProcessingException prints the
     * stack trace and returns an empty string.
     */
    public String toJson() {
        ObjectMapper mapper = JuikerWebApi.getInstance().getMapper();
        try {
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
