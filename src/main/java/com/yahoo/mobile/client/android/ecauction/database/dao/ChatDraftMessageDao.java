/*
 * Declares one operation that deletes every stored chat draft message.
 */
package com.yahoo.mobile.client.android.ecauction.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface ChatDraftMessageDao {

    @Query("DELETE FROM ChatDraftMessage")
    void clear();

}
