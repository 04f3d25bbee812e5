/*
 * Stores one member of a contact group as an ORMLite row: the owning group, a phone number, a Role
 * and the same ten privilege flags the group carries. Lombok's @Data supplies the accessors,
 * equals, hashCode and toString, and setPrivileges overwrites the flags from a map. The generated
 * numeric id is the key, and the group and phone number together must be unique.
 */
package org.pribeno.database;

import com.j256.ormlite.field.DatabaseField;

import java.util.Map;

import lombok.Data;

import org.pribeno.common.channel.Role;

@Data
public class ContactGroupMember {

    public static final String FIELD_ID = "id";

    /**
     * ORMLite names the foreign column for the group field after the field name plus _id, which
     * this constant spells out.
     */
    public static final String FIELD_GROUP_ID = "group_id";

    public static final String FIELD_PHONENUMBER = "phoneNumber";

    public static final String FIELD_ROLE = "role";

    public static final String FIELD_EDIT_PROFILE = "editProfile";

    public static final String FIELD_ADD_MEMBER = "addMember";

    public static final String FIELD_KICK_MEMBER = "kickMember";

    public static final String FIELD_UPGRADE = "upgrade";

    public static final String FIELD_DOWNGRADE = "downgrade";

    public static final String FIELD_LIST_MEMBERS = "listMembers";

    public static final String FIELD_LIST_PRIVILEGES = "listPrivileges";

    public static final String FIELD_SEND_MESSAGE = "sendMessage";

    public static final String FIELD_RECEIVE_MESSAGE = "receiveMessage";

    public static final String FIELD_DISMISS = "dismiss";

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * foreignAutoRefresh loads the whole group row whenever a member is read. uniqueCombo with
     * phoneNumber lets a number appear only once per group, though it can appear in many groups.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true, canBeNull = false)
    private ContactGroup group;

    @DatabaseField(uniqueCombo = true, canBeNull = false)
    private String phoneNumber;

    @DatabaseField(canBeNull = false)
    private Role role = Role.NONE;

    @DatabaseField
    private String invitedBy;

    @DatabaseField
    private boolean editProfile = false;

    @DatabaseField
    private boolean addMember = false;

    @DatabaseField
    private boolean kickMember = false;

    @DatabaseField
    private boolean upgrade = false;

    @DatabaseField
    private boolean downgrade = false;

    @DatabaseField
    private boolean listMembers = false;

    @DatabaseField
    private boolean listPrivileges = false;

    /**
     * Unlike the group's flag, sendMessage starts false here.
     */
    @DatabaseField
    private boolean sendMessage = false;

    @DatabaseField
    private boolean receiveMessage = false;

    @DatabaseField
    private boolean dismiss = false;

    /**
     * Set channel privileges for contact group member.
     * 
     * @param props Privilege flags keyed by field name.
     */
    public void setPrivileges(Map<String, Boolean> props) {
        // Follows the same rule as the group, except that a missing or null key sets sendMessage
        // false as well. An empty map therefore revokes all ten flags. role and invitedBy are
        // untouched, and a null props throws NullPointerException.
        this.editProfile = props.get(FIELD_EDIT_PROFILE) == null ? false : props.get(FIELD_EDIT_PROFILE);
        this.addMember = props.get(FIELD_ADD_MEMBER) == null ? false : props.get(FIELD_ADD_MEMBER);
        this.kickMember = props.get(FIELD_KICK_MEMBER) == null ? false : props.get(FIELD_KICK_MEMBER);
        this.upgrade = props.get(FIELD_UPGRADE) == null ? false : props.get(FIELD_UPGRADE);
        this.downgrade = props.get(FIELD_DOWNGRADE) == null ? false : props.get(FIELD_DOWNGRADE);
        this.listMembers = props.get(FIELD_LIST_MEMBERS) == null ? false : props.get(FIELD_LIST_MEMBERS);
        this.listPrivileges = props.get(FIELD_LIST_PRIVILEGES) == null ? false : props.get(FIELD_LIST_PRIVILEGES);
        this.sendMessage = props.get(FIELD_SEND_MESSAGE) == null ? false : props.get(FIELD_SEND_MESSAGE);
        this.receiveMessage = props.get(FIELD_RECEIVE_MESSAGE) == null ? false : props.get(FIELD_RECEIVE_MESSAGE);
        this.dismiss = props.get(FIELD_DISMISS) == null ? false : props.get(FIELD_DISMISS);
    }

}
