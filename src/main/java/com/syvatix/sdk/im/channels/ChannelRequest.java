package com.syvatix.sdk.im.channels;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.im.message.LTMemberModel;
import com.syvatix.sdk.im.message.MessageRequestAbstract;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Base of the channel requests. userObjects holds the member models the caller gave; they are sent
 * as "members" unless members was set, as the kick request does with bare user IDs.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class ChannelRequest extends MessageRequestAbstract {

    private String chID;

    private LTChannelType chType;

    private String subject;

    private String corpID;

    @JsonIgnore
    private Set<LTMemberModel> userObjects;

    private Set<String> members;

    private Set<String> otherInfo;

    private LTJoinMethod joinMethod;

    @JsonIgnore
    public Set<String> getMembers() {
        return members;
    }

    @JsonIgnore
    public void setMembers(Set<String> members) {
        this.members = members;
    }

    @JsonProperty("members")
    public Set<?> getMembersToSend() {
        return members != null ? members : userObjects;
    }

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return "{}";
    }
}
