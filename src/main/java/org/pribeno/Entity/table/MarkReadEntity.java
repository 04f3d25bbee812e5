/*
 * Stores one MarkRead row per channel, keyed by channelID, holding the markTS timestamp for that
 * channel. Saving again with the same channelID refers to the same row.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MarkRead")
public class MarkReadEntity {

    public static final String CHANNEL_ID = "channelID";
    public static final String MARK_TS= "markTS";

    @DatabaseField(id = true)
    private String channelID;

    @DatabaseField
    private Long markTS;

    public String getChannelID() {
        return channelID;
    }

    public Long getMarkTS() {
        return markTS;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setMarkTS(Long markTS) {
        this.markTS = markTS;
    }
}
