/*
 * Lombok data model for a channel member, whose role setter also copies the role into affID.
 */
package org.pribeno.sdk.message;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.pribeno.common.channel.ChannelRole;

/**
 * 頻道成員 Model
 **/
@Data
@NoArgsConstructor
public class JuikerMemberModel {

    @NonNull
    String userID;
    @NonNull
    String chNickname;
    @NonNull
    String chProfileID;
    @NonNull
    ChannelRole roleID;
    ChannelRole affID;

    /**
     * Replaces the Lombok setter so affID follows roleID, though the generated setAffID can still
     * set it separately.
     */
    public void setRoleID(ChannelRole roleID) {
        this.roleID = roleID;
        this.affID = roleID;
    }
}
