package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.syvatix.sdk.im.channels.LTChannelRole;
import com.syvatix.sdk.im.users.LTUserSource;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Jackson skips "source" and "joinMethod" in both directions, so source travels only through the
 * builder or setter and never through JSON.
 */
@JsonIgnoreProperties({"source", "joinMethod"})
@SuperBuilder
@Getter
@Setter
public class LTMemberModel {

    @NonNull
    String userID;

    String chNickname;

    String chProfileID;

    LTChannelRole roleID;

    LTUserSource source;

    // Lombok adds no null check to a hand-written constructor, so this one accepts a null userID
    // even though the builder would reject it.
    public LTMemberModel(String userID) {
        this.userID = userID;
    }

    // Written by hand so that the setter does not reject null like the builder does.
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
