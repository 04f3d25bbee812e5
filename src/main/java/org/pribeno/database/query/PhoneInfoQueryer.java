/*
 * Singleton wrapper over the PhoneInfoEntity table DAO from the shared database helper. It writes
 * whole entities with insert-or-update, deletes by the CONTACTID column and reads by primary key.
 * Only the read encodes its argument with MessageEncryptUtil; the delete compares the raw
 * argument. Errors are caught and mapped to false, null or no effect.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import org.pribeno.Entity.table.PhoneInfoEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;
import org.pribeno.util.MessageEncryptUtil;

public class PhoneInfoQueryer {
	private static final String TAG = "PhoneInfoQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static PhoneInfoQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final PhoneInfoQueryer instance = new PhoneInfoQueryer();
	}

	/**
	 * Create instance.
	 **/
	private PhoneInfoQueryer() {
	}

	public void createOrUpdate(final PhoneInfoEntity phoneInfoEntity) {
		try {
			JuikerDB20Helper.getInstance().getPhoneInfoDao().createOrUpdate(phoneInfoEntity);
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdate : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Matches orgPhoneNumber against the CONTACTID column and returns true only if at least one
	 * row was deleted. A database error is printed, not written to JKLog, and yields false.
	 */
	public boolean deletePhoneInfoEntity(final String orgPhoneNumber) {

		try {
			DeleteBuilder<PhoneInfoEntity, String> deleteBuilder = JuikerDB20Helper.getInstance()
					.getPhoneInfoDao()
					.deleteBuilder();

			deleteBuilder.where().eq(PhoneInfoEntity.CONTACTID, orgPhoneNumber);
			int numOfDelete = deleteBuilder.delete();

			if (numOfDelete != 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

	public PhoneInfoEntity getPhoneInfoEntity(final String storageNumber) {
		try {
			return JuikerDB20Helper.getInstance().getPhoneInfoDao()
					.queryForId(MessageEncryptUtil.messageEncode(storageNumber));
		} catch (SQLException e) {
			JKLog.e(TAG, "getPhoneInfoEntity : " + e.toString());
			e.printStackTrace();
		}

		return null;
	}
}
