/*
 * Stores one contact group as an ORMLite row keyed by a caller-supplied string id, with its name,
 * weight, timestamps, a Role and boolean privilege flags. Lombok's @Data generates the accessors,
 * equals, hashCode and toString. The one hand-written method, setPrivileges, overwrites ten flags
 * from a map in one pass. Member rows point back through their group column and are gathered into
 * members.
 */
package org.pribeno.database;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Map;

import lombok.Data;

import org.pribeno.common.channel.Role;

@Data
public class ContactGroup {

    public static final String FIELD_ID = "id";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_WEIGHT = "weight";

    public static final String FIELD_CREATE_TIME = "createTime";

    public static final String FIELD_UPDATE_TIME = "updateTime";

    public static final String FIELD_TRANS_ID = "transID";

    public static final String FIELD_CH_TYPE = "channelType";

    public static final String FIELD_ROLE = "role";

    public static final String FIELD_READ = "read";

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

    /**
     * id = true means the key is not generated: it must be set before the row is created, and two
     * groups with the same id map to one row.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private int weight;

    @DatabaseField
    private String name;

    @DatabaseField
    private String transID;

    @DatabaseField
    private int channelType;

    @DatabaseField
    private long createTime;

    @DatabaseField
    private long updateTime;

    @DatabaseField
    private long picUpdateTime;

    @DatabaseField
    private String invitedBy;

    /**
     * canBeNull = false makes the database reject a null role, so the NONE default keeps a freshly
     * built group insertable.
     */
    @DatabaseField(canBeNull = false)
    private Role role = Role.NONE;

    @DatabaseField
    private boolean read = false;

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
     * sendMessage is the only flag that starts true, and setPrivileges keeps that default when its
     * key is missing.
     */
    @DatabaseField
    private boolean sendMessage = true;

    @DatabaseField
    private boolean receiveMessage = false;

    @DatabaseField
    private boolean dismiss = false;

    /**
     * When the group is loaded through a DAO, ORMLite fills this from the ContactGroupMember rows
     * whose group column holds this id.
     */
    @ForeignCollectionField
    private ForeignCollection<ContactGroupMember> members;

    /**
     * Set channel privileges for contact group.
     * 
     * @param props Privilege flags keyed by field name.
     */
    public void setPrivileges(Map<String, Boolean> props) {
        // Each key that is absent from props or mapped to null resets its flag to false, except
        // sendMessage, which resets to true. A partial map therefore clears every privilege it
        // does not mention, while role, read and invitedBy are left alone. A null props throws
        // NullPointerException. Example: {addMember=true} sets addMember and sendMessage true and
        // the other eight flags false.
        this.editProfile = props.get(FIELD_EDIT_PROFILE) == null ? false : props.get(FIELD_EDIT_PROFILE);
        this.addMember = props.get(FIELD_ADD_MEMBER) == null ? false : props.get(FIELD_ADD_MEMBER);
        this.kickMember = props.get(FIELD_KICK_MEMBER) == null ? false : props.get(FIELD_KICK_MEMBER);
        this.upgrade = props.get(FIELD_UPGRADE) == null ? false : props.get(FIELD_UPGRADE);
        this.downgrade = props.get(FIELD_DOWNGRADE) == null ? false : props.get(FIELD_DOWNGRADE);
        this.listMembers = props.get(FIELD_LIST_MEMBERS) == null ? false : props.get(FIELD_LIST_MEMBERS);
        this.listPrivileges = props.get(FIELD_LIST_PRIVILEGES) == null ? false : props.get(FIELD_LIST_PRIVILEGES);
        this.sendMessage = props.get(FIELD_SEND_MESSAGE) == null ? true : props.get(FIELD_SEND_MESSAGE);
        this.receiveMessage = props.get(FIELD_RECEIVE_MESSAGE) == null ? false : props.get(FIELD_RECEIVE_MESSAGE);
        this.dismiss = props.get(FIELD_DISMISS) == null ? false : props.get(FIELD_DISMISS);
    }

}
