/*
 * Maps one channel message to the ChannelMessage table through ORMLite and fills the superclass's
 * fileInfo with attachment details. Message content and extra info have a stored column plus an
 * unpersisted plain-text cache: setters write both, and getters decode the stored column only when
 * the cache is empty, which covers rows ORMLite loads by setting fields directly. parserFileInfo
 * reads the plain content as &-separated key=value pairs, builds local paths from the channel
 * directory, and may read thumbnail details from the JSON in the extra info. It needs fileName,
 * channelID and transID set beforehand.
 */
package org.pribeno.Entity.table;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Map;

import org.pribeno.common.channel.ChannelType;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.ExtUtil;
import org.pribeno.util.FileUtils;
import org.pribeno.util.MessageEncryptUtil;
import org.pribeno.util.PrefManager;

@DatabaseTable(tableName = "ChannelMessage")
public class ChannelMessageEntity extends MessageTypeBasic implements Cloneable {
	private static final String TAG = "ChannelMessageEntity";

	/**
	 * Codes held in sendStatus, which is an indexed column.
	 */
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_SUCCESSED = 2;
	public static final int STATUS_FAILED = 3;

	/**
	 * Each string equals the name of a persisted field, which ORMLite uses as the column name by
	 * default.
	 */
	public static String CHANNEL_ID = "channelID";
	public static String MSG_ID = "msgID";
	public static String TRANS_ID = "transID";
	public static String SENDER_ID = "senderID";
	public static String SENDER_NICKNAME = "senderNickname";
	public static String SENDER_PROFILE_ID = "senderProfileID";
	public static String MSG_TYPE = "msgType";
	public static String CHTYPE = "chType";
	public static String MSG_CONTENT = "msgContent";
	public static String EXT_INFO = "extInfo";
	public static String SEND_TIME = "sendTime";
	public static String IS_ME_SEND = "isMeSend";
	public static String SEND_STATUS = "sendStatus";
	public static String IS_READ = "isRead";
	public static String IS_UNSAFE = "isUnSafe";
	public static String IS_DELETE_MESSAGE = "isDeleteMessage";
	public static String FILENAME = "fileName";

	// Message types 4 to 7 are permission-controlled files.
	public static boolean isPermissionFile(int messageBasicType) {
		switch (messageBasicType) {
			case 5:
			case 6:
			case 7:
			case 4:
				return true;
			default:
				break;
		}
		return false;

	}

	/**
	 * Not a column; it only gates the summary logging at the end of parserFileInfo.
	 */
	private boolean debug = false;

	/**
	 * Primary key, so two entities with the same msgID map to one row.
	 */
	@DatabaseField(id = true)
	private String msgID;

	@DatabaseField
	private String transID;

	@DatabaseField
	private String senderID;

	@DatabaseField
	private String senderNickname;

	@DatabaseField
	private String senderProfileID;

	@DatabaseField
	private int msgType;

	@DatabaseField
	private ChannelType chType;

	@DatabaseField(defaultValue = "")
	private String msgContent;
	/**
	 * Not a column; cache filled by setMsgContent or by decoding in getMsgContentPlain.
	 */
	private String msgContentPlain;

	@DatabaseField
	private String extInfo;
	/**
	 * Not a column; cache filled by setExtInfo or by decoding in getExtInfoPlain.
	 */
	private String extInfoPlain;

	@DatabaseField(index = true)
	private Long sendTime;

	@DatabaseField(defaultValue = "false")
	private Boolean isMeSend;

	@DatabaseField(index = true)
	private int sendStatus;

	@DatabaseField(defaultValue = "false")
	private Boolean isRead;

	@DatabaseField(defaultValue = "false")
	private Boolean isUnSafe;

	@DatabaseField(defaultValue = "false")
	private Boolean isDeleteMessage;

	@DatabaseField
	private String channelID;

	@DatabaseField
	private String fileName;

	/**
	 * Not a column; stays 0 unless setUnreadCount is called.
	 */
	private int unreadCount = 0;

	/**
	 * ORMLite creates rows through this no-argument constructor and then fills the annotated
	 * fields.
	 */
	public ChannelMessageEntity(){}


	@Override
	public ChannelMessageEntity clone() throws CloneNotSupportedException {
		ChannelMessageEntity temp = (ChannelMessageEntity) super.clone();
		return temp;
	}



	public ChannelType getChType() {
		return chType;
	}

	public String getChannelID() {
		return channelID;
	}
	
	public String getExtInfo() {
		return extInfo;
	}

	/**
	 * Unlike the content getter, this decodes without checking the encoding preference. An empty
	 * cache counts as missing, so "" is recomputed on each call, and with both fields empty the
	 * current cache (null or "") is returned.
	 */
	public String getExtInfoPlain() {
		if (!Guava.Strings.isNullOrEmpty(extInfoPlain)) {
			return extInfoPlain;
		} else if (!Guava.Strings.isNullOrEmpty(extInfo)) {
			extInfoPlain = MessageEncryptUtil.messageDecode(extInfo);
		}
		return extInfoPlain;
	}

	public String getFileName() {
		return fileName;
	}

	public Boolean getIsDeleteMessage() {
		return isDeleteMessage;
	}
	
	public Boolean getIsMeSend() {
		return isMeSend;
	}
	
	public Boolean getIsRead() {
		return isRead;
	}
	
	public Boolean getIsUnSafe() {
		return isUnSafe;
	}

	@Override
	public int getMessageBasicType() {
		return this.getMsgType();
	}

	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * The preference is read at call time, so the plain text depends on the flag when this first
	 * runs, not when the content was written. With the flag off, a stored "hi" is returned as "hi"
	 * and cached.
	 */
	public String getMsgContentPlain(){
		if (!Guava.Strings.isNullOrEmpty(msgContentPlain)) {
			return msgContentPlain;
		} else if(!Guava.Strings.isNullOrEmpty(msgContent)) {
			if (PrefManager.SDKInitPref.getOpenEncodeMessageStatus()) {
				msgContentPlain = MessageEncryptUtil.messageDecode(msgContent);
			} else {
				msgContentPlain = msgContent;
			}
		}
		return msgContentPlain;
	}

	public String getMsgID() {
		return msgID;
	}

	public int getMsgType() {
		return msgType;
	}
	
	public int getSendStatus() {
		return sendStatus;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public String getSenderID() {
		return senderID;
	}

	@Override
	public String getSenderNickname() {
		return senderNickname;
	}

	public String getSenderProfileID() {
		return senderProfileID;
	}

	public String getTransID() {
		return transID;
	}
	
	/**
	 * Example: transID "t1" and msgID "m9" give "t1_m9"; a null part appears as "null".
	 */
	public String getTransferKey() {
		return this.transID + "_" + this.msgID;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public boolean isCallLogMessageType() {
		return this.isTypeOf(2003);
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * True only for basic types 9101 through 9106 inclusive.
	 */
	public boolean isMQMessage() {
		return getMessageBasicType() == 9101 ||
				getMessageBasicType() == 9102 ||
				getMessageBasicType() == 9103 ||
				getMessageBasicType() == 9104 ||
				getMessageBasicType() == 9105 ||
				getMessageBasicType() == 9106;
	}

	@Override
	public void parserFileInfo() {
		JKLog.d(TAG, "parserFileInfo");
		// Returns before fileInfo is touched for messages that are not attachments.
		if (!isAttachment()) {
			return;
		}

		// The flag is set at the end, so repeated calls do no rework.
		if (this.fileInfo.isParsered()) {
			return;
		}

		// Must precede the loop, because the fileUuid branch takes its extension from the display
		// name.
		this.fileInfo.setDisplayFilename(fileName);

		String msgContentPlain = getMsgContentPlain();
		// Returning here leaves the parsed flag unset, so a later call tries again.
		if (Guava.Strings.isNullOrEmpty(msgContentPlain))
			return;
		// "&amp;" is turned back into "&" before splitting, so escaped separators split the pairs
		// too.
		if (msgContentPlain.contains("&amp;")) {
			msgContentPlain = msgContentPlain.replace("&amp;", "&");
		}
		// Example: "file_name=a/b.jpg&amp;remote_path=r" becomes "file_name=a/b.jpg&remote_path=r"
		// and splits into two pairs, giving filename "b.jpg".
		String [] splits = msgContentPlain.split("&");
		JKLog.d(TAG, "msgContentPlain = " + msgContentPlain);
		for (String split : splits) {
			// Only the text before a second '=' is kept as the value. A pair with no '=' is
			// skipped.
			String[] strs2 = split.split("=", -1);
			JKLog.d(TAG, "split = " + split);
			if (strs2.length < 2) {
				continue;
			}

			// Both file_name and fileUuid set the filename, so whichever comes later in the
			// content wins. Unknown keys are ignored.
			if (strs2[0].contentEquals("file_name")) {
				this.fileInfo.setFilename(lastPathSegment(strs2[1]));
			} else if (strs2[0].contentEquals("remote_path")) {
				this.fileInfo.setRemotePath(strs2[1]);
			} else if (strs2[0].contentEquals("content_type")) {
				this.fileInfo.setContentType(strs2[1]);
			} else if (strs2[0].contentEquals("fileUuid")) {
				// Example: transID "t1" and display name "doc.pdf" give "t1." plus the extension
				// ExtUtil returns for "doc.pdf".
				this.fileInfo.setFilename(lastPathSegment(this.transID + "." + ExtUtil.getExtension(this.fileInfo.getDisplayFilename())));
				this.fileInfo.setFileUuid(strs2[1]);
			} else if (strs2[0].contentEquals("owner_id")) {
				this.fileInfo.setOwnerId(strs2[1]);
			} else if (strs2[0].contentEquals("owner_domain")) {
				this.fileInfo.setOwnerDomain(strs2[1]);
			}
		}

		// Both paths use whatever filename the loop left, joined to the channel and temp
		// directories from BaseHttpManager.context.
		this.fileInfo.
				setPath(FileUtils.getChannelDir(BaseHttpManager.context, this.getChannelID()).getPath()
						+ "/" + fileInfo.getFilename());
		this.fileInfo.setTempPath(FileUtils.getTempDir(BaseHttpManager.context).getPath()
				+ "/" + fileInfo.getFilename());

		// Thumbnail details are read only when the superclass reports a thumbnail and the decoded
		// extra info is non-empty.
		if (this.hasThumbnail() && getExtInfoPlain() != null && !getExtInfoPlain().isEmpty()) {
			String extInfoPlain = getExtInfoPlain();
			try {

				ObjectMapper mapper = new ObjectMapper();
				// The JSON is read into a plain Map, and only its "image" entry is used.
				Map<String, String> extInfos = mapper.readValue(extInfoPlain, Map.class);
				String image =  extInfos.get("image");
				if (image.contains("&amp;")) {
					image = image.replace("&amp;", "&");
				}
				JKLog.d(TAG, "extInfoPlain = " + image);

				// Everything before the first "file_name" is dropped, then quotes and braces are
				// removed. Example: "x?file_name=t.jpg&content_type=image/png" yields the pairs
				// "file_name=t.jpg" and "content_type=image/png".
				String[] extInfoStrs = image.substring(image.indexOf("file_name")).
						replaceAll("[\"}]", "").split("&");

				for (String extInfoStr : extInfoStrs) {
					JKLog.d(TAG, "split = " + extInfoStr);
					// Without a limit, "key=" splits to one element, so reading index 1 throws.
					// The catch then ends thumbnail parsing, keeping any fields set so far.
					String[] memberStrs2 = extInfoStr.split("=");
					if (memberStrs2[0].contentEquals("file_name")) {
						this.fileInfo.setThumbnailFilename(lastPathSegment(memberStrs2[1]));
					} else if (memberStrs2[0].contentEquals("remote_path")) {
						this.fileInfo.setThumbnailRemotePath(memberStrs2[1]);
					} else if (memberStrs2[0].contentEquals("content_type")) {
						this.fileInfo.setThumbnailContentType(memberStrs2[1]);
					} else if (memberStrs2[0].contentEquals("thumbnailOwnerId")) {
						this.fileInfo.setThumbnailOwnerId(memberStrs2[1]);
					} else if (memberStrs2[0].contentEquals("thumbnailOwnerDomain")) {
						this.fileInfo.setThumbnailOwnerDomain(memberStrs2[1]);
					}
				}
				this.fileInfo.setThumbnailPath(FileUtils.getThumbnailDir(BaseHttpManager.context, this.getChannelID()).getPath()
						+ "/" + fileInfo.getThumbnailFilename());
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		this.fileInfo.setParsered(true);

		if (debug) {
			JKLog.d(TAG, "filename = " + this.fileInfo.getFilename());
			JKLog.d(TAG, "displayFilename = " + this.fileInfo.getDisplayFilename());
			JKLog.d(TAG, "path = " + this.fileInfo.getPath());
			JKLog.d(TAG, "fileUuid = " + this.fileInfo.getFileUuid());
			JKLog.d(TAG, "tempPath = " + this.fileInfo.getTempPath());
			JKLog.d(TAG, "remotePath = " + this.fileInfo.getRemotePath());
			JKLog.d(TAG, "thumbFilename = " + this.fileInfo.getThumbnailFilename());
			JKLog.d(TAG, "thumbPath = " + this.fileInfo.getThumbnailPath());
			JKLog.d(TAG, "thumbRemotePath = " + this.fileInfo.getThumbnailRemotePath());
		}

	}

	/**
	 * Keeps only the text after the last '/' or '\'. For example, "a/b\c.png" gives "c.png",
	 * "x/.." gives "__", "dir/" gives "", and null is returned as null.
	 */
	private static String lastPathSegment(String name) {
		if (name == null) {
			return null;
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.equals(".") || base.equals("..")) {
			return base.replace('.', '_');
		}
		return base;
	}

	public void setChType(ChannelType chType) {
		this.chType = chType;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * The argument is plain text and is always encoded, with no preference check. A null or empty
	 * argument leaves both fields unchanged.
	 */
	public void setExtInfo(String extInfoPlain) {
		if (!Guava.Strings.isNullOrEmpty(extInfoPlain)) {
			extInfo = MessageEncryptUtil.messageEncode(extInfoPlain);
			this.extInfoPlain = extInfoPlain;
		}

	}

	/**
	 * Changes only the cache, so the stored extInfo column is not affected.
	 */
	public void setExtInfoPlain(String extInfoPlain) {
		this.extInfoPlain = extInfoPlain;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setIsDeleteMessage(Boolean isDeleteMessage) {
		this.isDeleteMessage = isDeleteMessage;
	}
	
	public void setIsMeSend(Boolean isMeSend) {
		this.isMeSend = isMeSend;
	}
	
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	
	public void setIsUnSafe(Boolean isUnSafe) {
		this.isUnSafe = isUnSafe;
	}

	/**
	 * A null argument changes nothing. "" clears only the cache and keeps the stored column.
	 * Otherwise the column is encoded only when the preference is on, and the cache always keeps
	 * the argument.
	 */
	public void setMsgContent(String msgContent) {
		if (!Guava.Strings.isNullOrEmpty(msgContent)) {
			if (PrefManager.SDKInitPref.getOpenEncodeMessageStatus()) {
				this.msgContent = MessageEncryptUtil.messageEncode(msgContent);
			} else {
				this.msgContent = msgContent;
			}
			msgContentPlain = msgContent;
		} else {
			if (msgContent != null && msgContent.equals("")) {
				msgContentPlain = "";
			}
		}
	}
	
	/**
	 * Cache only; the persisted msgContent is left unchanged.
	 */
	public void setMsgContentPlain(String msgContentPlain) {
		this.msgContentPlain = msgContentPlain;
	}
	
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	// Incoming type codes are remapped to their stored message types.
	public void setMsgType(int msgType) {
		// ORMLite sets fields directly by default, so values read back from the table are not
		// remapped again. Codes already in the stored range pass through the default branch
		// unchanged.
		switch (msgType) {
		case 86:
			this.msgType = 1005;
			break;
		case 88:
			this.msgType = 1010;
			break;
		case 89:
			this.msgType = 1002;
			break;
		case 90:
			this.msgType = 1006;
			break;
		case 91:
			this.msgType = 1004;
			break;
		case 93:
			this.msgType = 1009;
			break;
		// Besides the type, this writes "Agree" through setMsgContent, which encodes it when the
		// preference is on.
		case 96:
			this.msgType = 1005;
			setMsgContent("Agree");
			break;
		case 97:
			this.msgType = 1008;
			break;
		case 98:
			this.msgType = 1003;
			break;
		case 99:
			this.msgType = 1001;
			break;
		case 109:
			this.msgType = 1016;
			break;
		default:
			this.msgType = msgType;
			break;
		}
	}
	
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	@Override
	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public void setSenderProfileID(String senderProfileID) {
		this.senderProfileID = senderProfileID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * False when the superclass reports a group invitation, a schedule reaching its due time, or a
	 * vote.
	 */
	public boolean shouldNotifyWidgetMessage() {
        return !(this.isInviteToGroup() || this.isScheduleMessageOnDueTime() || this.isVote());
    }

    /**
     * Jackson serializes through public getters, so the output includes derived values such as
     * getTransferKey and the decoded plain text, whose getters may fill their caches. Returns ""
     * if serialization fails.
     */
    public String toJson() {
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonString = mapper.writeValueAsString(this);
			return jsonString;
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return "";
	}

}
