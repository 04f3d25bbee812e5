/*
 * Maps one row of the "ScheduleMessage" table to a message held back to be sent later. Content and
 * ext info are stored encoded through MessageEncryptUtil, while unpersisted fields cache their
 * plain text. The setters encode and fill the cache at the same time, and the getters decode
 * lazily on first read. parserFileInfo reads the decoded content and ext info into the inherited
 * fileInfo. It builds local, temp and thumbnail paths under "timetosend" directories, then marks
 * fileInfo parsed so later calls do nothing.
 */
package org.pribeno.Entity.table;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Map;

import org.pribeno.common.channel.ChannelType;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.ExtUtil;
import org.pribeno.util.FileUtils;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "ScheduleMessage")
public class ScheduleMessageEntity extends MessageTypeBasic {
	@DatabaseField(generatedId = true)
	int id;
	/**
	 * ORMLite uniqueCombo makes the pair msgID plus scheduleGroupMsgID unique, not each column
	 * alone, so one msgID can appear once per schedule group.
	 */
	@DatabaseField(uniqueCombo = true)
	private String msgID;
	@DatabaseField(uniqueCombo = true)
	private String scheduleGroupMsgID;
	@DatabaseField
	private String fileName;
	@DatabaseField
	private ChannelType chType;
	@DatabaseField
	private String extInfo;
	@DatabaseField
	private int msgType;
	/**
	 * Holds the encoded content, not plain text; setMsgContent encodes it before it reaches this
	 * field.
	 */
	@DatabaseField(defaultValue = "")
	private String msgContent;

	/**
	 * Neither cache field has a DatabaseField annotation, so neither is saved; after loading a
	 * row, both stay null until the matching getter decodes them.
	 */
	private String extInfoPlain;
	private String msgContentPlain;

	public static String EXT_INFO = "extInfo";
	public static String FILENAME = "fileName";
	public static String MSG_CONTENT = "msgContent";
	public static String MSG_ID = "msgID";
	public static String SCHEDULE_GROUP_MSG_ID = "scheduleGroupMsgID";
	public static String MSG_TYPE = "msgType";

	private static final String TAG = "ScheduleMessageEntity";

	public ChannelType getChType() {
		return chType;
	}

	public String getExtInfo() {
		return extInfo;
	}

	/**
	 * Returns the cache if it is non-empty; otherwise decodes extInfo into the cache. Returns null
	 * when both are empty, and an empty cache forces a fresh decode on every call.
	 */
	public String getExtInfoPlain() {
		if (!Guava.Strings.isNullOrEmpty(extInfoPlain))
			return extInfoPlain;

		if (!Guava.Strings.isNullOrEmpty(extInfo))
			extInfoPlain = MessageEncryptUtil.messageDecode(extInfo);

		return extInfoPlain;
	}

	public String getFileName() {
		return fileName;
	}

	public int getId() {
		return id;
	}

	/**
	 * Gives the base type the same msgType value that getMsgType returns.
	 */
	@Override
	public int getMessageBasicType() {
		return msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * Same lazy decode as getExtInfoPlain; returns null when msgContent is null or empty, which
	 * parserFileInfo treats as empty content.
	 */
	public String getMsgContentPlain() {
		if (!Guava.Strings.isNullOrEmpty(msgContentPlain))
			return msgContentPlain;

		if (!Guava.Strings.isNullOrEmpty(msgContent))
			msgContentPlain = MessageEncryptUtil.messageDecode(msgContent);

		return msgContentPlain;
	}

	public String getMsgID() {
		return msgID;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getScheduleGroupMsgID() {
		return scheduleGroupMsgID;
	}

	/**
	 * Parses the "key=value&..." pairs of the message content into the file
	 * info, and the thumbnail pairs from the "image" entry of the JSON ext info.
	 */
	@Override
	public void parserFileInfo() {
		JKLog.d(TAG, "parserFileInfo");

		// Non-attachment messages leave fileInfo untouched, with no paths and no parsed flag.
		if (!isAttachment())
			return;

		// The parsed flag set at the end of this method makes parsing run once per fileInfo.
		if (fileInfo.isParsered())
			return;

		fileInfo.setDisplayFilename(this.fileName);
		String msgContentPlain = getMsgContentPlain();
		if (msgContentPlain == null)
			msgContentPlain = "";
		// Escaped ampersands are turned back into "&" before splitting, so they act as pair
		// separators.
		if (msgContentPlain.contains("&amp;")) {
			msgContentPlain = msgContentPlain.replace("&amp;", "&");
		}

		String[] split = msgContentPlain.split("&");
		JKLog.d(TAG, "msgContentPlain = " + msgContentPlain);

		for (String sp : split) {
			// A value containing "=" keeps only its first part, and a key with no "=" is skipped.
			String[] subSplit = sp.split("=", -1);
			JKLog.d(TAG, "split = " + sp);
			if (subSplit.length < 2)
				continue;
			// Pairs are applied in order, so the last key that sets the filename wins. With
			// "file_name=a.jpg&fileUuid=u1", the filename becomes msgID, a dot and the display
			// name's extension from ExtUtil, not "a.jpg".
			if (subSplit[0].contentEquals("file_name"))
				fileInfo.setFilename(fileNameOf(subSplit[1]));
			else if (subSplit[0].contentEquals("remote_path"))
				fileInfo.setRemotePath(subSplit[1]);
			else if (subSplit[0].contentEquals("content_type"))
				fileInfo.setContentType(subSplit[1]);
			else if (subSplit[0].contentEquals("fileUuid")) {
				fileInfo.setFilename(msgID + "."
						+ ExtUtil.getExtension(fileInfo.getDisplayFilename()));
				fileInfo.setFileUuid(subSplit[1]);
			}
		}

		// Paths are built after the loop, so they use whichever filename the pairs left last.
		fileInfo.setPath(FileUtils.getChannelDir(BaseHttpManager.context, "timetosend").getPath() + "/"
				+ fileInfo.getFilename());
		fileInfo.setTempPath(FileUtils.getTempDir(BaseHttpManager.context).getPath() + "/" + fileInfo.getFilename());

		// The thumbnail is read only when one is flagged and the ext info decodes to non-empty
		// text; repeated getExtInfoPlain calls hit the cache.
		if (this.hasThumbnail() && this.getExtInfoPlain() != null && !this.getExtInfoPlain().isEmpty()) {
			String extInfoPlain = this.getExtInfoPlain();

			try {
				ObjectMapper mapper = new ObjectMapper();
				Map extMapEntry = mapper.readValue(extInfoPlain, Map.class);
				// The ext info is JSON whose "image" entry is a string holding more
				// "key=value&..." pairs; a non-string value fails the cast and lands in the catch.
				String thumbnail = (String) extMapEntry.get("image");
				if (thumbnail.contains("&amp;")) {
					thumbnail = thumbnail.replace("&amp;", "&");
				}

				JKLog.d(TAG, "extInfoPlain = " + thumbnail);

				// Text before the first "file_name" is dropped, then quotes and closing braces are
				// stripped. If "file_name" is absent, indexOf gives -1 and substring throws into
				// the catch, so no thumbnail fields are set.
				int index = thumbnail.indexOf("file_name");
				thumbnail = thumbnail.substring(index).replaceAll("[\"}]", "");
				String[] thumbnailSplit = thumbnail.split("&");

				for (String sp : thumbnailSplit) {
					JKLog.d(TAG, "split = " + sp);
					String[] str = sp.split("=");
					if (str[0].contentEquals("file_name"))
						fileInfo.setThumbnailFilename(fileNameOf(str[1]));
					else if (str[0].contentEquals("remote_path"))
						fileInfo.setThumbnailRemotePath(str[1]);
					else if (str[0].contentEquals("content_type"))
						fileInfo.setThumbnailContentType(str[1]);
				}
				// The thumbnail path uses the thumbnail directory for "timetosend" and the
				// thumbnail filename parsed above.
				fileInfo.setThumbnailPath(FileUtils
						.getThumbnailDir(BaseHttpManager.context, "timetosend").getPath()
						+ "/" + fileInfo.getThumbnailFilename());
			} catch (Exception e) {
				// Any thumbnail parse failure is printed and swallowed; the main file info already
				// set stays in place.
				e.printStackTrace();
			}
		}

		// Set even after a thumbnail failure, so a failed thumbnail parse is not retried.
		fileInfo.setParsered(true);

		JKLog.d(TAG, "filename = " + fileInfo.getFilename());
		JKLog.d(TAG, "displayFilename = " + fileInfo.getDisplayFilename());
		JKLog.d(TAG, "path = " + fileInfo.getPath());
		JKLog.d(TAG, "fileUuid = " + fileInfo.getFileUuid());
		JKLog.d(TAG, "tempPath = " + fileInfo.getTempPath());
		JKLog.d(TAG, "remotePath = " + fileInfo.getRemotePath());
		JKLog.d(TAG, "thumbFilename = " + fileInfo.getThumbnailFilename());
		JKLog.d(TAG, "thumbPath = " + fileInfo.getThumbnailPath());
		JKLog.d(TAG, "thumbRemotePath = " + fileInfo.getThumbnailRemotePath());
	}

	/**
	 * Keeps only the last path component, for example "dir/sub/a.jpg" gives "a.jpg"; "." and ".."
	 * become an empty name.
	 */
	private static String fileNameOf(String name) {
		String leaf = new File(name).getName();
		if (leaf.equals("..") || leaf.equals("."))
			return "";
		return leaf;
	}

	public void setChType(ChannelType chType) {
		this.chType = chType;
	}

	/**
	 * Null or empty input changes nothing, so this setter cannot clear a stored ext info.
	 */
	public void setExtInfo(String extInfo) {
		if (!Guava.Strings.isNullOrEmpty(extInfo)) {
			this.extInfo = MessageEncryptUtil.messageEncode(extInfo);
			this.extInfoPlain = extInfo;
		}
	}

	/**
	 * Sets only the cache; the encoded column keeps its old value, so this is not saved.
	 */
	public void setExtInfoPlain(String extInfoPlain) {
		this.extInfoPlain = extInfoPlain;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Like setExtInfo, null or empty input is ignored; otherwise both the encoded column and the
	 * plain cache are updated together.
	 */
	public void setMsgContent(String msgContent) {
		if (!Guava.Strings.isNullOrEmpty(msgContent)) {
			this.msgContent = MessageEncryptUtil.messageEncode(msgContent);
			this.msgContentPlain = msgContent;
		}
	}

	public void setMsgContentPlain(String msgContentPlain) {
		this.msgContentPlain = msgContentPlain;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setScheduleGroupMsgID(String scheduleGroupMsgID) {
		this.scheduleGroupMsgID = scheduleGroupMsgID;
	}
}
