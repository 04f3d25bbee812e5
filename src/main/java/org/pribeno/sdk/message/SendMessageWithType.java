/*
 * Sends one chat message of a given numeric type to a channel through IMApiManager, either as text
 * with optional ext_info, reply data, remark and transfer bits, or as a file upload. For a file,
 * the Uri overload checks the file and builds a SendOutInfo. It then uploads the file, plus a
 * thumbnail if one is given, through StuneManager, and counts the pending uploads in sendCount.
 * Only when every started upload has succeeded does it build the ext_info for the message type and
 * the file reference string, and then send. File state lives in instance fields that are set
 * during that call and read later from the upload callbacks.
 */
package org.pribeno.sdk.message;

import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.DateUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixravel.basehttp.JuikerAccount;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.pribeno.attachments.AttachmentHandler;
import org.pribeno.attachments.ContactAttachHelper;
import org.pribeno.attachments.SendOutInfo;
import org.pribeno.common.channel.ChannelType;
import org.pribeno.im.ExtInfoParser;
import org.pribeno.im.IM20JsonMapping;
import org.pribeno.im.IMApiManager;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.sdk.StuneManager;
import org.pribeno.settings.JKLog;
import org.pribeno.stune.StuneAction;
import org.pribeno.util.ExtUtil;
import org.pribeno.util.FileUtils;

class SendMessageWithType{
    public static final String TAG = "SendMessageWithType";

    /**
     * Message id; also the base name of the uploaded file and of its thumbnail, which is always
     * stored as transId plus ".jpg".
     */
    private String transId;
    private String chID;
    private ChannelType channelType;
    private int msgType;
    private Uri fileUri;
    private String path;
    private File file;
    /**
     * Remote folder for the file, fetched just before the file upload starts and read again when
     * the message content is built after the upload succeeds.
     */
    private String remotePath;
    private String remoteThumbnailPath;
    /**
     * Set only when a thumbnail is given; createExtInfo treats a non-null value as the sign that
     * types 3, 4 and 221 get an image entry.
     */
    private String remoteThumbnailFilename;
    private String displayFilename, filesize;
    private Location location;
    /**
     * Uploads still pending before the message may be sent: 1 for the file alone, raised to 2 when
     * a thumbnail is also uploaded; each successful upload callback lowers it, and the one that
     * brings it to 0 sends the message.
     */
    private int sendCount = 1;

	/**
	 * Only identifies the message; the file fields stay null until the Uri overload of sendMessage
	 * fills them, so createExtInfo and the file helpers depend on that call having run first.
	 */
	protected SendMessageWithType(String transId, String channelID, ChannelType channelType, int msgType) {
		this.transId = transId;
		this.chID = channelID;
		this.channelType = channelType;
		this.msgType = msgType;
	}

    /**
     * Builds the ext_info JSON for the given message type.
     */
    private String createExtInfo(int msgType) {
        // Each branch returns the JSON text for one group of message types, with field values
        // joined into the string as they stand.
        switch (msgType) {
            case 3:
            case 4:
            case 221:
                // The image entry points at the thumbnail stored as transId.jpg under
                // remoteThumbnailPath followed by the channel id; with no thumbnail the whole
                // ext_info is the empty string.
                String imgContent = (remoteThumbnailFilename != null)?
                    "{\"image\":\"" + "file_name=" + transId + ".jpg" +
                            "&remote_path=" + remoteThumbnailPath + chID +
                            "&content_type=" + "image/jpeg" +
                            "&owner_id=" + JuikerAccount.getStuneApiId() +
                            "&owner_domain=" + JuikerAccount.getStuneApiDomain() +
                            "\"}" : "";
                return imgContent;

            case 7: //fall through
            case 9:
                // The address is the display file name up to its first dot, e.g. "Main St.png"
                // gives "Main St".
                String mapExt = displayFilename.substring(0, displayFilename.indexOf("."));
                // With a location, the JSON adds latitude, longitude and the thumbnail reference,
                // whose parameters are joined with the text "&amp;"; without a location, only the
                // address is sent.
                if (location != null) {
                    return "{\"address\":\"" + mapExt + "\","
                    + "\"latitude\":"+ location.getLatitude() + ","
                    + "\"longitude\":" + location.getLongitude() + ","
                    + "\"image\":" + "\"file_name=" + transId + ".jpg"+"&amp;"
                    + "remote_path=" + remoteThumbnailPath + chID +"&amp;"
                    + "content_type=" + "image/jpeg"+ "&amp;"
                    + "owner_id="+JuikerAccount.getStuneApiId() +"&amp;"
                    + "owner_domain=" + JuikerAccount.getStuneApiDomain()+"\"}";
                } else {
                    return "{\"address\":\"" + mapExt + "\"}";
                }

            case 5:
                // Duration in whole seconds, starting at 1, so a file whose length cannot be read
                // still reports "00:01".
                long duration = 1;
                try {
                    MediaPlayer player = MediaPlayer.create(BaseHttpManager.context, Uri.fromFile(file));
                    if (player != null) {
                        // Milliseconds are rounded to the nearest second, e.g. 2600 ms gives 3,
                        // which formatElapsedTime sends as "00:03".
                        duration = Math.round(player.getDuration() / (float) 1000);
                        player.release();
                    }
                } 
                catch (Exception e) {	
                	JKLog.i("MediaPlayer", "IOException...");
					// When create throws, a fresh player is prepared straight from the file path;
					// if that also fails, duration keeps its earlier value.
					MediaPlayer player = new MediaPlayer();
					try{
						player.setDataSource(file.getPath());
						player.prepare();
						duration = Math.round(player.getDuration() / (float) 1000);
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();					
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
                }
                return "{\"duration\":\"" + DateUtils.formatElapsedTime(duration) + "\"}";

            case 6:
                try{
                    // The file is expected to hold the contact as JSON that Jackson maps onto
                    // ContactAttach; any failure while reading it or building the string gives an
                    // empty ext_info.
                    ContactAttachHelper.ContactAttach attachment	= new ObjectMapper().readValue(file, ContactAttachHelper.ContactAttach.class);

                    // Uses the full name when present, else the first and last name joined by a
                    // space.
                    String attachmentFullName = !Guava.Strings.isNullOrEmpty(attachment.getFullName()) ?
                            attachment.getFullName() : (attachment.getFirstName() +" "+attachment.getLastName());

                    return "{\"image\":\"" + "file_name=" + transId + ".jpg"+"&"
                            + "remote_path=" + remoteThumbnailPath + chID +"&"
                            + "content_type=" + "image/jpeg"+"&"
                            + "owner_id="+JuikerAccount.getStuneApiId() +"&"
                            + "owner_domain=" + JuikerAccount.getStuneApiDomain()+"\""
                            + ","
                            + "\"name\":\"" + attachmentFullName+"\""
                            + "}";

                } catch(Exception ex) {
                    return "";
                }
            case 8:
                // filesize is the readable size string computed in initFileInfo.
                return "{\"filesize\":\"" + filesize + "\"}";
            default:
                // Any other type has no ext_info layout; this exception reaches whatever called
                // createExtInfo, here the upload success callbacks.
                throw new IllegalStateException("Unsupport message format");
        }
    }

    /**
     * Prefers the length of the local file; when that file is missing, it falls back to the size
     * FileUtils reads through the Uri.
     */
    private long getFileSize(){
        long size = 0;
        if (file != null && file.exists()) {
        	size = file.length();
        } else {
        	size = FileUtils.getFileSizeByUri(fileUri);
        }
        return size;
    }

    /**
     * Builds the query-style reference sent as message content: the stored name is transId with
     * the extension ExtUtil takes from filename, the path is remotePath followed by the channel
     * id, and the owner fields come from the current account.
     */
    private String getMsgContent(String transId, String channelID, String filename){
        StringBuilder message = new StringBuilder();
        message.append("file_name=").append(transId).append(".").append(ExtUtil.getExtension(filename)).append("&");
        message.append("remote_path=").append(remotePath).append(channelID).append("&");
        message.append("content_type=").append(ExtUtil.getMimeType(filename)).append("&");
        message.append("owner_id=").append(JuikerAccount.getStuneApiId()).append("&");
        message.append("owner_domain=").append(JuikerAccount.getStuneApiDomain());

        return message.toString();
    }
    
    /**
     * Fills displayFilename and filesize, which createExtInfo needs later, then builds the
     * SendOutInfo passed to both uploads; returns null when SendOutInfo rejects the document
     * format, and the caller reports that as an error.
     */
    private SendOutInfo initFileInfo() {
        displayFilename = file.getName();
        long size = getFileSize();
        filesize = readableFileSize(size);
        SendOutInfo info = null;
		try {
			info = new SendOutInfo(fileUri, chID, msgType, transId, displayFilename);
	        info.setChType(channelType);
	        info.setRemote_path(remotePath);
	        info.setTransID(transId);
	        info.setSendTime(System.currentTimeMillis());
		} catch (AttachmentHandler.UnsupportDocumentFormatException  e) {
			e.printStackTrace();
			return null;
		}

        return info;
    }

    /**
     * Picks the 1024-based unit from the logarithm and keeps at most one decimal, e.g. 1536 gives
     * a log ratio of about 1.06, so group 1 and "1.5KB"; 500 gives "500B"; zero or negative gives
     * "0" with no unit.
     */
    private String readableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * Plain text send with no ext_info, remark, parent id or transfer action.
     */
    protected void sendMessage(String msg, String alertMsg, SendMessageOptions.OnIMResponseListener onIMResponseListener){
    	 IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, null, null, alertMsg, null, null, onIMResponseListener);
    }

    protected void sendMessage(String msg, String extInfo, String alertMsg, SendMessageOptions.OnIMResponseListener onIMResponseListener){
    	IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, null, extInfo, alertMsg, null, null, onIMResponseListener);
    }
    
    /**
     * With a reply model, its msgID becomes the parent id and its data is merged into extInfo by
     * ExtInfoParser; without one, the parent id is the empty string.
     */
    protected void sendMessage(String msg, String extInfo, String alertMsg, JuikerReplyModel juikerReplyModel, SendMessageOptions.OnIMResponseListener onIMResponseListener){
    	String parentId = "";
    	String newExtInfo = extInfo;
    	if(juikerReplyModel != null){
    		parentId = juikerReplyModel.msgID;
    		newExtInfo = new ExtInfoParser().addJuikerReplyDatatoString(extInfo, juikerReplyModel);
    	}
    	 IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, null, newExtInfo, alertMsg, parentId, null, onIMResponseListener);
    }
    
    /**
     * Like the plain overloads, but passes a remark through to IMApiManager.
     */
    protected void sendMessage(String msg, String extInfo, String remark, String alertMsg, SendMessageOptions.OnIMResponseListener onIMResponseListener){
    	 IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, remark, extInfo, alertMsg, null, null, onIMResponseListener);
    }

    protected void sendMessage(String msg, String extInfo, String remark, String alertMsg, JuikerReplyModel juikerReplyModel, 
    		SendMessageOptions.OnIMResponseListener onIMResponseListener){
    	String parentId = "";
    	String newExtInfo = extInfo;
    	if(juikerReplyModel != null){
    		parentId = juikerReplyModel.msgID;
    		newExtInfo = new ExtInfoParser().addJuikerReplyDatatoString(extInfo, juikerReplyModel);
    	}
    	IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, remark, newExtInfo, alertMsg, parentId, null, onIMResponseListener);
    }
    
    protected void sendMessage(String msg, String extInfo, String remark, String alertMsg, JuikerMessageAttribute messageAttribute, 
    		JuikerReplyModel juikerReplyModel, SendMessageOptions.OnIMResponseListener onIMResponseListener){
    	String parentId = "";
    	String newExtInfo = extInfo;
    	if(juikerReplyModel != null){
    		parentId = juikerReplyModel.msgID;
    		newExtInfo = new ExtInfoParser().addJuikerReplyDatatoString(extInfo, juikerReplyModel);
    	}
    	// When given, the message attribute supplies transfer action bits; otherwise none are
    	// sent.
    	if(messageAttribute != null){
        	int transfer_action = messageAttribute.transferActionBits();
        	IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, null, newExtInfo, alertMsg, parentId, transfer_action, onIMResponseListener);    		
    	} else{
    		IMApiManager.getInstance().sendMessage(transId, chID, channelType, msg, msgType, null, newExtInfo, alertMsg, parentId, null, onIMResponseListener);
    	}
    }

    /**
     * Each failed check below reports code -1 with a description to the listener and returns
     * before any upload starts.
     */
    protected void sendMessage(Uri fileUri, Uri thumbnailUri, Location location, final JuikerReplyModel juikerReplyModel, final SendMessageOptions.OnIMFileResponseListener onIMFileResponseListener) {
        if (fileUri == null) {
        	IM20JsonMapping model = new IM20JsonMapping();
        	model.setErrorDescript("File not find");
        	onIMFileResponseListener.onResponse(-1, model);
        	return;
        }

        // Stored in fields because createExtInfo and the upload callbacks read them after this
        // point.
        this.fileUri = fileUri;
        this.location = location;
        this.path = fileUri.getPath();
        this.file = new File(path);

        if (!file.exists()) {
        	IM20JsonMapping model = new IM20JsonMapping();
        	model.setErrorDescript("File not find");
        	onIMFileResponseListener.onResponse(-1, model);
        	return;
        }

        SendOutInfo info = initFileInfo();
        if (info == null) {
        	IM20JsonMapping model = new IM20JsonMapping();
        	model.setErrorDescript("Unsupport document format");
        	onIMFileResponseListener.onResponse(-1, model);
        	return;
        }

        // Raising sendCount to 2 here means neither upload can trigger the send on its own.
        if (thumbnailUri != null){
            sendCount = 2;
            remoteThumbnailPath = FileUtils.getRemoteChannelThumbnailPaht();
            String thumbnailPath = thumbnailUri.getPath();
            File thumbnailFile = new File(thumbnailPath);
            info.setThumbnailFile(thumbnailFile);
            info.setThumbnailFilename(transId + ".jpg");
            info.setThumbnailPath(thumbnailUri.getPath());
            remoteThumbnailFilename = new File(thumbnailFile.getPath()).getName();

            // Thumbnail progress is ignored; on failure or cancel the callback reports -1, after
            // which sendCount cannot reach 0, so no message is sent even if the file upload
            // succeeds.
            StuneManager.getInstance().uploadThumbnailFile(chID, info, remoteThumbnailPath, new StuneAction.IStuneActionListener() {

				@Override
				public void onProgress(long doneBytes, long totalBytes) {
				}

				@Override
				public void onSuccess() {
					// Whichever upload finishes second builds ext_info and the file reference,
					// then sends with displayFilename in the remark position and no alert text.
					sendCount--;
					if(sendCount==0){
		                String extInfo = 
		                		createExtInfo(msgType);	                
						String parentId = "";
						if(juikerReplyModel != null){
							parentId = juikerReplyModel.msgID;
							extInfo = new ExtInfoParser().addJuikerReplyDatatoString(extInfo, juikerReplyModel);
						}
		                IMApiManager.getInstance().sendMessage(transId, chID,
		                        channelType,
		                        getMsgContent(transId, chID, displayFilename),
		                        msgType, displayFilename, extInfo, null, parentId, null, onIMFileResponseListener);					
					}
				}

				@Override
				public void onFailed(int code) {
					if(onIMFileResponseListener != null){
				    	IM20JsonMapping model = new IM20JsonMapping();
				    	model.setErrorDescript("uploadThumbnailFile onFailed" + code);
				    	onIMFileResponseListener.onResponse(-1, model);
					}
					
				}

				@Override
				public void onCanceled() {
					if(onIMFileResponseListener != null){
				    	IM20JsonMapping model = new IM20JsonMapping();
				    	model.setErrorDescript("uploadThumbnailFile onCanceled");
				    	onIMFileResponseListener.onResponse(-1, model);
					}
				}});
        }

        if (fileUri != null) {
            // The remote file path is fetched here, after initFileInfo has run, and getMsgContent
            // reads this value when the message is finally sent.
            remotePath = FileUtils.getRemoteChannelFilePaht();
            
            StuneManager.getInstance().uploadFile(chID, info, remotePath, new StuneAction.IStuneActionListener(){

				@Override
				public void onProgress(long doneBytes, long totalBytes) {
					// Only the file upload forwards its progress to the listener.
					if(onIMFileResponseListener != null){
						onIMFileResponseListener.onProgress(doneBytes, totalBytes);
					}
				}

				@Override
				public void onSuccess() {
					sendCount--;
					if(sendCount==0){
		                String extInfo = createExtInfo(msgType);	              
						String parentId = "";
						if(juikerReplyModel != null){
							parentId = juikerReplyModel.msgID;
							extInfo = new ExtInfoParser().addJuikerReplyDatatoString(extInfo, juikerReplyModel);
						}
		                IMApiManager.getInstance().sendMessage(transId, chID,
		                		channelType,
		                        getMsgContent(transId, chID, displayFilename),
		                        msgType,
		                        displayFilename,
		                        extInfo, null, parentId, null, onIMFileResponseListener);	
					}					
				}

				@Override
				public void onFailed(int code) {
					if(onIMFileResponseListener != null){
				    	IM20JsonMapping model = new IM20JsonMapping();
				    	model.setErrorDescript("uploadFile onFailed" + code);
				    	onIMFileResponseListener.onResponse(-1, model);
					}					
				}

				@Override
				public void onCanceled() {
					if(onIMFileResponseListener != null){
				    	IM20JsonMapping model = new IM20JsonMapping();
				    	model.setErrorDescript("uploadFile onCanceled");
				    	onIMFileResponseListener.onResponse(-1, model);
					}
				}});
        }
    }

}
