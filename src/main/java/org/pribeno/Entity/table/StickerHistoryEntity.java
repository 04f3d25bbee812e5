/*
 * Maps the "StickerHistory" table, with one row per sticker command recording its format, a path
 * and a send time as a boxed Long.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.util.CommandUtils;

@DatabaseTable(tableName = "StickerHistory")
public class StickerHistoryEntity {
    /**
     * The command string is the primary key, so each command has at most one row.
     */
    @DatabaseField(id = true)
    private String command;
    @DatabaseField
    private CommandUtils.Format format;
    @DatabaseField
    private String path;
    @DatabaseField
    private Long sendTime;

    /**
     * Column names for ORMLite query builders; each equals its field's name.
     */
    public static final String COMMAND = "command";
    public static final String FORMAT = "format";
    public static final String PATH = "path";
    public static final String SEND_TIME = "sendTime";

    public String getCommand() {
        return command;
    }

    public CommandUtils.Format getFormat() {
        return format;
    }

    public String getPath() {
        return path;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setFormat(CommandUtils.Format format) {
        this.format = format;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

}
