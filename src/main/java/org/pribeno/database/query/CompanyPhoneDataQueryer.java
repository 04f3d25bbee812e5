/*
 * Wraps the company-phone table's DAO, taken from the shared database helper, behind a lazily
 * created singleton so callers never handle SQLException. Callers pass plain numbers to the
 * lookup, delete and status-update methods, and each is run through
 * MessageEncryptUtil.messageEncode before it reaches the query, so the table is searched by
 * encoded value. Failures become null, false or a silent no-op, so callers must read those results
 * as "failed or absent". Every method except the bulk delete also logs the error.
 */
package org.pribeno.database.query;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import org.pribeno.Entity.table.CompanyPhoneDataEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;
import org.pribeno.util.MessageEncryptUtil;

public class CompanyPhoneDataQueryer {
	
	private static final String TAG = "CompanyPhoneDataQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static CompanyPhoneDataQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final CompanyPhoneDataQueryer instance = new CompanyPhoneDataQueryer();
	}
	
	/**
	 * Create instance.
	 **/
	private CompanyPhoneDataQueryer() {
	}

	
	/**
	 * Inserts the entity when its id is not yet in the table and otherwise overwrites the stored
	 * row. A database error is logged and dropped, so the caller cannot tell whether the write
	 * happened.
	 */
	public void createOrUpdate(final CompanyPhoneDataEntity companyPhoneDataEntity) {
		try {
			JuikerDB20Helper.getInstance().getCompanyPhoneDataDao().createOrUpdate(companyPhoneDataEntity);
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdate : " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes only rows whose NAME column is not null, so rows with a null name survive. Returns
	 * true whenever the statement runs, even if it removed nothing, and false only on a database
	 * error.
	 */
	public boolean deleteAllCompanyPhoneDataEntity() {

		try {
			DeleteBuilder<CompanyPhoneDataEntity, String> deleteBuilder = JuikerDB20Helper.getInstance()
					.getCompanyPhoneDataDao()
					.deleteBuilder();

			deleteBuilder.where()
					.isNotNull(CompanyPhoneDataEntity.NAME);
			deleteBuilder.delete();
			
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns true only when at least one row matched the encoded number and was removed. No match
	 * and a database error both give false.
	 */
	public boolean deleteCompanyPhoneDataEntity(final String storagePhoneNumber) {

		try {
			DeleteBuilder<CompanyPhoneDataEntity, String> deleteBuilder = JuikerDB20Helper.getInstance()
					.getCompanyPhoneDataDao()
					.deleteBuilder();

			deleteBuilder.where()
					.eq("storagePhoneNumber", MessageEncryptUtil.messageEncode(storagePhoneNumber));
			int numOfDelete = deleteBuilder.delete();
			if (numOfDelete != 0) {
				return true;
			}

		} catch (SQLException e) {
			JKLog.e(TAG, "deleteCompanyPhoneDataEntity : " + e.toString());
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * The number is encoded before the primary-key lookup. Null means either that no row has that
	 * id or that the query failed.
	 */
	public CompanyPhoneDataEntity getCompanyPhoneDataEntity(final String phoneNumber) {
		try {
			return JuikerDB20Helper.getInstance().getCompanyPhoneDataDao().queryForId(MessageEncryptUtil.messageEncode(phoneNumber));
		} catch (SQLException e) {
			JKLog.e(TAG, "getCompanyPhoneDataEntity : " + e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
	
	public List<CompanyPhoneDataEntity> getCompanyPhoneDataList() {
		try {
			return JuikerDB20Helper.getInstance().getCompanyPhoneDataDao().queryForAll();
		} catch (SQLException e) {
			JKLog.e(TAG, "getCompanyPhoneDataList : " + e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sets status on every row whose storagePhoneNumber equals the encoded argument. When no row
	 * matches, nothing is created and nothing is reported.
	 */
	public void updateCompanyPhoneDataStatus(final String storagePhoneNumber, final int status) {
		
		try {
			UpdateBuilder<CompanyPhoneDataEntity, String> updateBuilder =  JuikerDB20Helper.getInstance()
					.getCompanyPhoneDataDao().updateBuilder();	
			
			updateBuilder.updateColumnValue("status", status);
			updateBuilder.where().eq("storagePhoneNumber", MessageEncryptUtil.messageEncode(storagePhoneNumber));
			updateBuilder.update();
		} catch (SQLException e) {
			JKLog.e(TAG, "updateCompanyPhoneDataStatus : " + e.toString());
			e.printStackTrace();
		}
	}	
}
