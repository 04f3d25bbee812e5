/*
 * Wraps one ORMLite-managed SQLite file, juiker_dao_20.db, as a single shared helper that stores
 * channels, channel members, channel messages and user info, and hands out DAOs for the vote,
 * schedule, sticker, phone and state tables. Callers reach it through getInstance, which builds it
 * once from BaseHttpManager.context. Each operation asks a lazily cached DAO for a query, update
 * or delete builder and runs it on the calling thread. SQL errors become logged failures that
 * return false, 0, an empty value or null. Outgoing messages start in outbox with status 1 and
 * msgID equal to transID, then change through updateMessageByTransID or updateTransStatus. Deletes
 * are either soft flags, which the list readers filter out and the recover methods clear, or hard
 * row removals.
 */
package org.pribeno.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixravel.basehttp.JuikerAccount;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pribeno.Entity.table.ChannelEntity;
import org.pribeno.Entity.table.ChannelMemberEntity;
import org.pribeno.Entity.table.ChannelMessageEntity;
import org.pribeno.Entity.table.CompanyPhoneDataEntity;
import org.pribeno.Entity.table.MarkReadEntity;
import org.pribeno.Entity.table.NpStateEntity;
import org.pribeno.Entity.table.PhoneDataEntity;
import org.pribeno.Entity.table.PhoneInfoEntity;
import org.pribeno.Entity.table.ScheduleChannelEntity;
import org.pribeno.Entity.table.ScheduleCreateFailEntity;
import org.pribeno.Entity.table.ScheduleMessageEntity;
import org.pribeno.Entity.table.StickerHistoryEntity;
import org.pribeno.Entity.table.UserInfoEntity;
import org.pribeno.Entity.table.VoteEntity;
import org.pribeno.Entity.table.VoteOptionEntity;
import org.pribeno.common.channel.ChannelInfo;
import org.pribeno.common.channel.ChannelRole;
import org.pribeno.common.channel.ChannelType;
import org.pribeno.juiker.response.Guava;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.MessageEncryptUtil;
import org.pribeno.x300.jnisetting.JNISetting;

public class JuikerDB20Helper extends OrmLiteSqliteOpenHelper {

    /**
     * onUpgrade only writes a log line, so raising this number would reach it without changing any
     * table.
     */
    private static final int      DATABASE_VERSION     = 1;

    public static final String    TAG                  = "JuikerDB20Helper";

    /**
     * Each DAO field below starts null and is filled on first use by its matching getter, which
     * keeps the instance for the helper's lifetime.
     */
    private Dao<ChannelEntity, String>  channelDao            = null;

    private Dao<ChannelMemberEntity, Integer> channelMemberDao       = null;

    private Dao<ChannelMessageEntity, String>   channelMessageDao      = null;

    private Dao<UserInfoEntity, String> userInfoDao           = null;

    private Dao<MarkReadEntity, String>           markReadDao              = null;

    private Dao<StickerHistoryEntity, String>      stickerHistoryDao                = null;

    private Dao<VoteEntity, String>      voteDao                = null;

    private Dao<VoteOptionEntity, Integer>    voteOptionDao   = null;

    private Dao<ScheduleChannelEntity, Integer>    scheduleChannelDao   = null;

    private Dao<ScheduleMessageEntity, String>    scheduleMessageDao   = null;

    private Dao<ScheduleCreateFailEntity, String>    scheduleCreateFailDao   = null;

    private Dao<PhoneDataEntity, String>    phoneDataDao   = null;

    private Dao<PhoneInfoEntity, String>    phoneInfoDao   = null;

    private Dao<CompanyPhoneDataEntity, String>    companyPhoneDataDao   = null;
    private Dao<NpStateEntity, String>    npStateDao   = null;

    /**
     * Held statically and shared by every caller. It is read from JNISetting when the class is
     * initialized and can later be replaced through setPassword; getPassword returns whatever
     * value is current.
     */
    private static String         DATABASE_PASSWORD    = JNISetting.getJuikerPassword();

    /**
     * initFilterSystemMsgRange fills this with message types 1000 through 1099, which is 100
     * values; getChannelMessagesWithoutCommand leaves out messages whose type is in this list.
     */
    private List<Integer>           commandRange         = new ArrayList<Integer>();

    /**
     * Holds message types 221 to 224; getSystemSendFailedMessages returns only messages whose type
     * is in this list.
     */
    private List<Integer>           isMonitoringRange         = new ArrayList<Integer>();

    /**
     * Maps channel id to ring tone id. setChannelRingToneID and getRingToneIdByChannel write it
     * and only the latter reads it. Entries are overwritten but never removed, so a value stays
     * until that channel is written again.
     */
    private Map<String, String>     mCacheRingToneID     = new HashMap<String, String>();
    /**
     * One map holds four key shapes: chID+userID, chID+raw phone number, the bare userID and the
     * bare raw phone number. Each is written by the method that looked up or updated that
     * nickname. For chID c1 and userID u9 the key is c1u9.
     */
    private Map<String, String>     mCacheNickname     = new HashMap<String, String>();

    private boolean checkColumnExist(Dao<?, ?> dao, String tableName,
            String columnName) {
        boolean result = false;
        try {
            String sql = "PRAGMA table_info(" + tableName + ")";
            GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
            for (String[] item : rawResults.getResults()) {
                if (item[1].equals(columnName)) {
                    result = true;
                    break;
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same file name that the constructor passes to the open helper.
     */
    public static boolean deleteDatabase(Context context) {
        return context.deleteDatabase("juiker_dao_20.db");
    }

    /**
     * LazyHolder builds the instance on the first call, so BaseHttpManager.context has to be set
     * before then; later calls return the same object.
     */
    public static JuikerDB20Helper getInstance() {
        return LazyHolder.instance;
    }

    public static String getPassword() {
        return DATABASE_PASSWORD;
    }

    /**
     * Called once from the constructor. Both loops use exclusive upper bounds, so commandRange
     * gets 1000..1099 and isMonitoringRange gets 221..224.
     */
    private void initFilterSystemMsgRange()
    {
        for (int tmp = 1000; tmp < 1100; tmp++)
        {
            commandRange.add(tmp);
        }

        for (int i = 221; i < 225; i++){
            this.isMonitoringRange.add(i);
        }
    }

    public static void setPassword(String pw) {
        DATABASE_PASSWORD = pw;
    }

    /**
     * Rewrites searchContent for every channel on a new background thread, so it returns at once.
     * With needClean the column becomes an empty string; otherwise it gets the text that
     * ChannelInfo.createSearchContent builds from that row.
     */
    private void updateAllSearchContent(final boolean needClean) {
        new Thread() {
            @Override
            public void run() {
                // Each channel gets its own update through updateChannelSearchContent, so a
                // failure on one channel is logged and the loop continues with the next.
                for (ChannelEntity item : getAllChannelList()) {
                    ChannelInfo info = new ChannelInfo(item);
                    if (needClean) {
                        updateChannelSearchContent(item.getChannelID(), "");
                        continue;
                    }
                    updateChannelSearchContent(item.getChannelID(), info.createSearchContent());
                }
            }
        }.start();
    }

    // Marks messages of type 99999 as belonging to the self channel
    private void updateSelfChannelMessgaeInfo() {
        // Runs on its own thread. The caller gets no result and learns nothing of an SQL error,
        // which is only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
                    builder.updateColumnValue(ChannelMessageEntity.CHTYPE, ChannelType.SELF);
                    // Also forces send status 2 and an empty transID on the matched rows.
                    // getSendingMessages (status 1) and getSendFailedAndSendingMessages (status
                    // other than 2) therefore no longer return them.
                    builder.updateColumnValue(ChannelMessageEntity.SEND_STATUS, 2);
                    builder.updateColumnValue(ChannelMessageEntity.TRANS_ID, "");
                    builder.where().eq(ChannelMessageEntity.MSG_TYPE, "99999");
                    builder.update();
                } catch (java.sql.SQLException e) {
                    JKLog.e(TAG, "updateSelfChannelMessgaeInfo : " + e.toString());
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Private so that only LazyHolder creates the instance. It passes DATABASE_VERSION to the open
     * helper, which runs onCreate for a new database, and then fills the two message-type ranges.
     */
    private JuikerDB20Helper() {
        super(BaseHttpManager.context, "juiker_dao_20.db", null, DATABASE_VERSION);
        initFilterSystemMsgRange();
    }

    /**
     * A member exists when getChannelMemberByID finds a row for the channel and user pair; a query
     * error also reads as not existing.
     */
    public boolean isChannelMemberExist(String chID, String userID) {
        ChannelMemberEntity member = getChannelMemberByID(chID, userID);
        if (member != null) {
            return true;
        }
        return false;
    }

    public boolean isChannelMemberExist(ChannelMemberEntity item) {
        return isChannelMemberExist(item.getChannelID(), item.getUserID());
    }

    /**
     * Updates the member row matched by chID and userID. For affID, roleID and jointime, a value
     * of -1 means leave unchanged; for the two Boolean flags, null means the same. The three
     * numeric arguments are unboxed for the comparison, so they must not be null. The nickname is
     * always written, so null or an empty string clears it.
     */
    public boolean updateMemberInfo(String chID, String userID, String phone, Long affID, Long roleID, String nickname,
                                    Long jointime, Boolean isChNickname, Boolean isChProfileImg) {
        try {
            UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
            if (affID > -1) {
                builder.updateColumnValue(ChannelMemberEntity.AFFID, affID);
            }
            if (roleID > -1) {
                builder.updateColumnValue(ChannelMemberEntity.ROLE_ID, roleID);
            }
            if (jointime > -1) {
                builder.updateColumnValue(ChannelMemberEntity.JOIN_TIME, jointime);
            }
            if (Guava.Strings.isNullOrEmpty(nickname)) {
                nickname = "";
            }
            builder.updateColumnValue(ChannelMemberEntity.NICK_NAME, nickname);

            if (isChNickname != null) {
                builder.updateColumnValue(ChannelMemberEntity.IS_CH_NICKNAME, isChNickname);
            }

            if (isChProfileImg != null) {
                builder.updateColumnValue(ChannelMemberEntity.IS_CH_PROFILE_IMAGE, isChProfileImg);
            }

            // The phone number is stored only in its messageEncode form, and only when both the
            // raw value and the encoded result are non-empty; otherwise the stored number is kept.
            // The phone lookups in this class encode their input the same way before comparing.
            if (Guava.Strings.isNullOrEmpty(phone) == false) {
                String phoneEncode = MessageEncryptUtil.messageEncode(phone);
                if (Guava.Strings.isNullOrEmpty(phoneEncode) == false) {
                    builder.updateColumnValue(ChannelMemberEntity.PHONE_NUMBER, phoneEncode);
                }
            }

            builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
            int update = builder.update();

            // The nickname cache is touched only after a row actually changed, under the key
            // chID+userID, so a call for an unknown member leaves the cache as it was.
            if (update > 0)
            {
                if (mCacheNickname != null)
                {
                    mCacheNickname.put(chID+userID, nickname);
                }
            }

            if (update > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMemberInfo : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateMemberPrivilege(String chID, String userID, Long affID, Long roleID) {
        // Runs only when at least one of the two values is above -1, and writes only the values
        // above -1.
        if (affID > -1 || roleID > -1) {
            try {
                UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
                if (affID > -1) {
                    builder.updateColumnValue(ChannelMemberEntity.AFFID, affID);
                }
                if (roleID > -1) {
                    builder.updateColumnValue(ChannelMemberEntity.ROLE_ID, roleID);
                }
                builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
                // True means at least one member row of the pair changed; an unknown pair gives
                // false, as an SQL error does.
                if (builder.update() > 0) {
                    return true;
                }
            } catch (java.sql.SQLException e) {
                JKLog.e(TAG, "updateMemberPrivilege : " + e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Writes only AFFID. A negative value skips the database and returns false, as does a pair
     * with no member row.
     */
    public boolean updateMemberAffID(String chID, String userID, Long affID) {
        if (affID > -1) {
            try {
                UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
                builder.updateColumnValue(ChannelMemberEntity.AFFID, affID);
                builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
                if (builder.update() > 0) {
                    return true;
                }
            } catch (java.sql.SQLException e) {
                JKLog.e(TAG, "updateMemberAffID : " + e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Same pattern as updateMemberAffID for ROLE_ID: values below 0 are ignored, and true means a
     * row changed.
     */
    public boolean updateMemberRoleID(String chID, String userID, Long roleID) {
        if (roleID > -1) {
            try {
                UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
                builder.updateColumnValue(ChannelMemberEntity.ROLE_ID, roleID);
                builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
                if (builder.update() > 0) {
                    return true;
                }
            } catch (java.sql.SQLException e) {
                JKLog.e(TAG, "updateMemberRoleID : " + e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Matches by TRANS_ID, so every message row carrying that transaction id gets the new send
     * time; returns true when at least one did.
     */
    public boolean updateMessageSendTime(String transID, long sendTime) {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.SEND_TIME, sendTime);
            builder.where().eq(ChannelMessageEntity.TRANS_ID, transID);

            if (builder.update() > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMessageSendTime : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes -1 for roleID, which updateChannelPrivilege reads as do-not-change, so only affID is
     * written.
     */
    public boolean updateChannelAffID(String chID, Long affID) {
        return updateChannelPrivilege(chID, affID, -1L);
    }

    /**
     * Passes -1 for affID, so only roleID is written.
     */
    public boolean updateChannelRoleID(String chID, Long roleID) {
        return updateChannelPrivilege(chID, -1L, roleID);
    }

    /**
     * Channel columns here are named by literal strings (affID, roleID, channelID) rather than
     * entity constants, so renaming a ChannelEntity column means editing these strings. Values of
     * -1 or below are left out of the update, and true means a channel row changed.
     */
    public boolean updateChannelPrivilege(String chID, Long affID, Long roleID) {

        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            if (affID > -1) {
                builder.updateColumnValue("affID", affID);
            }
            if (roleID > -1) {
                builder.updateColumnValue("roleID", roleID);
            }

            builder.where().eq("channelID", chID);
            if (builder.update() > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelPrivilege : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the live database file into the app's own files directory from getFilesDir, under the
     * same file name, replacing any earlier copy. If the database file does not exist nothing
     * happens, and a copy error is printed rather than thrown.
     */
    public void copyDBToSDCard(Context context) {
        JKLog.d(TAG, "copyDBToSDCard");
        File dbpath = context.getDatabasePath("juiker_dao_20.db");

        if (dbpath.exists()) {
            String destPath = context.getFilesDir().getPath() + "/" + "juiker_dao_20.db";
            JKLog.d(TAG, "path = " + destPath);
            File destFile = new File(destPath);
            try {
                copy(dbpath, destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams src to dst in 1 KB chunks, and FileOutputStream truncates an existing dst first.
     * read returns -1 at end of file, which ends the loop.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

    }

    /**
     * Called by the open helper when the database is first created. It creates the same 15 entity
     * tables for which the class keeps DAO fields. Any failure is logged and rethrown as
     * RuntimeException, so it reaches whoever first opened the database.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        JKLog.d(TAG, "onCreate");
        try {
            TableUtils.createTable(connectionSource, ChannelEntity.class);
            TableUtils.createTable(connectionSource, ChannelMemberEntity.class);
            TableUtils.createTable(connectionSource, ChannelMessageEntity.class);
            TableUtils.createTable(connectionSource, UserInfoEntity.class);
            TableUtils.createTable(connectionSource, MarkReadEntity.class);
            TableUtils.createTable(connectionSource, StickerHistoryEntity.class);
            TableUtils.createTable(connectionSource, VoteEntity.class);
            TableUtils.createTable(connectionSource, VoteOptionEntity.class);
            TableUtils.createTable(connectionSource, ScheduleMessageEntity.class);
            TableUtils.createTable(connectionSource, ScheduleChannelEntity.class);
            TableUtils.createTable(connectionSource, ScheduleCreateFailEntity.class);
            TableUtils.createTable(connectionSource, PhoneDataEntity.class);
            TableUtils.createTable(connectionSource, PhoneInfoEntity.class);
            TableUtils.createTable(connectionSource, NpStateEntity.class);
            TableUtils.createTable(connectionSource, CompanyPhoneDataEntity.class);
        } catch (SQLException e) {
            JKLog.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * With DATABASE_VERSION fixed at 1, this only logs and makes no schema change whatever the old
     * and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        JKLog.e(TAG, "onUpgrade");
    }

    /**
     * Inserts a local copy of an outgoing message. Both msgID and transID get transID, send status
     * is 1 and isMeSend is true. The send time is the device clock in milliseconds, and the sender
     * is JuikerAccount.getUsername(). isSendingMessage depends on msgID still equalling transID;
     * updateMessageByTransID later replaces both msgID and status. The method returns true
     * whatever the insert outcome, and an insert error is only logged.
     */
    public boolean outbox(String transID, String chID, ChannelType chType, String msgContent, int msgType) {

        JKLog.d(TAG, "outbox : transID = " + transID + ", chID = " + chID + ", chType = " + chType.getValue() + ", msgContent = " + msgContent +", msgType = " + msgType);
        ChannelMessageEntity item = new ChannelMessageEntity();
        item.setChannelID(chID);
        item.setChType(chType);
        item.setMsgContent(msgContent);
        item.setMsgType(msgType);
        // msgID is the value that isMessageExist and getMessage look up as the DAO id, so
        // getMessage(transID) finds this row until another id replaces it.
        item.setMsgID(transID);
        item.setTransID(transID);
        item.setSendStatus(1); // 發送中
        item.setIsMeSend(true);
        item.setSendTime(System.currentTimeMillis());
        item.setSenderID(JuikerAccount.getUsername());
        try {
            getChannelMessageDao().create(item);
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "outbox : " + e.toString());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Overwrites the rows whose TRANS_ID equals item's transID with item's channel, type, id,
     * content, sender, time and read flag. Send status is always set to 2, whatever item holds.
     * Because MSG_ID is among the columns, the row's id moves from the transaction id that outbox
     * stored to item's msgID, so later lookups by id must use the new value.
     */
    public void updateMessageByTransID(ChannelMessageEntity item) {
        JKLog.e(TAG, "updateMessageByTransID");
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.CHANNEL_ID, item.getChannelID());
            builder.updateColumnValue(ChannelMessageEntity.CHTYPE, item.getChType());
            builder.updateColumnValue(ChannelMessageEntity.MSG_ID, item.getMsgID());
            builder.updateColumnValue(ChannelMessageEntity.MSG_TYPE, item.getMsgType());
            builder.updateColumnValue(ChannelMessageEntity.MSG_CONTENT, item.getMsgContent());
            builder.updateColumnValue(ChannelMessageEntity.SENDER_ID, item.getSenderID());
            builder.updateColumnValue(ChannelMessageEntity.SEND_TIME, item.getSendTime());
            builder.updateColumnValue(ChannelMessageEntity.SEND_STATUS, 2);
            builder.updateColumnValue(ChannelMessageEntity.IS_READ, item.getIsRead());
            builder.where().eq(ChannelMessageEntity.TRANS_ID, item.getTransID());
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMessageByTransID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sets any send status on all rows with the transaction id. outbox uses 1,
     * updateMessageByTransID uses 2 and getSendFailedMessageCount counts 3. Returns true when at
     * least one row changed.
     */
    public boolean updateTransStatus(String transID, int status) {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.SEND_STATUS, status);
            builder.where().eq(ChannelMessageEntity.TRANS_ID, transID);

            if (builder.update() > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateTransStatus : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks for a row whose TRANS_ID and MSG_ID both equal item's transID. outbox writes rows in
     * that shape, and updateMessageByTransID ends it by changing MSG_ID. So true means the message
     * is still in its local outbox form; an empty transID or an SQL error gives false.
     */
    public boolean isSendingMessage(ChannelMessageEntity item) {
        if (Guava.Strings.isNullOrEmpty(item.getTransID())) {
            return false;
        }
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            Where<ChannelMessageEntity, String> where = builder.where();
            where.eq(ChannelMessageEntity.TRANS_ID, item.getTransID()).and().eq(ChannelMessageEntity.MSG_ID, item.getTransID());
            ChannelMessageEntity findItem = getChannelMessageDao().queryForFirst(builder.prepare());
            if (findItem != null) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the DAO id against item's msgID; a null or empty id returns false without a query.
     */
    public boolean isMessageExist(ChannelMessageEntity item) {
        if (Guava.Strings.isNullOrEmpty(item.getMsgID())) {
            return false;
        }

        try {
            return getChannelMessageDao().idExists(item.getMsgID());
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads voteMarkTS from the channel row found by id. An empty id, an unknown channel and an
     * SQL error all give 0, so the result cannot tell these cases apart.
     */
    public long getChannelVoteMarkTS(String chID) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return 0L;
        }

        try {
            ChannelEntity chItem = getChannelDao().queryForId(chID);
            if (chItem != null) {
                return chItem.getVoteMarkTS();
            } else {
                return 0L;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelVoteMarkTS : " + e.toString());
            e.printStackTrace();
        }

        return 0L;
    }


    /**
     * Same lookup pattern as getChannelVoteMarkTS, for lastMessageTime, with 0 for an empty id, a
     * missing row or an error.
     */
    public long getChannelLastMessageTime(String chID) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return 0L;
        }

        try {
            ChannelEntity chItem = getChannelDao().queryForId(chID);
            if (chItem != null) {
                return chItem.getLastMessageTime();
            } else {
                return 0L;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelLastMessageTime : " + e.toString());
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Returns the channel's own readTime, which updateChannelLastReadTime and updateReadTime
     * write, or 0 when it cannot be read.
     */
    public long getChannelLastReadTime(String chID) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return 0L;
        }

        try {
            ChannelEntity chItem = getChannelDao().queryForId(chID);
            if (chItem != null) {
                return chItem.getReadTime();
            } else {
                return 0L;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelLastReadTime : " + e.toString());
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Takes the largest updateTime among channels that are not flagged deleted and whose roleID is
     * at least PARTICIPANT, by sorting descending and keeping one row. With no such channel the
     * result is 0.
     */
    public long getLastChannelUpdateTime() {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().eq("isDeleteChannel", false).and().ge("roleID", ChannelRole.PARTICIPANT.getValue());
            builder.orderBy("updateTime", false);
            builder.limit(1L);
            ChannelEntity chItem = getChannelDao().queryForFirst(builder.prepare());
            if (chItem != null) {
                return chItem.getUpdateTime();
            } else {
                return 0L;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getLastChannelUpdateTime : " + e.toString());
            e.printStackTrace();
        }

        return 0L;
    }

    /**
     * Empty ids, unknown channels and query errors all count as not muted.
     */
    public boolean isChannelMute(String chID) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return false;
        }

        try {
            ChannelEntity chItem = getChannelDao().queryForId(chID);
            if (chItem != null) {
                return chItem.getIsMute();
            } else {
                return false;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "isChannelMute : " + e.toString());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes isMute for one channel; an unknown id changes nothing and raises no error.
     */
    public void setChannelMute(String chID, boolean isMute) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isMute", isMute);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "setChannelMute : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sets lastMessageTime directly. getChatList lists only channels with a value above 0 and
     * orders by it descending, so this decides whether and where the channel appears there.
     */
    public void setChannelLastMessageTime(String chID, long time) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("lastMessageTime", time);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteAllChannelLastMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Blanks lastMessage and resets msgType to 0 for one channel, but only when its
     * lastMessageTime is above 0. lastMessageTime itself is kept, so the channel keeps its place
     * in getChatList.
     */
    public void deleteChannelLastMessage(String chID) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("lastMessage", "");
            builder.updateColumnValue("msgType", 0);
            builder.where().gt("lastMessageTime", 0).and().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteAllChannelLastMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    public void setChannelBackground(String channelID, String bkPath) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("backgroundPath", bkPath);
            builder.where().eq("channelID", channelID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "setChannelBackground : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes a channel by setting isDeleteChannel and also dropping roleID to NONE. The
     * channel therefore leaves queries that filter on either, such as getAvailableChannelList and
     * getAcceptedGroups. The row stays; updateChannelLastMessage clears the deleted flag again but
     * leaves roleID as set here.
     */
    public void markChannel(String chID) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return;
        }

        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isDeleteChannel", true);
            builder.updateColumnValue("roleID", ChannelRole.NONE.getValue());
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "markChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sets the deleted flag for one channel id; in() with a single value matches the same rows as
     * eq. Unlike the list overload it can also set false, and it does not skip SELF channels.
     */
    public void setChannelDeleted(String chID, boolean deleted) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isDeleteChannel", deleted);
            builder.where().in("channelID", chID);
            builder.update();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "setChannelDeleted : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Flags each listed channel as deleted, except channels of type SELF, which keep their flag.
     * recoverDeletedChannel does the reverse but has no SELF exclusion.
     */
    public void setChannelDeleted(List<String> chIDs) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isDeleteChannel", true);
            builder.where().not().eq("chType", ChannelType.SELF).and().in("channelID", chIDs);
            builder.update();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "setChannelDeleted : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Clears the deleted flag for every listed id. roleID is not restored, so channels that
     * markChannel dropped to NONE stay below PARTICIPANT.
     */
    public void recoverDeletedChannel(List<String> chIDs) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isDeleteChannel", false);
            builder.where().in("channelID", chIDs);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "recoverDeletedChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Removes the channel row itself. Its members and messages stay in their tables until
     * deleteAllMembersByChannel or deleteMessagesByChannel removes them. An empty id returns
     * without a query.
     */
    public void deleteChannel(String chID) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return;
        }
        try {
            DeleteBuilder<ChannelEntity, String> builder = getChannelDao().deleteBuilder();
            builder.where().eq("channelID", chID);
            getChannelDao().delete(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * For every channel whose lastMessageTime is above 0, this blanks the last message, resets
     * msgType and zeroes newCount, the column that getAllUnreadMessageCount sums. lastMessageTime
     * is kept.
     */
    public void deleteAllChannelLastMessage() {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("lastMessage", "");
            builder.updateColumnValue("msgType", 0);
            builder.updateColumnValue("newCount", 0);
            builder.where().gt("lastMessageTime", 0);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteAllChannelLastMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Hard-deletes SINGLE channels whose lastMessage is exactly the empty string.
     * deleteAllChannelLastMessage and deleteChannelLastMessage write that value, so running one of
     * them first decides which single chats this removes.
     */
    public void deleteAllChannelLastMessageAndCleanChannel()
    {
        try {
            DeleteBuilder<ChannelEntity, String> builder = getChannelDao().deleteBuilder();
            builder.where().eq("chType", ChannelType.SINGLE).and().eq("lastMessage", "");
            getChannelDao().delete(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteAllChannelLastMessageAndCleanChannel : " + e.toString());
            e.printStackTrace();
        }


    }

    /**
     * Deletes every member row of the channel, whatever the role.
     */
    public void deleteAllMembersByChannel(String chID) {
        try {
            DeleteBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().deleteBuilder();
            builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID);
            getChannelMemberDao().delete(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteMembersByChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Deletes the member rows for the channel and user pair; an unknown pair changes nothing.
     */
    public void deleteMemberByChannel(String chID, String userID) {
        try {
            DeleteBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().deleteBuilder();
            builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
            getChannelMemberDao().delete(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteMemberByChannel : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes by setting IS_DELETE_MESSAGE. List readers such as getMessages, getAllMessages
     * and getLastMessage then skip these rows until recoverMessagesByMsgID clears the flag. A null
     * or empty list returns before any IN clause is built.
     */
    public void markMessagesByMsgID(List<String> msgIDs) {
        if (msgIDs == null || msgIDs.isEmpty()) {
            return;
        } try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.IS_DELETE_MESSAGE, true);
            builder.where().in(ChannelMessageEntity.MSG_ID, msgIDs);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "markMessagesByMsgID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes messages in the listed channels sent at or before time, skipping type 99999.
     * With time 5000, rows sent at 4999 and 5000 are flagged and one sent at 5001 is not. Returns
     * true when any row changed.
     */
    public boolean markMessagesByChannel(List<String> channelList, long time) {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.IS_DELETE_MESSAGE, true);
            builder.where().not().eq(ChannelMessageEntity.MSG_TYPE, 99999).and().in(ChannelMessageEntity.CHANNEL_ID, channelList).and().le(ChannelMessageEntity.SEND_TIME, time);
            if (builder.update() > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "markMessagesByChannel : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same time bound and type exclusion as markMessagesByChannel, applied across all channels.
     */
    public void markAllMessage(long time) {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.IS_DELETE_MESSAGE, true);
            builder.where().not().eq(ChannelMessageEntity.MSG_TYPE, 99999).and().le(ChannelMessageEntity.SEND_TIME, time);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "markAllMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Hard delete by message id: unlike markMessagesByMsgID, the rows cannot be recovered. A null
     * or empty list returns early.
     */
    public void deleteMessagesByMsgID(List<String> msgIDs) {
        if (msgIDs == null || msgIDs.isEmpty()) {
            return;
        }
        try {
            DeleteBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().deleteBuilder();
            builder.where().in(ChannelMessageEntity.MSG_ID, msgIDs);
            getChannelMessageDao().delete(builder.prepare());
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessagesByMsgID(String msgID) {
        try {
            DeleteBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().deleteBuilder();
            builder.where().eq(ChannelMessageEntity.MSG_ID, msgID);
            getChannelMessageDao().delete(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteMessagesByMsgID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Hard-deletes one channel's messages sent at or before time, keeping type 99999 rows; returns
     * true when any row was removed.
     */
    public boolean deleteMessagesByChannel(String channelID, long time) {
        try {
            DeleteBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().deleteBuilder();
            builder.where().not().eq(ChannelMessageEntity.MSG_TYPE, 99999).and().eq(ChannelMessageEntity.CHANNEL_ID, channelID).and().le(ChannelMessageEntity.SEND_TIME, time);
            if (getChannelMessageDao().delete(builder.prepare()) > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteMessagesByChannel : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every message except type 99999, across all channels; returns true when anything was
     * deleted.
     */
    public boolean deleteAllMessages() {
        try {
            DeleteBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().deleteBuilder();
            builder.where().not().eq(ChannelMessageEntity.MSG_TYPE, 99999);
            if (getChannelMessageDao().delete(builder.prepare()) > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "deleteAllMessages : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the soft-delete flag on the listed ids; a null or empty list does nothing.
     */
    public void recoverMessagesByMsgID(List<String> msgIDs) {
        if (msgIDs == null || msgIDs.isEmpty()) {
            return;
        }

        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.IS_DELETE_MESSAGE, false);
            builder.where().in(ChannelMessageEntity.MSG_ID, msgIDs);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "recoverMessagesByMsgID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag on every message of the listed channels, with no time bound or type filter.
     * It therefore undoes every earlier mark in those channels, whichever call or cut-off time set
     * it.
     */
    public boolean recoverMessagesByChannel(List<String> channelIDs) {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.IS_DELETE_MESSAGE, false);
            builder.where().in(ChannelMessageEntity.CHANNEL_ID, channelIDs);
            if (builder.update() > 0) {
                return true;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "recoverMessagesByChannel : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the soft-delete flag on every message row of every channel.
     */
    public void recoverAllMessage() {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.IS_DELETE_MESSAGE, false);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "recoverAllMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    public void updateChannelSendFail(String chID, boolean isSend) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isSendFail", isSend);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelSendFail : " + e.toString());
            e.printStackTrace();
        }
    }

    public void updateChannelReaded(String chID) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isSeen", true);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelReaded : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Writes readTime only for a non-empty channel id and a readTime above 0, so 0 or negative
     * times never overwrite a stored value. Unlike updateReadTime, it leaves newCount alone.
     */
    public void updateChannelLastReadTime(String chID, Long readTime) {
        if (Guava.Strings.isNullOrEmpty(chID) == false && readTime > 0) {
            try {
                UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
                builder.updateColumnValue("readTime", readTime);
                builder.where().eq("channelID", chID);
                builder.update();
            } catch (java.sql.SQLException e) {
                JKLog.e(TAG, "updateChannelLastReadTime : " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores searchContent as given; updateAllSearchContent calls this once per channel with
     * either the built text or an empty string.
     */
    public void updateChannelSearchContent(String chID, String searchContent) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("searchContent", searchContent);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelSearchContent : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * text must be non-null, because replace is called on it first. Each single quote is doubled
     * before the value goes to the update builder, so it's arrives as it''s. An empty draft only
     * clears inputField and leaves lastMessageTime as it was.
     */
    public void updateInputField(String channelID, String text, long time) {
        try {
            text = text.replace("'", "''");
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("inputField", text);
            if (Guava.Strings.isNullOrEmpty(text) == false) {

                //有輸入內容,則要更新 last time才能被排序到前面
                builder.updateColumnValue("lastMessageTime", time);
            }
            builder.where().eq("channelID", channelID);
            builder.update();
        } catch (SQLException e) {
            JKLog.e(TAG, "updateInputField : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Needs non-empty chID and userID; otherwise it returns false without a query. A null or empty
     * nickname is stored as an empty string. Unlike updateMemberInfo, it does not refresh
     * mCacheNickname.
     */
    public boolean updateChNickname(String chID, String userID, String chNickname) {
        try {
            if (Guava.Strings.isNullOrEmpty(chID) == false && Guava.Strings.isNullOrEmpty(userID) == false) {

                UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
                if (Guava.Strings.isNullOrEmpty(chNickname) == false)
                    builder.updateColumnValue(ChannelMemberEntity.NICK_NAME, chNickname);
                else
                    builder.updateColumnValue(ChannelMemberEntity.NICK_NAME, "");
                builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
                if (builder.update() > 0) {
                    return true;
                }
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChNickname : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same id checks and nickname rule as updateChNickname. The two Boolean flags are written only
     * when non-null, and true means a member row changed.
     */
    public boolean updateMemberProfileInfo(String chID, String userID, String nickname, Boolean isChNickname, Boolean isChImage) {
        try {
            if (Guava.Strings.isNullOrEmpty(chID) == false && Guava.Strings.isNullOrEmpty(userID) == false) {

                UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
                if (Guava.Strings.isNullOrEmpty(nickname) == false) {
                    builder.updateColumnValue(ChannelMemberEntity.NICK_NAME, nickname);
                } else {
                    builder.updateColumnValue(ChannelMemberEntity.NICK_NAME, "");
                }

                if (isChNickname != null) {
                    builder.updateColumnValue(ChannelMemberEntity.IS_CH_NICKNAME, isChNickname);
                }

                if (isChImage != null) {
                    builder.updateColumnValue(ChannelMemberEntity.IS_CH_PROFILE_IMAGE, isChImage);
                }

                builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
                if (builder.update() > 0) {
                    return true;
                }
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMemberProfileInfo : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the nickname of the first member row for the user in the channel and caches it under
     * chID+userID. Empty ids, no row or a query error give an empty string, and that case is not
     * cached.
     */
    public String getChannelNicknameByUserID(String userID, String chID) {

        if (Guava.Strings.isNullOrEmpty(userID) || Guava.Strings.isNullOrEmpty(chID))
        {
            return "";
        }

        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.USER_ID, userID).and().eq(ChannelMemberEntity.CHANNEL_ID,chID);
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {

                String nickname = item.get(0).getNickname();
                mCacheNickname.put(chID + userID, nickname);
                return nickname;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelNicknameByUserID : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The phone number goes through messageEncode before the comparison, matching how
     * updateMemberInfo stores PHONE_NUMBER. The cache key uses the raw number, as
     * chID+phonenumber.
     */
    public String getChannelNicknameByPhoneNumber(String phonenumber, String chID) {

        if (Guava.Strings.isNullOrEmpty(phonenumber) || Guava.Strings.isNullOrEmpty(chID))
        {
            return "";
        }

        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.PHONE_NUMBER, MessageEncryptUtil.messageEncode(phonenumber)).and().eq(ChannelMemberEntity.CHANNEL_ID,chID);
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {

                String nickname = item.get(0).getNickname();
                mCacheNickname.put(chID+phonenumber, nickname);
                return nickname;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelNicknameByPhoneNumber : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Searches all channels for the user's rows whose IS_CH_NICKNAME is false and returns the
     * first one's nickname. Row order is not set, so if the values differ across channels any of
     * them can come back. The result is cached under the bare userID.
     */
    public String getNicknameByUserID(String userID) {
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.USER_ID, userID).and().eq(ChannelMemberEntity.IS_CH_NICKNAME,false);
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {

                String nickname = item.get(0).getNickname();
                mCacheNickname.put(userID, nickname);
                return nickname;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getNicknameByUserID : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Phone form of getNicknameByUserID: the number is encoded for the lookup, and the raw number
     * is the cache key.
     */
    public String getNicknameByPhoneNumber(String phoneNumber) {
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.PHONE_NUMBER, MessageEncryptUtil.messageEncode(phoneNumber)).and().eq(ChannelMemberEntity.IS_CH_NICKNAME,false);
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {

                String nickname = item.get(0).getNickname();
                mCacheNickname.put(phoneNumber, nickname);
                return nickname;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getNicknameByPhoneNumber : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Finds the first UserInfo row whose PHONE_NUMBER equals the messageEncode form of the
     * argument; an empty string means no match or an error.
     */
    public String getUserID(String phoneNumber) {
        try {
            QueryBuilder builder = getUserInfoDao().queryBuilder();
            Where where = builder.where();
            where.eq(UserInfoEntity.PHONE_NUMBER, MessageEncryptUtil.messageEncode(phoneNumber));
            List<UserInfoEntity> item = getUserInfoDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {
                return item.get(0).getUserID();
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getUserID : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the nickname to every membership row of the user across channels, except rows flagged
     * IS_CH_NICKNAME, which keep their own nickname. The cache entry under the bare userID is
     * refreshed when the update reports matched rows.
     */
    public void updateMemberGlobalNickname(String userID, String nickname) {
        try {
            UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
                builder.updateColumnValue(ChannelMemberEntity.NICK_NAME, nickname);

            builder.where().eq(ChannelMemberEntity.USER_ID, userID).and().eq(ChannelMemberEntity.IS_CH_NICKNAME, false);
            builder.update();

            int count = builder.update();

            if (count > 0)
            {
                if (mCacheNickname != null)
                {
                    mCacheNickname.put(userID, nickname);
                }
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMemberGlobalNickname : " + e.toString());
            e.printStackTrace();
        }
    }

    public void updateMemberLastReadTime(String chID, String userID, Long readtime) {
        try {
            UpdateBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().updateBuilder();
            builder.updateColumnValue(ChannelMemberEntity.LAST_READ_TIME, readtime);
            builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMemberLastReadTime : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the member's LAST_READ_TIME for the channel, or 0 for empty ids, an unknown pair or
     * an error. updateMemberLastReadTime and updateReadTime write this value.
     */
    public long getMemberLastReadTime(String chID, String userID) {

        if (Guava.Strings.isNullOrEmpty(chID) || Guava.Strings.isNullOrEmpty(userID))
        {
            return 0L;
        }

        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {
                return item.get(0).getLastReadTime();
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMemberLastReadTime : " + e.toString());
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Sets newCount outright. getAllUnreadMessageCount sums this column, and
     * deleteAllChannelLastMessage and updateReadTime reset it to 0.
     */
    public void updateChannelNewCount(String chID, int newCount) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("newCount", newCount);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelNewCount : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Targets rows by MSG_ID, so once updateMessageByTransID has swapped the id, the new id must
     * be passed here.
     */
    public void updateMessageExtInfo(String msgID, String extInfo) {
        try {
            UpdateBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().updateBuilder();
            builder.updateColumnValue(ChannelMessageEntity.EXT_INFO, extInfo);
            builder.where().eq(ChannelMessageEntity.MSG_ID, msgID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateTransStatus : " + e.toString());
            e.printStackTrace();
        }
    }

    //群組列表
    public List<ChannelEntity> getAcceptedGroups(String keyword) {
        // Only these three channel types count as groups in this query.
        List<ChannelType> inList = new ArrayList<ChannelType>();
        inList.add(ChannelType.GROUP);
        inList.add(ChannelType.ENTERPRISE);
        inList.add(ChannelType.COMPANY_ENTERPRISE);

        List<ChannelEntity> result = new ArrayList<ChannelEntity>();
        // A null keyword becomes empty, and the value is wrapped as %keyword% for a LIKE substring
        // match. An empty keyword gives %% and so keeps every row with a non-null subject. A % or
        // _ inside the keyword acts as a wildcard.
        keyword = keyword != null ? keyword : "";
        String regex = "%" + keyword + "%";
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            Where<ChannelEntity, String> where = builder.where();
            where.like("subject", regex).and().ge("roleID", ChannelRole.PARTICIPANT.getValue());
            where.and().in("chType", inList);
            // Sorted by channel type first, then by subject, both ascending.
            builder.orderBy("chType", true);
            builder.orderBy("subject", true);
            // On a query error the empty list created above is returned, never null.
            result = getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAcceptedGroups : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    //等待中的群組列表
    public List<ChannelEntity> getPendingGroups(String keyword) {
        // Same keyword handling as getAcceptedGroups, but only for GROUP channels whose roleID is
        // exactly INVITED, sorted by subject.
        List<ChannelEntity> result = new ArrayList<ChannelEntity>();
        keyword = keyword != null ? keyword : "";
        String regex = "%" + keyword + "%";
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            Where<ChannelEntity, String> where = builder.where();
            where.like("subject", regex).and().eq("roleID", ChannelRole.INVITED.getValue());
            where.and().eq("chType", ChannelType.GROUP);

            builder.orderBy("subject", true);
            result = getChannelDao().query(builder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG, "getAcceptedGroups : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    //塞選聊天列表
    public List<ChannelEntity> getChatList() {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            // The clause calls below combine three tests: lastMessageTime above 0, a role floor
            // that depends on the type (INVITED for MEETING channels, PARTICIPANT for the rest)
            // and the not-deleted flag. ORMLite's varargs and() and or() consume the clauses
            // created as their arguments from its clause stack. The call order therefore shapes
            // the SQL and must be kept when editing.
            Where<ChannelEntity, String> where = builder.where();
            where.gt("lastMessageTime", 0L).and();
            where.or(
                    where.and(
                            where.ne("chType", ChannelType.MEETING),
                            where.ge("roleID", ChannelRole.PARTICIPANT.getValue())
                    ),
                    where.and(
                            where.eq("chType", ChannelType.MEETING),
                            where.ge("roleID", ChannelRole.INVITED.getValue())
                    )
            );
            where.and().eq("isDeleteChannel", false);
            // Newest activity first; updateInputField and updateChannelLastMessage move a channel
            // up by raising lastMessageTime.
            builder.orderBy("lastMessageTime", false);
            return getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChatList : " + e.toString());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            JKLog.e(TAG, "getChatList : " + e.toString());

            System.gc();
        }
        return null;
    }

    //新增或更新群組
    public boolean createOrUpdateChannel(ChannelEntity item) {
        try {
            // ORMLite inserts when no row has the entity's id and updates otherwise; the method
            // returns true when either step reports a change.
            Dao.CreateOrUpdateStatus result = getChannelDao().createOrUpdate(item);
            if (result.isCreated() || result.isUpdated())
            {
                return true;
            }

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "createOrUpdateChannel : " + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the latest message summary for the channel and clears isDeleteChannel. A soft-deleted
     * channel can therefore reappear in getChatList when a new message is recorded with
     * lastMessageTime above 0.
     */
    public void updateChannelLastMessage(String chID, String msgContent, Long lastMessageTime, int msgType, String Sender, String senderNickname) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();

            builder.updateColumnValue("lastMessage", msgContent);
            builder.updateColumnValue("lastMessageTime", lastMessageTime);
            builder.updateColumnValue("msgType", msgType);
            builder.updateColumnValue("sender", Sender);
            builder.updateColumnValue("lastMsgSenderNickname", senderNickname);
            builder.updateColumnValue("isDeleteChannel", false);

            builder.where().eq("channelID", chID);
            builder.update();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelLastMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Duration is endTime minus the send time of the first type-2021 message found in the channel.
     * With no such message the start defaults to endTime, giving 0. For a start of 1,000 and an
     * end of 61,000 the stored value is 60,000, in the same unit as SEND_TIME. queryForFirst has
     * no ordering here, so with several such messages the database picks which one is used.
     */
    public void updateMeetingDurationTime(String chID, long endTime){
        try {
            //抓取上一次時間
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.MSG_TYPE, 2021);
            ChannelMessageEntity item = getChannelMessageDao().queryForFirst(builder.prepare());
            long startTime = endTime;
            if (item != null) startTime = item.getSendTime();
            //計算持續時間
            long meetingDurationTime = endTime - startTime;
            //儲存資料
            UpdateBuilder<ChannelEntity, String> updateBuilder = getChannelDao().updateBuilder();
            updateBuilder.updateColumnValue(ChannelEntity.MEETING_DURATION_TIME, meetingDurationTime);
            updateBuilder.where().eq("channelID", chID);
            updateBuilder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMeetingDurationTime : " + e.toString());
            e.printStackTrace();
        }
    }

    public void updateMeetingStatus(String chID, int status){
        // Reads the current status first, so a missing channel returns without writing anything.
        ChannelEntity Entity = getChannelEntity(chID);
        if (null == Entity){
            return ;
        }

        // 目前狀態為2且新狀態為3時, 改存為4
        if(2 == Entity.getMeetingStatus() && 3 == status) {
            status = 4;
        }

        // Any other pair of values is stored as given; for example, a current status of 1 with a
        // new status of 3 stores 3.
        try {
            UpdateBuilder<ChannelEntity, String> updateBuilder = getChannelDao().updateBuilder();
            updateBuilder.updateColumnValue(ChannelEntity.MEETING_STATUS, status);
            updateBuilder.where().eq("channelID", chID);
            updateBuilder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateMeetingDurationTime : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns every channel row, including deleted and role-less ones; null rather than an empty
     * list signals an SQL error.
     */
    public List<ChannelEntity> getAllChannelList() {
        try {
            return getChannelDao().queryForAll();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAllChannelList : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Channels not flagged deleted and with roleID at least PARTICIPANT; null on error.
     */
    public List<ChannelEntity> getAvailableChannelList() {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().eq("isDeleteChannel", false).and().ge("roleID", ChannelRole.PARTICIPANT.getValue());
            return getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAvailableChannelList : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches either of the two company types, with no deleted or role filter.
     */
    public List<ChannelEntity> getAllCompanyChannelList() {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().eq("chType", ChannelType.COMPANY_ENTERPRISE).or().eq("chType", ChannelType.COMPANY_SINGLE);
            return getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAllChannelList : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes on the null-on-error result of getAllChannelList, so callers can tell an error from
     * an empty table.
     */
    public List<String> getAllChannelIds() {

        List<String> result = null;
        List<ChannelEntity> list = getAllChannelList();
        if (list == null) {
            return null;
        }

        result = new ArrayList<String>();
        for (ChannelEntity item : list) {
            result.add(item.getChannelID());
        }
        return result;
    }

    /**
     * Ids from getAvailableChannelList in the same order, or null on error.
     */
    public List<String> getAvailableChannelIds() {
        List<String> result = null;
        List<ChannelEntity> list = getAvailableChannelList();
        if (list == null) {
            return null;
        }

        result = new ArrayList<String>();
        for (ChannelEntity item : list) {
            result.add(item.getChannelID());
        }
        return result;
    }

    /**
     * Every channel of one type, unsorted and with no role or deleted filter.
     */
    public List<ChannelEntity> getChannelListByChType(ChannelType chType) {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().eq("chType", chType);
            return getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getCorpChannelList : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same type filter as getChannelListByChType, sorted by corpID and then subject.
     */
    public List<ChannelEntity> getChannelByCHType(ChannelType chType) {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().eq("chType", chType);
            builder.orderBy("corpID", true).orderBy("subject", true);
            return getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelByCHType : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This list overload filters differently: it accepts any of the given types, requires roleID
     * at least PARTICIPANT, and leaves the rows unsorted.
     */
    public List<ChannelEntity> getChannelByCHType(List<ChannelType> chTypes) {
        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().in("chType", chTypes).and().ge("roleID", ChannelRole.PARTICIPANT.getValue());
            return getChannelDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelsByCHType : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ids from getChannelListByChType, or null when that query failed.
     */
    public List<String> getChannelIdsByChType(ChannelType chType) {
        List<String> result = null;
        List<ChannelEntity> list = getChannelListByChType(chType);
        if (list == null) {
            return null;
        }

        result = new ArrayList<String>();
        for (ChannelEntity item : list) {
            result.add(item.getChannelID());
        }
        return result;
    }

    /**
     * Looks up by primary key; returns null both when the id is unknown and when the query fails.
     */
    public ChannelEntity getChannelEntity(String chID) {
        ChannelEntity chItem = null;
        try {
            chItem = getChannelDao().queryForId(chID);
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelEntity : " + e.toString());
            e.printStackTrace();
        }
        return chItem;
    }

    /**
     * The cache is refreshed only when the update reports a changed row, so an unknown channel id
     * is never cached.
     */
    public void setChannelRingToneID(String chID, String id) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("ringToneID", id);
            builder.where().eq("channelID", chID);
            builder.update();
            int result = builder.update();
            if (result > 0)
            {
                if (mCacheRingToneID != null)
                {
                    mCacheRingToneID.put(chID, id);
                }
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "setChannelRingToneID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Serves from mCacheRingToneID first; on a miss it reads the channel row and caches its ring
     * tone id. A null ring tone is cached as null, which the next get treats as a miss, so such
     * channels are read from the table each time. An unknown channel or an error returns an empty
     * string.
     */
    public String getRingToneIdByChannel(String chID)
    {
        String result = "";

        if (mCacheRingToneID != null)
        {
            String ringTone = mCacheRingToneID.get(chID);
            if (ringTone != null)
            {
                return ringTone;
            }
        }

        try {
            QueryBuilder<ChannelEntity, String> builder = getChannelDao().queryBuilder();
            builder.where().eq("channelID", chID);
            List<ChannelEntity> item = getChannelDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {
                String ringtoneID = item.get(0).getRingToneID();
                mCacheRingToneID.put(chID, ringtoneID);
                return ringtoneID;
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getRingToneIdByChannel : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    public void updateChannelBackImageID(String chID, String model) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("profileBackImageID", model);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelBackImageID : " + e.toString());
            e.printStackTrace();
        }
    }

    public void updateChannelFavorite(String chID, boolean isFavarite) {
        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("isFavorite", isFavarite);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelBackImageID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * subject must be non-null, and single quotes are doubled before the update, as in
     * updateInputField.
     */
    public void updateChannelSubject(String chID, String subject) {
        try {
            subject = subject.replace("'", "''");
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("subject", subject);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelSubject : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * An empty channel id returns without a query; getChannelVoteMarkTS reads the value back.
     */
    public void updateChannelVoteMarkTS(String chID, Long voteMarkTS) {
        if (Guava.Strings.isNullOrEmpty(chID)) {
            return;
        }

        try {
            UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
            builder.updateColumnValue("voteMarkTS", voteMarkTS);
            builder.where().eq("channelID", chID);
            builder.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateChannelVoteMarkTS : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Keeps members of the channel whose AFFID lies between a floor and isEnterprise, both bounds
     * inclusive, so isEnterprise acts as the upper AFFID limit. The floor is INVITED for MEETING
     * channels and PARTICIPANT for others. An SQL error yields an empty list.
     */
    public List<ChannelMemberEntity> getAcceptedMembers(String chID, long isEnterprise) {
        ChannelEntity chitem = getChannelEntity(chID);
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.eq(ChannelMemberEntity.CHANNEL_ID, chID);
            // chitem comes from getChannelEntity and is null when the channel id is unknown or the
            // query fails; the participant filter is then used.
            if (chitem != null && ChannelType.MEETING == chitem.getChType())
            {
                where.and().ge(ChannelMemberEntity.AFFID, ChannelRole.INVITED.getValue());
            }
            else
            {
                where.and().ge(ChannelMemberEntity.AFFID, ChannelRole.PARTICIPANT.getValue());
            }

            where.and().le(ChannelMemberEntity.AFFID, isEnterprise);
            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAcceptedMembers : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    /**
     * Returns the first member row for the pair, or null when none exists or the query fails;
     * isChannelMemberExist builds on this.
     */
    public ChannelMemberEntity getChannelMemberByID(String chID, String userID) {
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);

            return getChannelMemberDao().queryForFirst(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getChannelMemberByID : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects getPhoneNumberPlain for each member that getMembersByChannel returns, meaning AFFID
     * from INVITED to isEnterprise. The set drops duplicates, and an empty set means no members or
     * a query error.
     */
    public Set<String> getMemberPhoneNumbersByChannel(String chID, long isEnterprise) {
        Set<String> result = new HashSet<String>();
        List<ChannelMemberEntity> members = getMembersByChannel(chID, isEnterprise);
        if (members == null || members.isEmpty()) {
            return result;
        }

        result = new HashSet<String>();
        for (ChannelMemberEntity member : members) {
            result.add(member.getPhoneNumberPlain());
        }
        return result;
    }

    /**
     * Same member selection as getMemberPhoneNumbersByChannel, collecting user ids instead.
     */
    public Set<String> getMemberUserIDsByChannel(String chID, long isEnterprise) {
        Set<String> result = new HashSet<String>();
        List<ChannelMemberEntity> members = getMembersByChannel(chID, isEnterprise);
        if (members == null || members.isEmpty()) {
            return result;
        }

        result = new HashSet<String>();
        for (ChannelMemberEntity member : members) {
            result.add(member.getUserID());
        }
        return result;
    }

    /**
     * User ids of every member row of the channel, with no role filter; the result is a list, so
     * duplicates are kept.
     */
    public List<String> getAllMemberUserIDsByChannel(String chID) {
        List<String> result = new ArrayList<String>();
        List<ChannelMemberEntity> members = getAllMembersByChannel(chID);
        if (members == null || members.isEmpty()) {
            return result;
        }

        result = new ArrayList<String>();
        for (ChannelMemberEntity item : members) {
            result.add(item.getUserID());
        }
        return result;
    }

    /**
     * Members with AFFID from INVITED up to isEnterprise, inclusive. That floor is lower than the
     * one getAcceptedMembers uses for non-meeting channels.
     */
    public List<ChannelMemberEntity> getMembersByChannel(String chID, long isEnterprise) {
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.eq(ChannelMemberEntity.CHANNEL_ID, chID);
            where.and().ge(ChannelMemberEntity.AFFID, ChannelRole.INVITED.getValue());
            where.and().le(ChannelMemberEntity.AFFID, isEnterprise);
            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMembersByChannel : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    /**
     * All member rows of the channel except the one whose USER_ID equals
     * JuikerAccount.getUserID(), with no role filter.
     */
    public List<ChannelMemberEntity> getMembersExclusiveSelfByChannel(String chID) {
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.not().eq(ChannelMemberEntity.USER_ID, JuikerAccount.getUserID()).and().eq(ChannelMemberEntity.CHANNEL_ID, chID);
            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMembersByChannel : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    /**
     * Like getMembersExclusiveSelfByChannel, limited to AFFID from PARTICIPANT up to isEnterprise.
     */
    public List<ChannelMemberEntity> getAcceptedMembersExclusiveSelf(String chID, long isEnterprise) {
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.not().eq(ChannelMemberEntity.USER_ID, JuikerAccount.getUserID()).and().eq(ChannelMemberEntity.CHANNEL_ID, chID);
            where.and().ge(ChannelMemberEntity.AFFID, ChannelRole.PARTICIPANT.getValue());
            where.and().le(ChannelMemberEntity.AFFID, isEnterprise);
            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAcceptedMembersExclusiveSelf : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    public List<ChannelMemberEntity> getAllMembersByChannel(String chID) {
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.eq(ChannelMemberEntity.CHANNEL_ID, chID);
            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAllMembersByChannel : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    /**
     * Lists other members who count as having read up to lastRead. They joined at or before it,
     * their LAST_READ_TIME is at or after it, and their AFFID is at most enterprise, with no lower
     * role bound. With lastRead 500, a member who joined at 400 and read at 600 is included; one
     * who joined at 600 is not.
     */
    public List<ChannelMemberEntity> getReadMember(String chID, long lastRead, long enterprise) {
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.not().eq(ChannelMemberEntity.USER_ID, JuikerAccount.getUserID()).and().eq(ChannelMemberEntity.CHANNEL_ID, chID);
            where.and().le(ChannelMemberEntity.JOIN_TIME, lastRead);
            where.and().ge(ChannelMemberEntity.LAST_READ_TIME, lastRead);
            where.and().le(ChannelMemberEntity.AFFID, enterprise);

            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getReadMember : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    /**
     * Inserts only when no row has the entity's id; errors are logged.
     */
    public void createChannelMember(ChannelMemberEntity item) {
        try {
            getChannelMemberDao().createIfNotExists(item);
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "createOrUpdateChannelMember : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Existence is decided by the channel and user pair, but Dao.update matches the row by the
     * entity's id field. The item should therefore carry the stored row's id for the update to
     * reach it.
     */
    public void createOrUpdateChannelMember(ChannelMemberEntity item) {
        try {
            if (isChannelMemberExist(item)) {
                getChannelMemberDao().update(item);
            } else {
                getChannelMemberDao().createIfNotExists(item);
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "createOrUpdateChannelMember : " + e.toString());
            e.printStackTrace();
        }
    }

    public void createOrUpdateMessage(ChannelMessageEntity item) {
        try {
            // Inserts or updates, keyed by the message's DAO id, msgID.
            getChannelMessageDao().createOrUpdate(item);
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "createOrUpdateMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    public void createOrUpdateUserInfo(UserInfoEntity item) {
        try {
            // Inserts or updates, keyed by the user info's DAO id.
            getUserInfoDao().createOrUpdate(item);
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "createOrUpdateUserInfo : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * userID must be non-null, because equals is called on it. When it matches the logged-in
     * username, the channel's readTime is set and newCount is reset to 0 as well. For any user,
     * the member row's LAST_READ_TIME is updated. The two updates are separate statements, so the
     * first can succeed while the second fails.
     */
    public void updateReadTime(String chID, String userID, long time) {
        try {
            if (userID.equals(JuikerAccount.getUsername())){
                UpdateBuilder<ChannelEntity, String> builder = getChannelDao().updateBuilder();
                builder.updateColumnValue("readTime", time);
                builder.updateColumnValue("newCount", 0);
                builder.where().eq("channelID", chID);
                builder.update();
            }
            UpdateBuilder<ChannelMemberEntity, Integer> builder2 = getChannelMemberDao().updateBuilder();
            builder2.updateColumnValue(ChannelMemberEntity.LAST_READ_TIME, time);
            builder2.where().eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.USER_ID, userID);
            builder2.update();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "updateReadMessage : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Counts the channel's messages with send status 3; returns 0 on error.
     */
    public long getSendFailedMessageCount(String chID) {
        long result = 0;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.SEND_STATUS, 3);
            result = builder.countOf();
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getSendFailedMessageCount : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the channel's messages whose type is in isMonitoringRange (221 to 224) and whose
     * send status is anything but 2. They are sorted by send time in the requested direction; null
     * on error.
     */
    public List<ChannelMessageEntity> getSystemSendFailedMessages(String chID, boolean isAsc) {
        {
            JKLog.d(TAG, "getSendFailedMessages : " + chID + ", asc = " + isAsc);
            List<ChannelMessageEntity> result = null;
            try {
                QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
                builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().in(ChannelMessageEntity.MSG_TYPE, this.isMonitoringRange).and().ne(ChannelMessageEntity.SEND_STATUS, 2);
                builder.orderBy(ChannelMessageEntity.SEND_TIME, isAsc);
                result = getChannelMessageDao().query(builder.prepare());

            } catch (java.sql.SQLException e) {
                JKLog.e(TAG, "getSendFailedMessages : " + e.toString());
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * outbox writes status 1, so this returns locally created messages from all channels that have
     * not yet moved to another status.
     */
    public List<ChannelMessageEntity> getSendingMessages() {
        JKLog.d(TAG, "getSendingMessages ");
        List<ChannelMessageEntity> result = null;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.SEND_STATUS, 1);
            result = getChannelMessageDao().query(builder.prepare());

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getSendingMessages : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Primary-key lookup by msgID; null when the row is missing or on error.
     */
    public ChannelMessageEntity getMessage(String msgID) {
        ChannelMessageEntity result = null;
        try {
            result = getChannelMessageDao().queryForId(msgID);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * time is a row limit, not a timestamp: values above 0 cap the result, and 0 or less returns
     * all rows. With isASC false and time 20, this yields the 20 most recent non-deleted messages,
     * newest first, of any send status. time is unboxed, so it must be non-null.
     */
    public List<ChannelMessageEntity> getAllMessages(String chID, boolean isASC, Long time) {
        JKLog.d(TAG, "getMessages : " + chID + ", rawnum = " + time + ", asc = " + isASC);
        List<ChannelMessageEntity> result = null;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.IS_DELETE_MESSAGE, false);
            builder.orderBy(ChannelMessageEntity.SEND_TIME, isASC);
            if (time > 0) {
                builder.limit(time);
            }
            result = getChannelMessageDao().query(builder.prepare());

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMessages : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as getAllMessages, but restricted to send status 2.
     */
    public List<ChannelMessageEntity> getMessages(String chID, boolean isASC, Long time) {
        JKLog.d(TAG, "getMessages : " + chID + ", rawnum = " + time + ", asc = " + isASC);
        List<ChannelMessageEntity> result = null;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.IS_DELETE_MESSAGE, false).and().eq(ChannelMessageEntity.SEND_STATUS, 2);
            builder.orderBy(ChannelMessageEntity.SEND_TIME, isASC);
            if (time > 0) {
                builder.limit(time);
            }
            List<ChannelMessageEntity> query = getChannelMessageDao().query(builder.prepare());
            result = query;

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMessages : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Here time is a lower bound: only messages sent strictly after it are returned, so a message
     * at exactly time is excluded. sortField goes straight to orderBy as a column name.
     */
    public List<ChannelMessageEntity> getMessagesByType(String chID, int msgType, boolean isASC, Long time, String sortField) {
        JKLog.d(TAG, "getMessages : " + chID + ", msgType = " + msgType + ", asc = " + isASC + ", fromTime = " + time);
        List<ChannelMessageEntity> result = null;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.MSG_TYPE, msgType)
                    .and().gt(ChannelMessageEntity.SEND_TIME, time);

            builder.orderBy(sortField, isASC);
            result = getChannelMessageDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMessages : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created on the first call and reused afterwards; every DAO getter below follows this
     * pattern.
     */
    public Dao<ChannelEntity, String> getChannelDao() throws java.sql.SQLException {
        if (null == channelDao) {
            channelDao = getDao(ChannelEntity.class);
        }
        return channelDao;
    }


    public Dao<MarkReadEntity, String> getMarkReadDao() throws java.sql.SQLException {
        if (null == markReadDao) {
            markReadDao = getDao(MarkReadEntity.class);
        }
        return markReadDao;
    }

    public Dao<ChannelMemberEntity, Integer> getChannelMemberDao() throws java.sql.SQLException {
        if (null == channelMemberDao) {
            channelMemberDao = getDao(ChannelMemberEntity.class);
        }
        return channelMemberDao;
    }

    public Dao<ChannelMessageEntity, String> getChannelMessageDao() throws java.sql.SQLException {
        if (null == channelMessageDao) {
            channelMessageDao = getDao(ChannelMessageEntity.class);
        }
        return channelMessageDao;
    }

    public Dao<UserInfoEntity, String> getUserInfoDao() throws java.sql.SQLException {
        if (null == userInfoDao) {
            userInfoDao = getDao(UserInfoEntity.class);
        }
        return userInfoDao;
    }

    public Dao<StickerHistoryEntity, String> getStickerHistoryDao() throws java.sql.SQLException {
        if (null == stickerHistoryDao) {
            stickerHistoryDao = getDao(StickerHistoryEntity.class);
        }
        return stickerHistoryDao;
    }

    public Dao<VoteEntity, String> getVoteDao() throws java.sql.SQLException {
        if (null == voteDao) {
            voteDao = getDao(VoteEntity.class);
        }
        return voteDao;
    }

    public Dao<VoteOptionEntity, Integer> getVoteOptionDao() throws java.sql.SQLException {
        if (null == voteOptionDao) {
            voteOptionDao = getDao(VoteOptionEntity.class);
        }
        return voteOptionDao;
    }

    public Dao<ScheduleMessageEntity, String> getScheduleMessageDao() throws java.sql.SQLException {
        if (null == scheduleMessageDao) {
            scheduleMessageDao = getDao(ScheduleMessageEntity.class);
        }
        return scheduleMessageDao;
    }

    public Dao<ScheduleChannelEntity, Integer> getScheduleChannelDao() throws java.sql.SQLException {
        if (null == scheduleChannelDao) {
            scheduleChannelDao = getDao(ScheduleChannelEntity.class);
        }
        return scheduleChannelDao;
    }

    public Dao<ScheduleCreateFailEntity, String> getScheduleCreateFailDao() throws java.sql.SQLException {
        if (null == scheduleCreateFailDao) {
            scheduleCreateFailDao = getDao(ScheduleCreateFailEntity.class);
        }
        return scheduleCreateFailDao;
    }

    public Dao<PhoneDataEntity, String> getPhoneDataDao() throws java.sql.SQLException {
        if (null == phoneDataDao) {
            phoneDataDao = getDao(PhoneDataEntity.class);
        }
        return phoneDataDao;
    }

    public Dao<CompanyPhoneDataEntity, String> getCompanyPhoneDataDao() throws java.sql.SQLException {
        if (null == companyPhoneDataDao) {
            companyPhoneDataDao = getDao(CompanyPhoneDataEntity.class);
        }
        return companyPhoneDataDao;
    }

    public Dao<PhoneInfoEntity, String> getPhoneInfoDao() throws java.sql.SQLException {
        if (null == phoneInfoDao) {
            phoneInfoDao = getDao(PhoneInfoEntity.class);
        }
        return phoneInfoDao;
    }

    public Dao<NpStateEntity, String> getNpStateDao() throws java.sql.SQLException {
        if (null == npStateDao) {
            npStateDao = getDao(NpStateEntity.class);
        }
        return npStateDao;
    }

    /**
     * Reads the phone number on the UserInfo row for the id; no row or an error gives an empty
     * string.
     */
    public String getPhoneNumber(String userID) {
        try {
            QueryBuilder<UserInfoEntity, String> builder = getUserInfoDao().queryBuilder();
            builder.where().eq("userID", userID);
            List<UserInfoEntity> result = getUserInfoDao().query(builder.prepare());
            if (result != null && !result.isEmpty()) {
                return result.get(0).getPhoneNumber();
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getPhoneNumber : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the first membership row of the user from any channel and returns its
     * getPhoneNumberPlain value.
     */
    public String getPhoneNumberFromMember(String userID) {
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.USER_ID, userID);
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {
                return item.get(0).getPhoneNumberPlain();
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getPhoneNumberFromMember : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Encodes the number the same way updateMemberInfo stores it and returns the user id of the
     * first matching member row.
     */
    public String getUserIDFromMember(String phonenumber) {
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            builder.where().eq(ChannelMemberEntity.PHONE_NUMBER, MessageEncryptUtil.messageEncode(phonenumber));
            List<ChannelMemberEntity> item = getChannelMemberDao().query(builder.prepare());
            if (item != null && !item.isEmpty()) {
                return item.get(0).getUserID();
            }
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getUserIDFromMember : " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Oldest non-deleted message sent strictly after time. Paired with getLastReadMessage, it
     * splits the channel at the read mark: with time 1000, a message sent at 1000 is the last read
     * one and one sent at 1001 is the first unread.
     */
    public ChannelMessageEntity getFirstUnreadMessage(String chID, Long time) {
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.orderBy(ChannelMessageEntity.SEND_TIME, true);
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.IS_DELETE_MESSAGE, false).and().gt(ChannelMessageEntity.SEND_TIME, time);
            return getChannelMessageDao().queryForFirst(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getLastReadMessage : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Newest non-deleted message sent at or before time; null when none exists or on error.
     */
    public ChannelMessageEntity getLastReadMessage(String chID, Long time) {
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.orderBy(ChannelMessageEntity.SEND_TIME, false);
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.IS_DELETE_MESSAGE, false).and().le(ChannelMessageEntity.SEND_TIME, time);
            return getChannelMessageDao().queryForFirst(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getLastReadMessage : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Newest non-deleted message of the channel, of any status or type.
     */
    public ChannelMessageEntity getLastMessage(String chID) {
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.orderBy(ChannelMessageEntity.SEND_TIME, false);
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.IS_DELETE_MESSAGE, false);
            return getChannelMessageDao().queryForFirst(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getLastMessage : " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts every message row of the channel, including soft-deleted ones and type 99999; returns
     * 0 on error.
     */
    public long getAllMessagesCount(String chID) {
        JKLog.d(TAG, "getAllMessagesCount : " + chID);
        long count = 0L;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            Where<ChannelMessageEntity, String> where = builder.where();
            where.eq(ChannelMessageEntity.CHANNEL_ID, chID);
            builder.countOf();

            count = builder.countOf();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAllMessagesCount : " + e.toString());
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Everything in the channel whose status is not 2, which covers outbox's status 1 and status 3
     * alike, with no soft-delete filter.
     */
    public List<ChannelMessageEntity> getSendFailedAndSendingMessages(String chID, boolean isAsc) {
        JKLog.d(TAG, "getSendFailedMessages : " + chID + ", asc = " + isAsc);
        List<ChannelMessageEntity> result = null;
        try {

            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            Where<ChannelMessageEntity, String> where = builder.where();
            where.eq(ChannelMessageEntity.CHANNEL_ID, chID).and().ne(ChannelMessageEntity.SEND_STATUS, 2);

            builder.orderBy(ChannelMessageEntity.SEND_TIME, isAsc);
            result = getChannelMessageDao().query(builder.prepare());

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getSendFailedMessages : " + e.toString());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Like getMessages, but message types 1000 to 1099 from commandRange are left out. time is
     * again a row limit, with 0 or less meaning no limit.
     */
    public List<ChannelMessageEntity> getChannelMessagesWithoutCommand(String chID, boolean isAsc, Long time, ChannelType chType) {
        JKLog.d(TAG, "getMessages : " + chID + ", rawnum = " + time + ", asc = " + isAsc);
        List<ChannelMessageEntity> result = null;
        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            builder.where().eq(ChannelMessageEntity.CHANNEL_ID, chID).and().eq(ChannelMessageEntity.IS_DELETE_MESSAGE, false).and().notIn(ChannelMessageEntity.MSG_TYPE, commandRange).and().eq(ChannelMessageEntity.SEND_STATUS, 2);
            builder.orderBy(ChannelMessageEntity.SEND_TIME, isAsc);
            if (time > 0) {
                builder.limit(time);
            }

            result = getChannelMessageDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMessages : " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts the channel's status-2 messages sent strictly after time whose type is in 1 to 8 or
     * 101 to 108. between is inclusive, so types 8 and 101 count and 9 does not. Soft-deleted rows
     * are not filtered out. Errors give 0.
     */
    public long getUnreadMessageCount(String chID, long time) {

        try {
            QueryBuilder<ChannelMessageEntity, String> builder = getChannelMessageDao().queryBuilder();
            Where<ChannelMessageEntity, String> where = builder.where();
            where.and(
                    where.eq(ChannelMessageEntity.CHANNEL_ID, chID),
                    where.gt(ChannelMessageEntity.SEND_TIME, time),
                    where.eq(ChannelMessageEntity.SEND_STATUS, 2),
                    where.or(
                            where.between(ChannelMessageEntity.MSG_TYPE, 1, 8),
                            where.between(ChannelMessageEntity.MSG_TYPE, 101, 108)
                    )
            );
            return builder.countOf();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getUnreadMessageCount : " + e.toString());
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sums newCount over channels not flagged deleted whose roleID is at least 4, using raw SQL
     * against the Channel table. The column and table names must therefore match the entity
     * mapping. The row mapper parses the first value column. With no matching channel SUM yields
     * NULL, parseInt fails, and the general catch leaves 0.
     */
    public int getAllUnreadMessageCount() {
        int sum = 0;
        try {
            GenericRawResults<Integer> integerGenericRawResults = getChannelDao().queryRaw("SELECT SUM(newCount) FROM Channel WHERE isDeleteChannel == 0 AND roleID >= 4", new RawRowMapper<Integer>() {
                @Override
                public Integer mapRow(String[] strings, String[] strings1) {
                    return Integer.parseInt(strings1[0]);
                }
            });

            if (null != integerGenericRawResults) {
                sum = integerGenericRawResults.getFirstResult();
                integerGenericRawResults.close();
            }
            JKLog.d(TAG, "unreadCount : " + sum);
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getAllUnreadMessageCount : " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            JKLog.e(TAG, "getAllUnreadMessageCount : " + e.toString());

            e.printStackTrace();
        }
        return sum;
    }

    /**
     * Returns an empty string when the message is missing or carries no transID.
     */
    public String findTransIDByMsgID(String msgID) {
        String tranID = "";
        ChannelMessageEntity item = getMessage(msgID);
        if (item != null && Guava.Strings.isNullOrEmpty(item.getTransID()) == false) {
            tranID = item.getTransID();
        }
        return tranID;
    }

    /**
     * Returns an empty string when the message is missing or has no channel id.
     */
    public String findChannelIDByMsgID(String msgID) {
        String chID = "";
        ChannelMessageEntity item = getMessage(msgID);
        if (item != null && Guava.Strings.isNullOrEmpty(item.getChannelID()) == false) {
            chID = item.getChannelID();
        }
        return chID;
    }

    /**
     * Counts members with AFFID from PARTICIPANT up to isEnterprise by loading the rows and taking
     * the list size; returns 0 on error.
     */
    public int getMemberCount(String chID, long isEnterprise) {
        List<ChannelMemberEntity> itemlist = null;
        int result = 0;
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.eq(ChannelMemberEntity.CHANNEL_ID, chID).and().ge(ChannelMemberEntity.AFFID, ChannelRole.PARTICIPANT.getValue()).and().le(ChannelMemberEntity.AFFID, isEnterprise);
            itemlist = getChannelMemberDao().query(builder.prepare());

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getMemberCount : " + e.toString());
            e.printStackTrace();
        }

        if (itemlist == null) {
            result = 0;
        } else {
            result = itemlist.size();
        }

        return result;
    }

    /**
     * AFFID must equal INVITED and also be at most isEnterprise, so an isEnterprise below
     * INVITED's value returns nothing.
     */
    public List<ChannelMemberEntity> getPendingMembers(String chID, long isEnterprise) {
        List<ChannelMemberEntity> itemlist = new ArrayList<ChannelMemberEntity>();
        try {
            QueryBuilder<ChannelMemberEntity, Integer> builder = getChannelMemberDao().queryBuilder();
            Where<ChannelMemberEntity, Integer> where = builder.where();
            where.eq(ChannelMemberEntity.CHANNEL_ID, chID).and().eq(ChannelMemberEntity.AFFID, ChannelRole.INVITED.getValue()).and().le(ChannelMemberEntity.AFFID, isEnterprise);
            itemlist = getChannelMemberDao().query(builder.prepare());
        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getPendingMembers : " + e.toString());
            e.printStackTrace();
        }
        return itemlist;
    }

    /**
     * Loads every vote with msgType 203 and returns the list size; returns 0 on error.
     */
    public int getSchedueVoteCount() {
        int cnt = 0;
        try {
            QueryBuilder<VoteEntity, String> builder = getVoteDao().queryBuilder();
            Where<VoteEntity, String> where = builder.where();
            where.eq(VoteEntity.MSG_TYPE, 203);
            cnt = builder.query().size();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getSchedueVoteCount : " + e.toString());
            e.printStackTrace();
        }

        return cnt;
    }

    /**
     * Loads every row of the schedule-channel table and returns the count.
     */
    public int getScheduleCount() {
        int cnt = 0;
        try {
            QueryBuilder<ScheduleChannelEntity, Integer> builder = getScheduleChannelDao().queryBuilder();
            cnt = builder.query().size();

        } catch (java.sql.SQLException e) {
            JKLog.e(TAG, "getScheduleCount : " + e.toString());
            e.printStackTrace();
        }

        return cnt;
    }

    /**
     * Holder-class idiom: the JVM initializes this nested class, and so builds the helper, only on
     * the first getInstance call. Class initialization also makes that construction happen once,
     * even with concurrent callers.
     */
    private static class LazyHolder {
        private static final JuikerDB20Helper instance = new JuikerDB20Helper();
    }
}
