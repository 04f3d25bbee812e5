/*
 * Persisted pairing of a channel id with a schedule group message id, under a generated integer
 * key.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ScheduleChannel")
public class ScheduleChannelEntity {

    public static String CHANNEL_ID = "channelID";
    public static String SCHEDULE_GROUP_MSG_ID = "scheduleGroupMsgID";

    @DatabaseField(generatedId = true)
    int id;
    /**
     * uniqueCombo on both fields puts a combined unique constraint on channelID and
     * scheduleGroupMsgID when ORMLite creates the table. Inserting the same pair twice therefore
     * fails, while one channel id may still pair with many message ids.
     */
    @DatabaseField(uniqueCombo = true)
    private String channelID;
    @DatabaseField(uniqueCombo = true)
    private String scheduleGroupMsgID;

    public String getChannelID() {
        return channelID;
    }

    public int getId() {
        return id;
    }

    public String getScheduleGroupMsgID() {
        return scheduleGroupMsgID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScheduleGroupMsgID(String scheduleGroupMsgID) {
        this.scheduleGroupMsgID = scheduleGroupMsgID;
    }

}
