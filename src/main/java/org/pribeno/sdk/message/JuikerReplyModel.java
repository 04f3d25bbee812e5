/*
 * Holds the quoted message for a reply: sender, content, ID, type and extInfo, copied from an
 * IM20JsonMapping or from a stored ChannelMessageEntity. Both init methods and the setter pass
 * extInfo through ExtInfoParser.removeJuikerReplyDatatoString before storing it. toJson serialises
 * the result with the shared mapper.
 */
package org.pribeno.sdk.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Data;
import lombok.NonNull;

import org.pribeno.Entity.table.ChannelMessageEntity;
import org.pribeno.im.ExtInfoParser;
import org.pribeno.im.IM20JsonMapping;
import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.response.Guava;

@Data
public class JuikerReplyModel {
    String senderID;
    String senderNickname;
    String msgContent;
    String msgID;
    String extInfo;
    int msgType;

    /**
     * Both init methods copy the same six fields and return this, so a new instance can be created
     * and filled in one expression.
     */
    @NonNull
    public JuikerReplyModel initWithMapping(@NonNull IM20JsonMapping mapping) {
        this.senderID = mapping.getSenderID();
        this.senderNickname = mapping.getSenderNickname();
        this.msgContent = mapping.getMsgContent();
        this.msgID = mapping.getMsgID();
        this.extInfo = removeExtInfoReplyData(mapping.getExtInfo());
        this.msgType = mapping.getMsgType();
        return this;
    }

    @NonNull
    public JuikerReplyModel initWithMsg(@NonNull ChannelMessageEntity entity) {
        this.senderID = entity.getSenderID();
        this.senderNickname = entity.getSenderNickname();
        this.msgContent = entity.getMsgContent();
        this.msgID = entity.getMsgID();
        this.extInfo = removeExtInfoReplyData(entity.getExtInfo());
        this.msgType = entity.getMsgType();
        return this;
    }

    /**
     * A null or empty extInfo becomes an empty string, and the parser is created only for
     * non-empty input.
     */
    private String removeExtInfoReplyData(String extInfo) {
        if (Guava.Strings.isNullOrEmpty(extInfo)) {
            return "";
        }
        ExtInfoParser mExtInfoParser = new ExtInfoParser();
        return mExtInfoParser.removeJuikerReplyDatatoString(extInfo);
    }

    public String toJson() {
        ObjectMapper mapper = JuikerWebApi.getInstance().getMapper();
        try {
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Replaces the Lombok setter so values set directly are stripped the same way as in the init
     * methods.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = removeExtInfoReplyData(extInfo);
    }
}
