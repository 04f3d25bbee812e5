/*
 * Describes one outgoing channel attachment: where its bytes live, its message type, and the JSON
 * ext info and query-style content strings sent with it. The Uri constructors call init, which
 * resolves a display name and path from a "content" or "file" Uri, checks the extension against
 * the requested type, sizes the file and builds ext info. The path constructors only record a path
 * and an ext info string. copyFileToCache then writes the Uri's data to the resolved path when
 * nothing is there yet, and createThumbnail writes a thumbnail to thumbnailPath. Size lookups fall
 * back to the Uri whenever the local file is absent.
 */
package org.pribeno.attachments;

import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Base64;

import com.ixravel.basehttp.JuikerAccount;
import com.ixravel.basehttp.JuikerMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

import org.pribeno.Entity.table.ChannelEntity;
import org.pribeno.Entity.table.MessageTypeBasic;
import org.pribeno.common.channel.ChannelType;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.ExtUtil;
import org.pribeno.util.FileUtils;
import org.pribeno.util.ShareUtils;
import org.pribeno.util.ThumbnailUtils;
import org.pribeno.util.Utils;

public class SendOutInfo extends MessageTypeBasic {
    private final String TAG = "SendOutInfo";
    private Uri fileUri;
    private File file;
    private Location stuneId;
    private Location stuneDomain;
    private Location location;
    private String thumbnailFilename;
    private File thumbnailFile;
    private String thumbnailPath;
    private String path;
    /**
     * Prefix for the thumbnail remote_path in ext info. The channel ID is appended directly, so a
     * replacement set through setRemote_path or the six-argument constructor needs its own
     * trailing slash.
     */
    private String remote_path = "/Juiker/Channel/Thumbnail/";
    private String extInfo;
    private ChannelType chType;
    private String chID;
    private String transID;
    /**
     * Message type code. init may replace a requested 8 with the format code detected from the
     * file extension.
     */
    private int type;
    private String displayFilename;
    /**
     * Human-readable size from readableFileSize. It is set by init, refreshed by isLargerThan, and
     * used as the type 8 ext info.
     */
    private String filesize;
    /**
     * init forces this to true whenever a Uri is given, so the boolean constructor argument only
     * matters when fileUri is null.
     */
    private boolean isMeSend = false;
    private Long sendTime = Long.valueOf(0L);

    /**
     * Path constructors skip init, so there is no format check, no size and no generated ext info;
     * the given extInfo is kept as passed.
     */
    public SendOutInfo(String path, int type, String extInfo)
    {
        this.path = handlePath(path, type, extInfo);
        // file is built from the raw argument, so for types 5 to 7 it names the plain file while
        // this.path holds the encoded form.
        this.file = new File(path);
        this.type = type;
        this.extInfo = extInfo;
        this.isMeSend = false;
    }

    public SendOutInfo(String path, int type, String extInfo, ChannelType chType)
    {
        this.path = handlePath(path, type, extInfo);
        this.file = new File(path);
        this.type = type;
        this.extInfo = extInfo;
        this.chType = chType;
        this.isMeSend = false;
    }

    public SendOutInfo(Uri fileUri, String chID, int type, String transID, String displayFilename) throws AttachmentHandler.UnsupportDocumentFormatException
    {
        this.fileUri = fileUri;
        this.chID = chID;
        this.type = type;
        this.transID = transID;
        this.displayFilename = displayFilename;
        this.isMeSend = false;
        init();
    }

    public SendOutInfo(Uri fileUri, String chID, int type, String transID, String displayFilename, boolean isMeSend) throws AttachmentHandler.UnsupportDocumentFormatException
    {
        this.fileUri = fileUri;
        this.chID = chID;
        this.type = type;
        this.transID = transID;
        this.displayFilename = displayFilename;
        this.isMeSend = isMeSend;
        init();
    }

    public SendOutInfo(Uri fileUri, String chID, int type, String transID, String displayFilename, Location location) throws AttachmentHandler.UnsupportDocumentFormatException
    {
        this.fileUri = fileUri;
        this.chID = chID;
        this.type = type;
        this.transID = transID;
        this.displayFilename = displayFilename;
        this.location = location;
        this.isMeSend = false;
        init();
    }

    public SendOutInfo(Uri fileUri, String chID, int type, String transID, String displayFilename, String remote_path)
            throws AttachmentHandler.UnsupportDocumentFormatException
    {
        this.fileUri = fileUri;
        this.chID = chID;
        this.type = type;
        this.transID = transID;
        this.displayFilename = displayFilename;
        this.remote_path = remote_path;
        this.isMeSend = false;
        init();
    }

    public SendOutInfo(Uri fileUri, String chID, int type)
            throws AttachmentHandler.UnsupportDocumentFormatException
    {
        // Generates a fresh transaction ID and passes an empty display name, which init overwrites
        // for "content" and "file" Uris.
        this(fileUri, chID, type, Utils.createTransId(), "");
    }

    /**
     * Maps the extension to a format code through ExtUtil and returns it, so init can narrow type
     * 8 to the detected code; any code other than 8, 3, 4 or 5 throws. If getFormatByExtension
     * returns null, intValue() throws NullPointerException.
     */
    private int checkDocumentFormat(String displayFilename) throws AttachmentHandler.UnsupportDocumentFormatException {
        String ext = ExtUtil.getExtension(displayFilename);
        int format = ExtUtil.instance().getFormatByExtension(ext).intValue();

        if ((format != 8) &&
                (format != 3) &&
                (format != 4) &&
                (format != 5)) {
            throw new AttachmentHandler.UnsupportDocumentFormatException();
        }
        return format;
    }

    /**
     * Accepts only extensions that ExtUtil maps to format 3.
     */
    private void checkImageFormat(String displayFilename) throws AttachmentHandler.UnsupportDocumentFormatException {
        String ext = ExtUtil.getExtension(displayFilename);
        int format = ExtUtil.instance().getFormatByExtension(ext).intValue();
        if (format != 3)
            throw new AttachmentHandler.UnsupportDocumentFormatException();
    }

    /**
     * Accepts only extensions that ExtUtil maps to format 4.
     */
    private void checkVideoFormat(String displayFilename) throws AttachmentHandler.UnsupportDocumentFormatException {
        String ext = ExtUtil.getExtension(displayFilename);
        int format = ExtUtil.instance().getFormatByExtension(ext).intValue();
        if (format != 4)
            throw new AttachmentHandler.UnsupportDocumentFormatException();
    }

    // Types 5, 6 and 7 carry their Base64 encoded ext info inside the path.
    private String handlePath(String path, int type, String extInfo) {
        boolean zipable = (type == 5) ||
                (type == 6) || 
                (type == 7);
        if (zipable) {
            // Flag 2 is Base64.NO_WRAP. The decoded bytes become a String in the platform default
            // charset before being combined with the path.
            return JuikerMessage.encodeExtAndPath(new String(
                    Base64.decode(extInfo, 2)), path);
        }

        return path;
    }

    private void init() throws AttachmentHandler.UnsupportDocumentFormatException
    {
        if (this.fileUri != null) {
            String scheme = this.fileUri.getScheme();
            JKLog.d(TAG, "scheme = " + scheme);
            // Any Uri marks the attachment as sent by this user, overriding the constructor flag.
            this.isMeSend = true;
            if ("content".equals(scheme)) {
                this.displayFilename = ShareUtils.getFileName(BaseHttpManager.context, this.fileUri);
                String strPath = ShareUtils.getPathFromContentResolver(BaseHttpManager.context, this.fileUri);

                // If the resolver yields no path, this.path stays null and is filled from the Uri
                // further down.
                if (!Guava.Strings.isNullOrEmpty(strPath)) {
                    this.path = strPath;
                }

            }
            else if ("file".equals(scheme)) {
                // For file Uris only the name is taken here; the path is filled later from the
                // same Uri path.
                this.displayFilename = new File(this.fileUri.getPath()).getName();
                this.fileUri.getPath();
            }

        }

        // Type 8 is rewritten to the detected format, so createExtInfo switches on that code; a
        // file whose extension maps to 5 gets duration ext info instead of filesize.
        if (this.type == 8) {
            this.type = checkDocumentFormat(this.displayFilename);
        } else if (this.type == 3) {
            checkImageFormat(this.displayFilename);
        } else if (this.type == 4) {
            checkVideoFormat(this.displayFilename);
        }

        ChannelEntity cEntity = JuikerDB20Helper.getInstance().getChannelEntity(this.chID);
        if ((this.isMeSend) && (cEntity != null)) {
            ChannelType.isCompanyChannel(this.chID, cEntity.getChType());
        }

        // The Uri constructors reach this line only with a non-null fileUri. The path comes from
        // the Uri's own path unless a "content" Uri resolved to a real path, so file may not exist
        // yet until copyFileToCache runs.
        if (this.path == null) {
            this.path = this.fileUri.getPath();
        }
        this.file = new File(this.path);
        // The file may not exist yet, in which case getFileSize reads the size through the Uri.
        this.filesize = readableFileSize(getFileSize());

        // Runs last because createExtInfo reads type, transID, chID, displayFilename, location and
        // filesize, all settled above.
        this.extInfo = createExtInfo();

        JKLog.d(TAG, "path = " + this.path);
        JKLog.d(TAG, "thumbnailPath = " + this.thumbnailPath);
        JKLog.d(TAG, "extInfo = " + this.extInfo);
    }

    public void copyFileToCache()
            throws IOException, FileNotFoundException
    {
        JKLog.d(TAG, "copyFileToCache");
        // Types 6 and 7 are never copied, and an existing file at path is left untouched.
        if ((this.type == 6) || (this.type == 7))
            return;
        if (this.file.exists()) {
            return;
        }

        if ((this.type == 3) || (this.type == 221)) {
            JKLog.d(TAG, "copyFileToCache file path " + this.file.getPath());
            // Types 3 and 221 are re-encoded instead of copied. The bitmap is loaded through
            // ThumbnailUtils with 960 and 960 as size arguments and compressed to path; a null
            // bitmap writes nothing.
            Bitmap bm = ThumbnailUtils.getPictrueBitmap(this.fileUri, 960, 960, true);
            if (bm != null) {
                JKLog.d(TAG, "goto copy path : " + this.path);
                ThumbnailUtils.compressAndSaveBitmap(bm, this.path);
                // Recycled right after saving to release its pixel memory.
                bm.recycle();
            }
        } else {
            // Every other type is copied from the Uri into file by FileUtils.
            FileUtils.copyFromUri(BaseHttpManager.context, this.fileUri, this.file);
        }
    }

    public String createExtInfo()
    {
        // Each supported type builds a small JSON object. Query pairs inside it are joined with
        // &amp; rather than &, and names and addresses are inserted as they are.
        switch (this.type) {
            case 3:
            case 4:
            case 221:
                // With transID t1, the default remote_path and chID c9, this reads
                // file_name=t1.jpg&amp;remote_path=/Juiker/Channel/Thumbnail/c9&amp;content_type=image/jpeg,
                // followed by the account's owner ID and domain.
                return 
                        "{\"image\":\"file_name=" + getTransID() + ".jpg&amp;remote_path=" 
                        + this.remote_path 
                        + getChID() 
                        + "&amp;content_type=image/jpeg&amp;owner_id=" 
                        + JuikerAccount.getStuneApiId() + "&amp;owner_domain=" 
                        + JuikerAccount.getStuneApiDomain() + "\"}";
            case 5:

                // Duration defaults to one second when no player can be built, giving 00:01.
                long length = 1L;
                try {
                    Uri uri = Uri.fromFile(this.file);
                    MediaPlayer mp = MediaPlayer.create(BaseHttpManager.context, uri);

                    if (mp != null) {
                        // getDuration is in milliseconds: 65400 ms becomes 65.4, rounds to 65, and
                        // formatElapsedTime prints 01:05.
                        length = Math.round(mp.getDuration() / 1000.0F);
                        mp.release();
                    }
                } catch (Exception e) {
                    JKLog.i("MediaPlayer", "IOException...");
                    // If MediaPlayer.create throws, a second attempt prepares a player directly on
                    // the file path. Failures there only print a stack trace and keep the earlier
                    // length.
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(this.file.getPath());
                        mp.prepare();
                        length = Math.round(mp.getDuration() / 1000.0F);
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

                return "{\"duration\":\"" + DateUtils.formatElapsedTime(length) + "\"}";
            case 6:
                try {
                    JuikerWebApi api = JuikerWebApi.getInstance();
                    // Reads the contact JSON from file with the shared mapper; any exception,
                    // including a missing file, makes the ext info an empty string.
                    ContactAttachHelper.ContactAttach attach = api.getMapper().readValue(this.file, ContactAttachHelper.ContactAttach.class);
                    String name = "";
                    if (!Guava.Strings.isNullOrEmpty(attach.getFullName())) {
                        name = attach.getFullName();
                    } else {
                        // Without a full name, the first and last names are joined with one space.
                        name = attach.getFirstName() + " " + attach.getLastName();
                    }
                    return "{\"image\":\"file_name=" + getTransID() + ".jpg&amp;remote_path=" 
                            + this.remote_path + getChID() 
                            + "&amp;content_type=image/jpeg&amp;owner_id=" 
                            + JuikerAccount.getStuneApiId() + "&amp;owner_domain=" 
                            + JuikerAccount.getStuneApiDomain() + "\"" + ",\"name\":\"" + name + "\"}";
                }
                catch (Exception e) {
                    return "";
                }
            case 7:
            case 9:
                // The address is displayFilename up to its first dot, so Main Street.png gives
                // Main Street. A name without a dot makes substring(0, -1) throw
                // StringIndexOutOfBoundsException.
                if (this.location != null) {
                    return "{\"address\":\"" + this.displayFilename.substring(0, this.displayFilename.indexOf(".")) 
                            + "\"" 
                            + ",\"latitude\":" + this.location.getLatitude() 
                            + ",\"longitude\":" + this.location.getLongitude() 
                            + ",\"image\":\"file_name=" + getTransID() + ".jpg&amp;remote_path=" 
                            + this.remote_path + getChID() 
                            + "&amp;content_type=image/jpeg&amp;owner_id=" 
                            + JuikerAccount.getStuneApiId() + "&amp;owner_domain=" 
                            + JuikerAccount.getStuneApiDomain() + "\"}";
                }
                // Without a location, only the address is sent.
                return "{\"address\":\"" 
                        + this.displayFilename.substring(0, this.displayFilename.indexOf(".")) + "\"" + "}";
            case 8:
                // Uses the filesize string computed in init just before this call.
                return "{\"filesize\":\"" + this.filesize + "\"}";
            }
            // Any type code not listed above throws.
            throw new IllegalStateException("Unsupport message format");
    }

    public void createThumbnail()
    {
        createThumbnail(this.path);
    }

    public boolean exists()
    {
        // Checks the local file first and only consults the Uri when the file is missing; a
        // path-built instance with no file on disk reports false.
        if ((this.file != null) && (this.file.exists())) {
            return true;
        }
        if (this.fileUri == null) {
            return false;
        }
        return FileUtils.isFileExistByUri(this.fileUri);
    }

    public String getChID()
    {
        return this.chID;
    }

    public ChannelType getChType() {
        return this.chType;
    }

    public String getCustomMsgContent(String path, String fileName)
    {
        // The caller supplies the remote path prefix and the stored name. chID is appended to the
        // prefix, and the MIME type follows displayFilename, not fileName.
        return "file_name=" + fileName + "&amp;remote_path=" + path + 
                getChID() + "&amp;content_type=" + 
                ExtUtil.getMimeType(this.displayFilename);
    }

    public String getDisplayFilename() {
        return this.displayFilename;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public File getFile()
    {
        return this.file;
    }

    public long getFileSize() {
        // Prefers the local file's length and otherwise asks FileUtils for the size behind
        // fileUri.
        if ((this.file != null) && 
                (this.file.exists())) {
            return this.file.length();
        }

        return FileUtils.getFileSizeByUri(this.fileUri);
    }

    public Uri getFileUri()
    {
        return this.fileUri;
    }

    public String getFilename()
    {
        // Takes the extension from path, whereas getMsgContent takes it from displayFilename, so
        // the two differ when the resolved path and display name have different extensions.
        return getTransID() + "." + ExtUtil.getExtension(getPath());
    }

    public Location getLocation() {
        return this.location;
    }

    @Override
    public int getMessageBasicType()
    {
        return this.type;
    }

    public String getMsgContent()
    {
        // With transID t1, displayFilename report.pdf and chID c9, this starts
        // file_name=t1.pdf&amp;remote_path=/Juiker/Channel/File/c9&amp;content_type= followed by
        // ExtUtil's MIME type and the owner pairs. It ignores the remote_path field.
        return "file_name=" + getTransID() + "." + ExtUtil.getExtension(this.displayFilename) + 
                "&amp;remote_path=" + "/Juiker/Channel/File/" + getChID() + "&amp;content_type=" + 
                ExtUtil.getMimeType(this.displayFilename) + "&amp;owner_id=" + 
                JuikerAccount.getStuneApiId() + "&amp;owner_domain=" + JuikerAccount.getStuneApiDomain();
    }

    public String getPath()
    {
        return this.path;
    }

    public Long getSendTime() {
        return this.sendTime;
    }

    public Location getStuneDomain() {
        return this.stuneDomain;
    }

    public Location getStuneId() {
        return this.stuneId;
    }

    public File getThumbnailFile() {
        return this.thumbnailFile;
    }

    public String getThumbnailFilename() {
        return this.thumbnailFilename;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getTransID()
    {
        return this.transID;
    }

    public int getType()
    {
        return this.type;
    }

    public boolean isLargerThan(int allowMb)
    {
        // Also refreshes filesize as a side effect. The limit is computed in int, so allowMb 10
        // gives 10485760 bytes, and values from 2048 upward exceed the int range before the
        // comparison.
        if ((this.file != null) && 
                (this.file.exists())) {
            this.filesize = readableFileSize(this.file.length());
            return this.file.length() > 1048576 * allowMb;
        }

        JKLog.d(TAG, "file size = " + FileUtils.getFileSizeByUri(this.fileUri));

        // Queries the Uri size three times, once for the log, once for filesize and once for the
        // comparison.
        this.filesize = readableFileSize(FileUtils.getFileSizeByUri(this.fileUri));
        return FileUtils.getFileSizeByUri(this.fileUri) > 1048576 * allowMb;
    }

    public boolean isThumbnailExist() {
        // Requires thumbnailFile to be set first by createThumbnail or setThumbnailFile; otherwise
        // this throws NullPointerException.
        return this.thumbnailFile.exists();
    }

    public String readableFileSize(long size) {
        // Zero and negative sizes print as 0 with no unit.
        if (size <= 0L) {
            return "0";
        }
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        // Picks the power of 1024 below the size: 1536 gives log ratio about 1.06, so group 1, and
        // 1536 / 1024 formats as 1.5KB. 500 gives group 0 and 500B.
        int digitGroups = (int)(Math.log10(size) / Math.log10(1024.0D));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0D, digitGroups)) + 
                units[digitGroups];
    }

    public void setChID(String chID) {
        this.chID = chID;
    }

    public void setChType(ChannelType chType) {
        this.chType = chType;
    }

    public void setDisplayFilename(String displayFilename) {
        this.displayFilename = displayFilename;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRemote_path(String remote_path) {
        this.remote_path = remote_path;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public void setStuneDomain(Location stuneDomain) {
        this.stuneDomain = stuneDomain;
    }

    public void setStuneId(Location stuneId) {
        this.stuneId = stuneId;
    }

    public void setThumbnailFile(File thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    public void setThumbnailFilename(String thumbnailFilename) {
        this.thumbnailFilename = thumbnailFilename;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTransID(String transID) {
        this.transID = transID;
    }

    public void createThumbnail(String path)
    {
        // Does nothing for a null or empty source path.
        if (Guava.Strings.isNullOrEmpty(path)) {
            return;
        }
        // thumbnailPath must already be set, since new File throws NullPointerException on a null
        // path. An existing thumbnail is kept as is.
        this.thumbnailFile = new File(this.thumbnailPath);
        if (this.thumbnailFile.exists()) {
            return;
        }
        // Renders only when hasThumbnail() is true; a missing source only prints the
        // FileNotFoundException.
        if (hasThumbnail()) {
            JKLog.d(TAG, "createThumbnail");
            ThumbnailUtils tUtils = new ThumbnailUtils(BaseHttpManager.context);
            try {
                tUtils.saveThumbnailToPath(path, this.type, this.thumbnailPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parserFileInfo() {}
}
