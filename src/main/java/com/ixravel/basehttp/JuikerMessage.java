/*
 * Models one chat message and turns stored channel message entities into a list ready for display.
 * Loader holds an entity list and a TreeMap of date rows keyed by display position; loadFrom and
 * loadWithDate merge the two so that a synthetic date message comes before the first message of
 * each local day. readFromCursor copies each entity's fields, counts readers of the user's own
 * messages and pulls attachment info. The map must be rebuilt whenever the list is replaced, which
 * setChannelMessageEntity does. Static helpers join and split "ext___path" values and URL-encode a
 * cipher parameter, while parserFileInfo reads the body's key=value pairs into file and thumbnail
 * paths once per file info.
 */
package com.ixravel.basehttp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.pribeno.Entity.table.ChannelMemberEntity;
import org.pribeno.Entity.table.ChannelMessageEntity;
import org.pribeno.Entity.table.MessageTypeBasic;
import org.pribeno.attachments.FileCache;
import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.ExtUtil;
import org.pribeno.util.FileUtils;

public class JuikerMessage extends MessageTypeBasic{
	
	public static String TAG = JuikerMessage.class.getSimpleName();
	/**
	 * SQL selection with one bind argument, the room id, expanding to "(room_id = ? ) AND (type IN
	 * (1, 2, 3))"; it can use constants declared further down because they are compile-time
	 * constants and are inlined.
	 */
	public static final String CHATROOM_THREAD_SELECTION =
			"(" + JuikerMessage.FIELD_ROOM_ID + " = ? ) AND (" + JuikerMessage.FIELD_TYPE + " IN " + JuikerMessage.SELECT_MSG_TYPES +
			")";
	
	public static final int TYPE_INPUT = 7; 

	public static final int TYPE_OPERATION = 3;
	
	public static final int FORMAT_IM = 1;
	
	public static final int STATUS_UAC_RECEIVED = 85;
	
	public static final String FIELD_CALL_ID = "call_id";

    /**
     * Entity message type; readFromCursor compares it with TYPE_INBOX to choose which ext info to
     * copy.
     */
    private int mType;
    private String mMsgID;
    private String mBody;
    private int mStatus;
    private String mFrom;
    public String mTo;
    private String mSenderNickname;
    private String mSenderProfileID;
    /**
     * Send time, passed to Time.getJulianDay as epoch milliseconds; a date row carries the time of
     * the first message of its day.
     */
    private Long mDate;
    public String mRoomID;
    public int mEncryption;
    private Boolean isOpearation=false;
    private Boolean isDateSection=false;
    /**
     * Starts null and is set only by readFromCursor, so date-section messages leave it null.
     */
    private Boolean isMeSend;
    private Boolean isRead=false;
    private String transID="";
    private String displayFilename;
    private String extInfo="";
    /**
     * Filled by computeReadCount only for messages the user sent; stays 0 otherwise.
     */
    public int mReadMemberCount=0;
	public boolean hasBadLink=false;

	public static class Loader {

		private class DateSection {

			/**
			 * Send time of the first message of this day, copied into the synthetic date message.
			 */
			private long mDate;
			/**
			 * Number of date rows up to and including this one, so display position minus mOffset
			 * gives the entity index for rows after it.
			 */
			private int mOffset;

			public DateSection(int offset, long date) {

				mOffset = offset;
				mDate   = date;

			}

		}

		@SuppressLint("NewApi")
		public JuikerMessage loadFrom(int position) {
            List<ChannelMessageEntity> messages=getChannelMessageEntity();
			// A position that is a key is a date row; otherwise the nearest lower key tells how
			// many date rows come before it. With days A,A,B the keys are 0 (offset 1) and 3
			// (offset 2), so position 4 maps to floorKey 3 and entity 4-2=2.
			DateSection dateSection = mDateSections.get(position);
			if (dateSection != null)
				return createDateSectionMessage(dateSection);
			Integer floorKey = mDateSections.floorKey(position);
			// Key 0 exists whenever the list is non-empty, so this is null only when sections were
			// built from an empty or null list.
			if (floorKey == null)
				return null;
			int cursorPosition = position - mDateSections.get(floorKey).mOffset;
			// Guards positions past the end, e.g. when the list shrank after the sections were
			// built.
			if (cursorPosition >= messages.size())
				return null;
			JuikerMessage message =readFromCursor(messages.get(cursorPosition));
			return message;
		}
		
    	Context mContext;
        /**
         * Keyed by display position of each date row, as built by findDateSections.
         */
        private TreeMap<Integer, DateSection> mDateSections;
        
        /**
         * The list passed in is kept by reference, so close() and removeTempDate also change the
         * caller's list.
         */
        List<ChannelMessageEntity> messages;
        private FileCache mFileCache;
        List<JuikerMessage> mMessages;
        /**
         * Read by computeReadCount, so it must be non-null before readFromCursor meets a message
         * the user sent.
         */
        List<ChannelMemberEntity> members;
        
        public List<ChannelMemberEntity> getMembers() {
			return members;
		}

		public void setMembers(List<ChannelMemberEntity> members) {
			this.members = members;
		}
		
		/**
		 * Rebuilds the date rows from the new list so positions and offsets match it.
		 */
		public void setChannelMessageEntity(List<ChannelMessageEntity> messages){
			this.messages=messages;
			mDateSections=findDateSections(messages);
		}

        public Loader(Context context, List<ChannelMessageEntity> cursor,List<ChannelMemberEntity> m) {
        	JKLog.d("TAG", "Loader init");
        	mContext = context;
        	members=m;
            mDateSections=findDateSections(cursor);
            mFileCache = new FileCache(context);
            messages=cursor;
        }

        
        /**
         * Clears the shared list and drops it; getCount, load and loadWithDate need a list, so
         * they must be called before this.
         */
        public void close(){
        	
        	if(messages!=null){
        		messages.clear();
        		messages=null;
        	}
        }

        /**
         * Synthetic row with no id or body, flagged as an operation and a date section and marked
         * received.
         */
        private JuikerMessage createDateSectionMessage(DateSection dateSection) {

			JuikerMessage result=new JuikerMessage();
			result.setIsOpearation(true);
			result.setIsDateSection(true);
			result.mStatus=STATUS_UAC_RECEIVED;
			result.mDate=dateSection.mDate;
			return result;
		}

		/**
		 * Example with days A,A,B,B,C: keys 0 (offset 1), 3 (offset 2) and 6 (offset 3), giving
		 * display order date, m0, m1, date, m2, m3, date, m4, eight rows in all.
		 */
		public TreeMap<Integer, DateSection> findDateSections(List<ChannelMessageEntity> cursor) {
			JKLog.d(TAG, "findDateSections messages : "+cursor);
			TreeMap<Integer, DateSection> dateSections = new TreeMap<Integer, DateSection>();
			if(cursor==null||cursor.isEmpty()){
				return dateSections;
			}
			
			// each section's offset counts the date rows up to and including itself
			int offset = 0;
			Long firstDate = cursor.get(0).getSendTime();
			DateSection firstDateSection = new DateSection(++offset, firstDate);
			dateSections.put(offset - 1, firstDateSection);
			// Raw zone offset in seconds, as getJulianDay expects; daylight saving is not
			// included.
			long utcOffset = TimeZone.getDefault().getRawOffset() / 1000;
			int currentDay = Time.getJulianDay(firstDate, utcOffset);
			for (int i = 1; i < cursor.size(); i++) {
				Long date = cursor.get(i).getSendTime();
				int day = Time.getJulianDay(date, utcOffset);
				// A row is added at each change of day between neighbours, so a list not sorted by
				// time can give several rows for one day.
				if (currentDay != day) {
					currentDay = day;
					DateSection dateSection = new DateSection(++offset, date);
					// Key is the date rows before this one plus the entity index: for the second
					// new day at i=4 with offset 3, key 2+4=6.
					dateSections.put(offset - 1 + i, dateSection);
				}
			}
			return dateSections;
		}
		
		
		public List<ChannelMessageEntity> getChannelMessageEntity(){
			return messages;
		}

		public int getCount() {
			// Entities plus date rows, e.g. 5 messages over 3 days give 8.
			return messages.size() + mDateSections.size();
		}
		
		 /**
		  * Recomputes the sections from the current list instead of reading mDateSections.
		  */
		 public int getDateCount() {
	            return findDateSections(messages).size();
	     }

       /**
        * Messages only, without date rows, in list order; the result is also kept in mMessages.
        */
       public List<JuikerMessage> load() {
    	   mMessages=new ArrayList<JuikerMessage>();
    	   for(ChannelMessageEntity messageEntity:messages){

    		   JuikerMessage message =readFromCursor(messageEntity);
        	   mMessages.add(message);
           }
           return mMessages;
       }
       
       /**
        * One entry per display position, date rows included, built through loadFrom.
        */
       public List<JuikerMessage> loadWithDate() {
    	   List<JuikerMessage> loaderResult=new ArrayList<JuikerMessage>(getCount());
    	   for(int x=0;x<getCount();x++){
    		   loaderResult.add(loadFrom(x));
    	   }
    	   return loaderResult;
       }

        /**
         * Builds a message from one entity; encryption and receiver are not copied.
         */
        public JuikerMessage readFromCursor(ChannelMessageEntity cursor){

            JuikerMessage result = new JuikerMessage();

            result.setTransID(cursor.getTransID());
            result.mMsgID = cursor.getMsgID();
            result.mBody = cursor.getMsgContentPlain();
            result.mStatus=cursor.getSendStatus();
			result.mRoomID = cursor.getChannelID();
            result.mFrom = (cursor.getSenderID());
            result.mSenderNickname=cursor.getSenderNickname();
            result.mSenderProfileID=cursor.getSenderProfileID();

            result.mType=cursor.getMsgType();
            result.mDate = (cursor.getSendTime());

			// Incoming messages (type 1) take the raw ext info; all other types take the plain
			// form.
			if(cursor.getMsgType()==TYPE_INBOX){
				result.setExtInfo(cursor.getExtInfo());
			}
			else{
				result.setExtInfo(cursor.getExtInfoPlain());	
			}
			
			result.setIsMeSend(	cursor.getIsMeSend());
			
			// Read counts are computed only for messages the user sent, against the send time.
			if(cursor.getIsMeSend()){
				result.setMReadMemberCount(computeReadCount(cursor.getSendTime()));
			}
			
			
			// Neither text nor sticker: the display name is copied, and for attachments the entity
			// parses its own file info first, which is then set on the result.
			if(!result.isText()
					&&!result.isSticker()){
				
				result.setDisplayFilename(cursor.getFileName());

				if(cursor.isAttachment()){
					cursor.parserFileInfo();
					result.setFileInfo(cursor.getFileInfo());
				}
			}

			return result;

        }

		// other members who joined before the message and have read past it
		private int computeReadCount(long send_time){
			// Example: send time 100, a member who joined at 50 and read up to 120 is counted; one
			// who joined at 150 or read only to 90 is not.
			int result=0;
			for(ChannelMemberEntity member:members){
				if(!member.getUserID().equals(JuikerAccount.getUserID())){
					if(member.getJoinTime()<=send_time&&member.getLastReadTime()>=send_time){	
						result++;
					}
				}
			}
			
			return result;
			
		}
		
		/**
		 * Removes the last entity of the shared list and throws on an empty one; mDateSections is
		 * left as it was.
		 */
		public void removeTempDate(){
			messages.remove(messages.size()-1);
		}

       
    }

	/**
	 * True only when the value splits into exactly two parts: "ext___p" and "___p" are encoded,
	 * "ext___" is not, because split drops trailing empty parts.
	 */
	public static boolean isEncodedPath(String path) {
	    if (path != null && !path.isEmpty()) {
	    	String[] split = path.split(ENCODE_EXT_SEPERATOR);
	    	return split.length == 2;
	    }
		return false;
	}
    
	/**
	 * Returns the part before the separator for a two-part value, otherwise "".
	 */
	public static String extractExtInfo(String ext_data1) {
	    if (ext_data1 != null && !ext_data1.isEmpty()) {
	    	String[] split = ext_data1.split(ENCODE_EXT_SEPERATOR);
	    	if (split.length == 2) {
	    		return split[0];
	    	}
	    }
		return "";
	}

	/**
	 * "e___p" gives "p", "a___b___c" gives "b", and a value without separator is returned whole
	 * through the caught index exception.
	 */
	public static String extractPath(String ext_data1) {
	    if (ext_data1 != null && !ext_data1.isEmpty()) {
		    try {
		    	String[] split = ext_data1.split(ENCODE_EXT_SEPERATOR);
		    	// split returns an empty array when the value is only separators, e.g. "___".
		    	if (split.length < 1) {
		    		return "";
		    	}
		    	return split[1];
		    }
		    catch (IndexOutOfBoundsException e) {
		    }
		    // no separator: the whole value is the path
		    return ext_data1;
	    }
		return "";
	}
	
	/**
	 * Used as a regex by split; underscores have no special meaning there.
	 */
	private static final String ENCODE_EXT_SEPERATOR = "___";

	/**
	 * Plain concatenation, so a null part appears as "null".
	 */
	public static String encodeExtAndPath(String extInfo, String path) {
		return extInfo + ENCODE_EXT_SEPERATOR + path;
	}
    
	/**
	 * ext_data1 must be non-null; a two-part value keeps its ext and gets the new path, and any
	 * other value is replaced by newPath alone.
	 */
	public static String refreshPath(String ext_data1, String newPath) {
		String[] split = ext_data1.split(ENCODE_EXT_SEPERATOR);
		if (split.length != 2) {
			return newPath;
		}
		String ext = split[0];
		return encodeExtAndPath(ext, newPath);
	}
    
    /**
     * Equal when ids match (both null counts) and bodies are equal and non-null; a null body is
     * equal only to the same instance.
     */
    @Override
    public boolean equals(Object o){
    	if(o==null||(!( o instanceof JuikerMessage))){
    		return false;
    	}
    	else{
    		JuikerMessage other = (JuikerMessage)o;
    		
        	if(this==other){
        		return true;
        	}
        	
        	if(this.mMsgID==null){
        		return other.getMsgID()==null && this.mBody!=null && this.mBody.equals(other.mBody);
        	}
        	return this.mMsgID.equals(other.getMsgID()) && this.mBody!=null && this.mBody.equals(other.mBody);
    	}
    }

	/**
	 * Everything after the first "cipher=" is URL-encoded, e.g. "h?cipher=a+b/c" becomes
	 * "h?cipher=a%2Bb%2Fc"; without it the path is returned as is.
	 */
	public static String getDownloadableURL(String remotePath) {
		String mCipher = remotePath;
		String[] arrStr = mCipher.split(PARAM_CIPHER);
		String downloadURL = mCipher;
		if (arrStr.length < 2) {
			return downloadURL;
		}
		String cipher = arrStr[1];
		downloadURL = arrStr[0] + PARAM_CIPHER + URLEncoder.encode(cipher);
		return downloadURL;
	}
	
	public static final String SELECT_MSG_TYPES = "(1, 2, 3)";

	public static final int FORMAT_TEXT = 1;
	public static final int FORMAT_STICKER = 2;

	public static final int STATUS_NONE=-1;
	
	public static final int STATUS_NEED_INQUIRY = 16;
	public static final int STATUS_FAILED = 31;
    public static final int STATUS_UAS_RECEIVED = 29;

	public static final String SELF = "SELF";

	public static final String PARAM_MINIATURE = "miniature=";
	public static final String PARAM_CIPHER = "cipher=";

	public static final String NO_CALLID = "";

    public static final String FIELD_FROM = "sender";
    public static final String FIELD_TO = "receiver";
    public static final String FIELD_MESG_ID = "mesg_id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ID = "id";
    public static final String FIELD_ROOM_ID = "room_id";
    public static final String FIELD_MEMBERS = "readed_members";
    public static final String FIELD_BODY = "body";
	public static final String FIELD_FORMAT = "format";
    public static final String FIELD_READ = "read";
    public static final String FIELD_COUNTER = "counter";
    public static final String FIELD_DATE = "date";
	public static final String FIELD_STATUS = "status";
    public static final String FIELD_ENCRYPTION= "encryption";
    public static final String FIELD_FAILED_COUNTER = "failed_counter";
    public static final String FIELD_EXT_DATA1 = "ext_data1";
    public static final String FIELD_EXT_DATA2 = "ext_data2";

	public static final int FORMAT_IM_AOTP = 32;
	public static final int FORMAT_IM_ONETOONE = 31;
	public static final int FORMAT_IM_CHATROOM = 33;
	public static final int FORMAT_IM_COMUNITY = 35;
	public static final int FORMAT_IM_GROUP = 37;
	public static final int FORMAT_IM_ENTERPRISE = 39;
	public static final int FORMAT_IM_STK_AOTP = 42;
	public static final int FORMAT_IM_STK_ONETOONE = 41;
	public static final int FORMAT_IM_STK_CHATROOM = 43;
	public static final int FORMAT_IM_STK_COMUNITY = 45;
	public static final int FORMAT_IM_STK_GROUP = 47;
	public static final int FORMAT_IM_STK_ENTERPRISE = 49;

	public static final int FORMAT_INVISIBLE = 99;

	public static final int TYPE_OUT       = 2;
    public static final int TYPE_INBOX     = 1;

	/**
	 * Values overlap across groups (FORMAT_CHANGE_TITLE and FORMAT_PICTURE are both 3), so a
	 * format number alone does not tell which group it belongs to.
	 */
	public static final int FORMAT_NEW_ROOM = 11;
	public static final int FORMAT_NEW_COMMUNITY = 13;
	public static final int FORMAT_CHANGE_OWNER = 9;
	public static final int FORMAT_CHANGE_TITLE = 3;
	public static final int FORMAT_CHANGE_AVATAR = 15;
	public static final int FORMAT_DEL_MEMBER = 5;
	public static final int FORMAT_ADD_MEMBER = 7;
	public static final int FORMAT_KICK_MEMBER = 19;
	public static final int FORMAT_CHANNEL_DISMISS = 17;
	public static final int FORMAT_MEMBER_PRIVILEGE_CHANGE = 20;
	public static final int FORMAT_NEW_GROUP = 21;
	public static final int FORMAT_DECLINE_INVITATION = 22;
	public static final int FORMAT_GROUP_ADD_MEMBER = 23;
	public static final int FORMAT_GROUP_INVITE_MEMBER = 25;
    public static final int FORMAT_PICTURE = 3;
    public static final int FORMAT_AUDIO = 5;
    public static final int FORMAT_VIDEO = 4;
    public static final int FORMAT_LOCATION = 7;
    public static final int FORMAT_CONTACT = 6;
    public static final int FORMAT_COMICS = 9;
    public static final int FORMAT_GREETING_CARD = 10;
    public static final int FORMAT_DOCUMENT = 8;
    public static final int FORMAT_UNKNOWN = 9999;

    public static final int STATUS_SMS                  =  0;
    public static final int STATUS_INIT                 =  1;
    public static final int STATUS_DOWNLOADED           = 17;

    public static final int STATUS_DOWNLOADING          = 18;

	/**
	 * Static, so the instance getter and setter below share one value across all messages.
	 */
	public static String downloadStuneLink = "";

	public void setDisplayFilename(String filename) {
		displayFilename = filename;
	}
	
	public String getDisplayFilename() {
		return displayFilename;
	}

	public Boolean getIsMeSend() {
		return isMeSend;
	}

	public void setIsMeSend(Boolean isMeSend) {
		this.isMeSend = isMeSend;
	}
	
	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	 
	/**
	 * Text with status 2 is shareable at once; media needs a file in either the channel path or
	 * the temp directory.
	 */
	public boolean isAppShareable(Context context) {

		if (isText() && mStatus == 2) {
			return true;
		}

		return (isDownloaded() || isDownloadedToTemp(context)) && (isVideo() || isPicture() || isLocation() || isDocument() || isVoice());
	}

	/**
	 * Status 1 (STATUS_INIT) and 3 are excluded; every other status counts as from the server.
	 */
	public boolean isDateFromServer(){
		return (getStatus()!=STATUS_INIT && getStatus()!=3);
	}

	/**
	 * Checks the path set by parserFileInfo, so it is false until file info has been parsed.
	 */
	public boolean isDownloaded() {
		if(getFileInfo()!=null && !Guava.Strings.isNullOrEmpty(getFileInfo().getPath())){
			File file = new File(getFileInfo().getPath());
			return file.exists();
		}
		return false;
	}

	/**
	 * Looks for the parsed file name in the temp directory, the same place getTempFilePath points
	 * to.
	 */
	public boolean isDownloadedToTemp(Context context) {
		if(getFileInfo()!=null && !Guava.Strings.isNullOrEmpty(getFileInfo().getFilename())){
			return new File(FileUtils.getTempDir(context), getFileInfo().getFilename()).exists();

		}
		return false;
	}

	public String getCipher() {
		return mBody;
	}

	/**
	 * Requires status 2 and excludes stickers, votes, check-ins and commands.
	 */
	public boolean isJuikerShareable() {
		return !isSticker() && !isVote() && !isCheckIn() && !isCommand() && mStatus == 2;
	}

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getDownloadStuneLink() {
		return downloadStuneLink;
	}

	public void setDownloadStuneLink(String stunelink) {
		downloadStuneLink = stunelink;
	}

	public int getReadMemberCount(){
		return mReadMemberCount;
	}

	public int getEncryption(){
		return mEncryption;
	}
	
	public void setEncryption(int encryption){
		mEncryption = encryption;
	}

	@Override
	public int getMessageBasicType() {
		return mType;
	}
	
	public int getType() {
        return mType;
    }

	public void setType(int type) {
		mType = type;
	}
	
	public Boolean getIsOpearation() {
		return isOpearation;
	}

	public void setIsOpearation(Boolean isOpearation) {
		this.isOpearation = isOpearation;
	}
	
	public Boolean getIsDateSection() {
		return isDateSection;
	}

	public void setIsDateSection(Boolean isDateSection) {
		this.isDateSection = isDateSection;
	}

	public String getMsgID() {
        return mMsgID;
    }

	public void setMsgID(String msgID) {
		mMsgID = msgID;
	}
	
	public String getMessage() {
        return mBody;
    }

	public void setMessage(String body) {
		mBody = body;
	}


	public int getStatus() {
        return mStatus;
    }
	public String getRoomID(){
		return mRoomID;
	}
	public void setRoomID(String roomID){
		mRoomID = roomID;
	}
	public String getFrom(){
		return mFrom;
	}
	public String getTo(){
		return mTo;
	}
	public Long getDate(){
		return mDate;
	}
	@Override
	public String getSenderNickname(){
		return mSenderNickname;
	}
	public String getSenderProfileID(){
		return mSenderProfileID;
	}
	
	/**
	 * Status 3 and sent by the user; isMeSend is unboxed, so it must have been set by
	 * readFromCursor.
	 */
	public boolean isResendable() {
		if(mStatus==3 && isMeSend){
			return true;
		}
		return false;
	}
	
	public boolean isEncryptionMessage(){
		return this.mEncryption==1;
	}
	
	public int getMReadMemberCount() {
		return mReadMemberCount;
	}


	public void setMReadMemberCount(int mReadMemberCount) {
		this.mReadMemberCount = mReadMemberCount;
	}


	public boolean isHasBadLink() {
		return hasBadLink;
	}


	public void setHasBadLink(boolean hasBadLink) {
		this.hasBadLink = hasBadLink;
	}

	@Override
	public void parserFileInfo(){
		JKLog.d(TAG, "parserFileInfo");
		if(!isAttachment()){
			return;
		}
		
		if(fileInfo.isParsered()){
			return;
		}
		
		fileInfo.setDisplayFilename(displayFilename);

		String msgContentPlain = getMessage();
		if(msgContentPlain == null) msgContentPlain = "";
		// Escaped ampersands are unescaped before splitting, or "&amp;" would break pairs apart.
		if(msgContentPlain.contains("&amp;")) {
			msgContentPlain=msgContentPlain.replace("&amp;", "&");
		}
		String[] split = msgContentPlain.split("&");
		JKLog.d(TAG, "msgContentPlain = "+msgContentPlain);
		for(String value:split){
			// Each pair is read as key=value. A pair without "=" is skipped, and a value
			// containing "=" is cut at the first one.
			String[] split2= value.split("=", -1);
			JKLog.d(TAG, "split = "+value);
			if(split2.length<2){
				continue;
			}
			// Keys are handled in body order, and both file_name and fileUuid set the file name,
			// so whichever comes later wins.
			if(split2[0].contentEquals("file_name")){
				fileInfo.setFilename(baseFileName(split2[1]));
			}
			else if(split2[0].contentEquals("remote_path")){
				fileInfo.setRemotePath(split2[1]);
			}
			else if(split2[0].contentEquals("content_type")){
				fileInfo.setContentType(split2[1]);
			}
			else if(split2[0].contentEquals("fileUuid")){
				// The local name becomes transID plus the display name's extension, e.g. transID
				// "t9" and "pic.png" give "t9.png" if ExtUtil returns "png".
				fileInfo.setFilename(baseFileName(transID+"."+ExtUtil.getExtension(fileInfo.getDisplayFilename())));
				fileInfo.setFileUuid(split2[1]);
			}
		}
		// Local and temp paths use the static BaseHttpManager context and the room id, so both
		// must be set before parsing.
		fileInfo.setPath(FileUtils.getChannelDir(BaseHttpManager.context,getRoomID()).getPath()+"/"+fileInfo.getFilename());
		fileInfo.setTempPath(FileUtils.getTempDir(BaseHttpManager.context).getPath()+"/"+fileInfo.getFilename());

		// The thumbnail is read from the "image" entry of the JSON ext info, only when the message
		// has a thumbnail and ext info is non-empty.
		if(hasThumbnail() && getExtInfo()!=null && !getExtInfo().isEmpty()){
			String extInfoPlain = getExtInfo();
			try{
			Map<String,String> extDataMap = JuikerWebApi.getInstance().getMapper().readValue(extInfoPlain, Map.class);
			String imgUrl = extDataMap.get("image");

				if(imgUrl.contains("&amp;")) {
					imgUrl=imgUrl.replace("&amp;", "&");
				}
				JKLog.d(TAG, "extInfoPlain = "+imgUrl);

				// Keeps the text from the first "file_name" on; if it is missing, or "image" is
				// absent, the exception is caught and thumbnail fields stay unset.
				String fileName = imgUrl.substring(imgUrl.indexOf("file_name"));
				fileName = fileName.replaceAll("[\"}]","");
				String[] split3 = fileName.split("&");
				for(String str:split3){
					JKLog.d(TAG, "split = "+str);
					// Unlike the body parse, a pair without "=" throws here, ending the loop
					// through the catch with later fields unset.
					String[] split4= str.split("=");
					if(split4[0].contentEquals("file_name")){
						fileInfo.setThumbnailFilename(baseFileName(split4[1]));
					}
					else if(split4[0].contentEquals("remote_path")){
						fileInfo.setThumbnailRemotePath(split4[1]);
					}
					else if(split4[0].contentEquals("content_type")){
						fileInfo.setThumbnailContentType(split4[1]);
					}
				}
				fileInfo.setThumbnailPath(FileUtils.getThumbnailDir(BaseHttpManager.context,getRoomID()).getPath()+"/"+fileInfo.getThumbnailFilename());

			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		// Marked parsed even after a thumbnail failure, so a later call does not retry.
		fileInfo.setParsered(true);
	}
	
	/**
	 * Example: transID "t9" and id "m42" give "t9_m42"; a null id gives "t9_null".
	 */
	public String getTransferKey() {
		
		return getTransID() + "_" + getMsgID();
	}

	/**
	 * Drops any directory part, so "../x/a.jpg" becomes "a.jpg"; "." and ".." become "" and null
	 * stays null.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name).getName();
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}
	
	/**
	 * Empty string when there is no file info or no parsed file name.
	 */
	public String getTempFilePath(Context context){
		if(getFileInfo()!=null){
			if(!Guava.Strings.isNullOrEmpty(getFileInfo().getFilename()))
				return FileUtils.getTempDir(context).getPath() + File.separator + getFileInfo().getFilename();
		}
		return "";
	}
	 
}
