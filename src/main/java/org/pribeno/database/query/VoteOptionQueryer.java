/*
 * Wraps the vote-option DAO from JuikerDB20Helper in one shared instance that creates, reads,
 * updates and deletes VoteOptionEntity rows. Each method fetches the DAO from the helper again,
 * builds an ORMLite query, delete or update where needed, and runs it at once. A SQLException is
 * never rethrown: each method logs it under TAG, prints the stack trace and falls back to a
 * default result, which is nothing done, null, or whatever the method held before the call failed.
 * Options are grouped by PARENT_MSG_ID and found by MSG_ID, which one lookup builds from a message
 * id, an underscore and an option number.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.pribeno.Entity.table.VoteOptionEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.juiker.response.Guava;
import org.pribeno.settings.JKLog;

public class VoteOptionQueryer {
    private static final String TAG = "VoteOptionQueryer";

    /**
     * Holds the single instance, which the JVM creates only when getInstance first touches this
     * holder class.
     */
    private static class LazyHolder {
        private static final VoteOptionQueryer instance = new VoteOptionQueryer();
    }

    public static VoteOptionQueryer getInstance() {
        return LazyHolder.instance;
    }

    private VoteOptionQueryer() {
    }

    /**
     * Deletes the row matching the entity's id; getVoteOptionListByParentMsgID also calls this to
     * purge blank options while it reads.
     */
    public void DeleteVoteOption(VoteOptionEntity entity){
        try {
            JuikerDB20Helper.getInstance().getVoteOptionDao().delete(entity);
        } catch (SQLException e) {
            JKLog.e(TAG,"DeleteVoteOption : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Inserts the entity, or overwrites the row that already has the same id.
     */
    public void createOrUpdateVote(VoteOptionEntity entity){
        try {
            JuikerDB20Helper.getInstance().getVoteOptionDao().createOrUpdate(entity);
        } catch (SQLException e) {
            JKLog.e(TAG,"createOrUpdateVote : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Removes every option whose PARENT_MSG_ID equals msgID in one DELETE statement; an id with no
     * match deletes nothing.
     */
    public void deleteVoteOptionByParentMsgID(String msgID){
        try {
            DeleteBuilder<VoteOptionEntity, Integer> deleteBuilder = JuikerDB20Helper.getInstance().getVoteOptionDao().deleteBuilder();
            deleteBuilder.where().eq(VoteOptionEntity.PARENT_MSG_ID, msgID);
            JuikerDB20Helper.getInstance().getVoteOptionDao().delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"deleteVoteOptionByParentMsgID : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Looks up MSG_ID formed as msgID, an underscore and optionId, so msgID "m7" with optionId 2
     * gives "m7_2". queryForFirst returns null when no row matches, while a SQLException leaves
     * the empty entity built beforehand as the result, so callers may get either.
     */
    public VoteOptionEntity getVoteOptionByMsgID(String msgID, int optionId) {
        VoteOptionEntity entity = new VoteOptionEntity();
        try {
            QueryBuilder<VoteOptionEntity, Integer> queryBuilder = JuikerDB20Helper.getInstance().getVoteOptionDao().queryBuilder();
            queryBuilder.where().eq(VoteOptionEntity.MSG_ID, msgID + "_" + optionId);
            entity = JuikerDB20Helper.getInstance().getVoteOptionDao().queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteOptionByMsgID : " + e.toString());
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Same lookup with msgID used as the whole MSG_ID value, with the same null or empty-entity
     * outcomes.
     */
    public VoteOptionEntity getVoteOptionByMsgID(String msgID) {
        VoteOptionEntity entity = new VoteOptionEntity();
        try {
            QueryBuilder<VoteOptionEntity, Integer> queryBuilder = JuikerDB20Helper.getInstance().getVoteOptionDao().queryBuilder();
            queryBuilder.where().eq(VoteOptionEntity.MSG_ID, msgID );
            entity = JuikerDB20Helper.getInstance().getVoteOptionDao().queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteOptionByMsgID : " + e.toString());
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<VoteOptionEntity> getVoteOptionList(){
        List<VoteOptionEntity> list = null;
        try {
            list = JuikerDB20Helper.getInstance().getVoteOptionDao().queryForAll();
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteOptionList : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the options under a parent message and, as a side effect, deletes from the table any
     * whose message id and content are both null or empty, leaving them out of the result. A
     * failed delete is logged inside DeleteVoteOption and the loop goes on; a failed query gives
     * an empty list.
     */
    public List<VoteOptionEntity> getVoteOptionListByParentMsgID(String msgId){
        List<VoteOptionEntity> list = new ArrayList<VoteOptionEntity>();
        list = new ArrayList<VoteOptionEntity>();
        List<VoteOptionEntity> list2 = new ArrayList<VoteOptionEntity>();
        try {
            QueryBuilder<VoteOptionEntity, Integer> queryBuilder = JuikerDB20Helper.getInstance().getVoteOptionDao().queryBuilder();
            queryBuilder.where().eq(VoteOptionEntity.PARENT_MSG_ID, msgId );
            list2 = JuikerDB20Helper.getInstance().getVoteOptionDao().query(queryBuilder.prepare());
            for(VoteOptionEntity voteOptionEntity : list2){
                if(Guava.Strings.isNullOrEmpty(voteOptionEntity.getMsgID()) && Guava.Strings.isNullOrEmpty(voteOptionEntity.getMsgContent())) {
                    DeleteVoteOption(voteOptionEntity);
                } else {
                    list.add(voteOptionEntity);
                }
            }
        } catch (SQLException e) {
            JKLog.e(TAG,"getVoteOptionListByParentMsgID : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets COUNT to count on every row whose MSG_ID equals MsgID; a null or empty id returns
     * before touching the database, and an id with no row changes nothing.
     */
    public void updateCount(String MsgID, final int count){
        if(Guava.Strings.isNullOrEmpty(MsgID)){
            return;
        }
        try {
            UpdateBuilder<VoteOptionEntity, Integer>  updateBuilder = JuikerDB20Helper.getInstance().getVoteOptionDao().updateBuilder();
            // set the vote count
            updateBuilder.updateColumnValue(VoteOptionEntity.COUNT, count);
            // only update the row that has this id
            updateBuilder.where().eq(VoteOptionEntity.MSG_ID, MsgID);
            updateBuilder.update();

        } catch (SQLException e) {
            JKLog.e(TAG,"updateCount : " + e.toString());
            e.printStackTrace();
        }
    }
}
