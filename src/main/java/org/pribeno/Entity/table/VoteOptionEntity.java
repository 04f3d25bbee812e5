/*
 * Maps the "VoteOption" table, with one row per option of a vote. Rows are linked to the vote by
 * parentMsgID and hold content, an open flag, a file info string, a type and a count.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VoteOption")
public class VoteOptionEntity {
	/**
	 * Generated surrogate key; the option's identity for uniqueness is the msgID and parentMsgID
	 * pair.
	 */
	@DatabaseField(generatedId = true)
	int id;
	/**
	 * uniqueCombo means the same msgID may repeat under different parents but only once per
	 * parent.
	 */
	@DatabaseField(uniqueCombo=true)
	private String msgID;
	@DatabaseField(uniqueCombo=true)
	private String parentMsgID;
	@DatabaseField
	private String msgContent;
	/**
	 * No Java initializer, so a fresh object has null even though the column default is false.
	 */
	@DatabaseField(defaultValue = "false")
	private Boolean isOpen;
	/**
	 * Stored as a single string defaulting to empty; its format is set by whoever calls
	 * setFileInfos.
	 */
	@DatabaseField(defaultValue = "")
	private String fileInfos;
	@DatabaseField(defaultValue = "0")
	private int msgType = 0;
	/**
	 * Starts at 0 both in Java and as the column default.
	 */
	@DatabaseField(defaultValue = "0")
	private int count = 0;
	
	public static String COUNT = "count";
	/**
	 * Spelled FileINFOS, unlike the other constants; its value is the field name "fileInfos".
	 */
	public static String FileINFOS = "fileInfos";
	public static String IS_OPEN = "isOpen";
	public static String MSG_CONTENT = "msgContent";
	public static String MSG_ID = "msgID";
	public static String MSG_TYPE = "msgType";
	public static String PARENT_MSG_ID = "parentMsgID";
	
	public int getCount() {
		return count;
	}

	public String getFileInfos() {
		return fileInfos;
	}

	public int getId() {
		return id;
	}

	public Boolean getIsOpen() {
		return isOpen;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgID() {
		return msgID;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getParentMsgID() {
		return parentMsgID;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFileInfos(String fileInfos) {
		this.fileInfos = fileInfos;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsOpen(Boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setParentMsgID(String parentMsgID) {
		this.parentMsgID = parentMsgID;
	}
	
}
