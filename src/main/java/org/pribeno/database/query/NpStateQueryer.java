/*
 * Offers a singleton front to the NpStateEntity table DAO from the shared database helper. It
 * writes whole entities and reads them back by a storage number, which is encoded with
 * MessageEncryptUtil before the id lookup. Database errors are logged and swallowed.
 */
package org.pribeno.database.query;

import java.sql.SQLException;

import org.pribeno.Entity.table.NpStateEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.settings.JKLog;
import org.pribeno.util.MessageEncryptUtil;

public class NpStateQueryer {
	
	private static final String TAG = "NpStateQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static NpStateQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final NpStateQueryer instance = new NpStateQueryer();
	}
	
	/**
	 * Create instance.
	 **/
	private NpStateQueryer() {
	}

	
	public void createOrUpdate(final NpStateEntity npStateEntity) {
		try {
			JuikerDB20Helper.getInstance().getNpStateDao().createOrUpdate(npStateEntity);
		} catch (SQLException e) {
			JKLog.e(TAG, "createOrUpdate : " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null both when no row has the encoded id and when the query throws.
	 */
	public NpStateEntity getNpStateEntity(final String storageNumber) {
		try {
			return JuikerDB20Helper.getInstance().getNpStateDao()
					.queryForId(MessageEncryptUtil.messageEncode(storageNumber));
		} catch (SQLException e) {
			JKLog.e(TAG, "getNpStateEntity : " + e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
}
