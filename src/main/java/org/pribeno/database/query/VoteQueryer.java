/*
 * Gives one shared entry point to the VoteEntity table through the DAO from JuikerDB20Helper,
 * whose id type is String and is looked up with a message id. Its methods write and delete a vote,
 * fetch one by id, list a channel's votes whole or split by close time against the current clock,
 * count them, and update the user's own chosen options. Each call builds its ORMLite statement,
 * runs it at once and swallows any SQLException after logging it, so failures show up only as a
 * null list, a null entity or a zero count.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import org.pribeno.Entity.table.VoteEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.juiker.response.Guava;
import org.pribeno.settings.JKLog;

public class VoteQueryer {
    private static final String TAG = "VoteQueryer";

   /**
    * Holds the single instance, created by the JVM the first time getInstance runs.
    */
   private static class LazyHolder {
       private static final VoteQueryer instance = new VoteQueryer();
   }

   public static VoteQueryer getInstance() {
      return LazyHolder.instance;
   }

   private VoteQueryer() {

   }

    /**
     * Inserts the vote, or replaces the row that has the same id.
     */
    public void createOrUpdateVote(VoteEntity entity) {
        try {
            JuikerDB20Helper.getInstance().getVoteDao().createOrUpdate(entity);
        } catch (SQLException e) {
            JKLog.e(TAG,"createOrUpdateVote : " + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Deletes every vote whose MSG_ID equals msgID.
     */
    public void deleteVoteEntityByMsgID(String msgID){
        try {
            DeleteBuilder<VoteEntity, String> deleteBuilder = JuikerDB20Helper.getInstance().getVoteDao().deleteBuilder();
            deleteBuilder.where().eq(VoteEntity.MSG_ID, msgID);
            JuikerDB20Helper.getInstance().getVoteDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"deleteVoteEntityByMsgID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Lists votes of the channel whose close time is earlier than now, latest-closing first; a
     * vote closing at exactly the current millisecond is in neither this list nor getVotingList,
     * since both comparisons are strict.
     */
    public List<VoteEntity> getClosedList(String chID){
        List<VoteEntity> list = null;
        try {
            QueryBuilder<VoteEntity, String> queryBuilder = JuikerDB20Helper.getInstance().getVoteDao().queryBuilder();
            queryBuilder.where().lt(VoteEntity.TIME_TO_CLOSE_VOTE, System.currentTimeMillis()).and().eq(VoteEntity.CH_ID, chID);
            queryBuilder.orderBy(VoteEntity.TIME_TO_CLOSE_VOTE, false);
            list = JuikerDB20Helper.getInstance().getVoteDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"getClosedList : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counts the channel's votes whose MSG_TYPE is 101; the long from countOf is narrowed to int,
     * and a failure gives 0.
     */
    public int getOngoingAndFinishVoteCount(String chID){
        int count = 0;
        try {
            count = (int)JuikerDB20Helper.getInstance().getVoteDao().queryBuilder().where().eq(VoteEntity.CH_ID, chID).and().eq(VoteEntity.MSG_TYPE, 101).countOf();
        } catch (SQLException e) {
            JKLog.e(TAG,"getOngoingAndFinishVoteCount : " + e.toString());
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts all votes in the channel, with the same int narrowing and 0 on failure.
     */
    public int getVoteCount(String chID) {
        int count = 0;
        try {
            count = (int)JuikerDB20Helper.getInstance().getVoteDao().queryBuilder().where().eq(VoteEntity.CH_ID, chID).countOf();
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteCount : " + e.toString());
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Fetches by primary key, so msgID must be the row id; the result is null when no row exists
     * or the query fails.
     */
    public VoteEntity getVoteEntity(String msgID) {
        VoteEntity entity = null;
        try {
            entity = JuikerDB20Helper.getInstance().getVoteDao().queryForId(msgID);
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteEntity : " + e.toString());
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<VoteEntity> getVoteList() {
        List<VoteEntity> list = null;
        try {
            list = JuikerDB20Helper.getInstance().getVoteDao().queryForAll();
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteList : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists all votes of the channel by close time descending, whether closed or not.
     */
    public List<VoteEntity> getVoteListbyChID(String chID) {
        List<VoteEntity> list = null;
        try {
            QueryBuilder<VoteEntity, String> queryBuilder = JuikerDB20Helper.getInstance().getVoteDao().queryBuilder();
            queryBuilder.where().eq(VoteEntity.CH_ID, chID);
            queryBuilder.orderBy(VoteEntity.TIME_TO_CLOSE_VOTE, false);
            list = JuikerDB20Helper.getInstance().getVoteDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"getVotingList : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists votes of the channel still open, meaning their close time is later than
     * System.currentTimeMillis() at query time, latest-closing first. At now = 1000, a vote
     * closing at 1500 appears here and one closing at 900 appears in getClosedList.
     */
    public List<VoteEntity> getVotingList(String chID) {
        List<VoteEntity> list = null;
        try {
            QueryBuilder<VoteEntity, String> queryBuilder = JuikerDB20Helper.getInstance().getVoteDao().queryBuilder();
            queryBuilder.where().gt(VoteEntity.TIME_TO_CLOSE_VOTE, System.currentTimeMillis()).and().eq(VoteEntity.CH_ID, chID);
            queryBuilder.orderBy(VoteEntity.TIME_TO_CLOSE_VOTE, false);
            list = JuikerDB20Helper.getInstance().getVoteDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"getVotingList : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores the given option string in SELF_VOTE_OPTIONS on the row with this message id; a null
     * or empty id skips the database entirely.
     */
    public void updateSelfVoteOption(String MsgID, String selfVoteOptions){
        if(Guava.Strings.isNullOrEmpty(MsgID)){
            return;
        }
        try {
            UpdateBuilder<VoteEntity, String>  updateBuilder = JuikerDB20Helper.getInstance().getVoteDao().updateBuilder();
            // set the own selected options
            updateBuilder.updateColumnValue(VoteEntity.SELF_VOTE_OPTIONS, selfVoteOptions);
            // only update the row that has this id
            updateBuilder.where().eq(VoteEntity.MSG_ID, MsgID);
            updateBuilder.update();

        } catch (SQLException e) {
            JKLog.e(TAG,"updateSelfVoteOption : " + e.toString());
            e.printStackTrace();
        }
    }
}
