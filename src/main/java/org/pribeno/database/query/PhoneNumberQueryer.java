/*
 * Maps phone numbers between their original, storage, display and callout forms, which are kept in
 * the PhoneDataEntity table reached through getPhoneNumberDao. Lookups by storage number query
 * that column with the argument as given, while getStorageNumber encodes the original number
 * before using it as the primary key. addorUpdate chooses between a whole-entity insert-or-update
 * and a partial column update. The query*Map methods each build their map from one full-table read
 * by queryAll. SQLExceptions are printed and turned into null, false, an empty list or no change.
 */
package org.pribeno.database.query;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pribeno.Entity.table.PhoneDataEntity;
import org.pribeno.database.JuikerDB20Helper;
import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

public class PhoneNumberQueryer {
	private static final String TAG = "PhoneNumberQueryer";

	/**
	 * Return the singleton instance.
	 **/
	public static PhoneNumberQueryer getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * Lazy initialization singleton holder class.
	 **/
	private static class LazyHolder {

		/** Singleton class instance. **/
		private static final PhoneNumberQueryer instance = new PhoneNumberQueryer();
	}

	/**
	 * Writes the whole entity: it is inserted when its id is absent, and otherwise every column is
	 * overwritten, including null or empty ones.
	 */
	public void add(final PhoneDataEntity phoneDataEntity) {
		try {
			getPhoneNumberDao().createOrUpdate(phoneDataEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes to update when isPhoneExist finds the original number as an id, so the existing row
	 * keeps any column the new entity leaves null or empty. Otherwise add writes the whole entity.
	 * A null or empty original number always takes the add path.
	 */
	public void addorUpdate(final PhoneDataEntity phoneDataEntity) {
		if (isPhoneExist(phoneDataEntity.getOrgPhoneNumber())) {
			update(phoneDataEntity);
		} else {
			add(phoneDataEntity);
		}
	}

	/**
	 * Uses the first row whose storage column equals storageNumber, unencoded. If two rows share
	 * storage number S, the result comes from whichever row the database returns first. Returns
	 * null when nothing matches, when the first element is null, or when the query fails.
	 */
	public String getCalloutNumber(final String storageNumber) {
		try {
			QueryBuilder<PhoneDataEntity, String> queryBuilder = getPhoneNumberDao().queryBuilder();
			queryBuilder.where().eq(PhoneDataEntity.STORAGE_PHONENUMBER, storageNumber);
			List<PhoneDataEntity> phoneNumbers = queryBuilder.query();
			if (phoneNumbers == null || phoneNumbers.isEmpty() || phoneNumbers.get(0) == null) {
				return null;
			} else {
				return phoneNumbers.get(0).getCalloutPhoneNumber();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as getCalloutNumber, but returns the display form of the first matching row.
	 */
	public String getDisPlayNumber(final String storageNumber) {
		try {
			QueryBuilder<PhoneDataEntity, String> queryBuilder = getPhoneNumberDao().queryBuilder();
			queryBuilder.where().eq(PhoneDataEntity.STORAGE_PHONENUMBER, storageNumber);
			List<PhoneDataEntity> phoneNumbers = queryBuilder.query();
			if (phoneNumbers == null || phoneNumbers.isEmpty() || phoneNumbers.get(0) == null) {
				return null;
			} else {
				return phoneNumbers.get(0).getDisplayPhoneNumber();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every method here gets the DAO through this call. It throws SQLException so that each caller
	 * decides how a failure is mapped.
	 */
	public Dao<PhoneDataEntity, String> getPhoneNumberDao() throws SQLException {
		return JuikerDB20Helper.getInstance().getPhoneDataDao();
	}

	/**
	 * The original number is encoded before the primary-key lookup. Null means either that no such
	 * row exists or that the query failed.
	 */
	public String getStorageNumber(final String orgNumber) {
		try {
			PhoneDataEntity phoneDataEntity = getPhoneNumberDao()
					.queryForId(MessageEncryptUtil.messageEncode(orgNumber));
			if (phoneDataEntity != null) {
				return phoneDataEntity.getStoragePhoneNumber();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null or empty input returns false without touching the database. Otherwise the argument is
	 * checked as a primary key exactly as passed.
	 */
	public boolean isPhoneExist(final String originalPhone) {
		if (Guava.Strings.isNullOrEmpty(originalPhone)) {
			return false;
		}
		try {
			return getPhoneNumberDao().idExists(originalPhone);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * On failure this returns a new empty list rather than null, so the map builders below then
	 * produce empty maps.
	 */
	public List<PhoneDataEntity> queryAll() {
		try {
			QueryBuilder<PhoneDataEntity, String> queryBuilder = getPhoneNumberDao().queryBuilder();
			return (queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<PhoneDataEntity>();
	}

	/**
	 * Keyed by storage number. When two rows share a storage number, the row read later overwrites
	 * the earlier one.
	 */
	public HashMap<String, String> queryCalloutMap() {
		List<PhoneDataEntity> phoneNumbers = queryAll();
		HashMap<String, String> storagePhoneList = new HashMap<String, String>();
		if (phoneNumbers != null) {
			for (PhoneDataEntity entityObject : phoneNumbers) {
				storagePhoneList.put(entityObject.getStoragePhoneNumber(), entityObject.getCalloutPhoneNumber());
			}
		}
		return storagePhoneList;
	}

	public HashMap<String, String> queryDisplayMap() {
		HashMap<String, String> storagePhoneList = new HashMap<String, String>();
		List<PhoneDataEntity> phoneNumbers = queryAll();
		if (phoneNumbers != null) {
			for (PhoneDataEntity entityObject : phoneNumbers) {
				storagePhoneList.put(entityObject.getStoragePhoneNumber(), entityObject.getDisplayPhoneNumber());
			}
		}
		return storagePhoneList;
	}

	public HashMap<String, PhoneDataEntity> queryPhoneDataMapByOrg() {
		HashMap<String, PhoneDataEntity> phoneDataList = new HashMap<String, PhoneDataEntity>();
		List<PhoneDataEntity> phoneNumbers = queryAll();
		if (phoneNumbers != null) {
			for (PhoneDataEntity entityObject : phoneNumbers) {
				phoneDataList.put(entityObject.getOrgPhoneNumber(), entityObject);
			}
		}
		return phoneDataList;
	}

	public HashMap<String, PhoneDataEntity> queryPhoneDataMapByStorage() {
		HashMap<String, PhoneDataEntity> phoneDataList = new HashMap<String, PhoneDataEntity>();
		List<PhoneDataEntity> phoneNumbers = queryAll();
		if (phoneNumbers != null) {
			for (PhoneDataEntity entityObject : phoneNumbers) {
				phoneDataList.put(entityObject.getStoragePhoneNumber(), entityObject);
			}
		}
		return phoneDataList;
	}

	/**
	 * Maps each original number to its storage number, and duplicate keys keep the last row read.
	 */
	public HashMap<String, String> queryStorageMap() {
		List<PhoneDataEntity> phoneNumbers = queryAll();
		HashMap<String, String> storagePhoneList = new HashMap<String, String>();
		if (phoneNumbers != null) {
			for (PhoneDataEntity entityObject : phoneNumbers) {
				storagePhoneList.put(entityObject.getOrgPhoneNumber(), entityObject.getStoragePhoneNumber());
			}
		}
		return storagePhoneList;
	}

	/**
	 * Only non-empty storage, display and callout values go into the SET clause. For example, an
	 * entity with display "123" and the other two values empty updates just the display column of
	 * rows whose ORIGINAL_PHONENUMBER matches.
	 */
	public void update(final PhoneDataEntity phoneDataEntity) {
		try {
			UpdateBuilder<PhoneDataEntity, String> updateBuilder = getPhoneNumberDao().updateBuilder();
			boolean hasColumn = false;
			if (!Guava.Strings.isNullOrEmpty(phoneDataEntity.getStoragePhoneNumber())) {
				updateBuilder.updateColumnValue(PhoneDataEntity.STORAGE_PHONENUMBER,
						phoneDataEntity.getStoragePhoneNumber());
				hasColumn = true;
			}
			if (!Guava.Strings.isNullOrEmpty(phoneDataEntity.getDisplayPhoneNumber())) {
				updateBuilder.updateColumnValue(PhoneDataEntity.DISPLAY_PHONENUMBER,
						phoneDataEntity.getDisplayPhoneNumber());
				hasColumn = true;
			}
			if (!Guava.Strings.isNullOrEmpty(phoneDataEntity.getCalloutPhoneNumber())) {
				updateBuilder.updateColumnValue(PhoneDataEntity.CALLOUT_PHONENUMBER,
						phoneDataEntity.getCalloutPhoneNumber());
				hasColumn = true;
			}
			// An UPDATE without any SET column is rejected, so there is nothing to do
			if (!hasColumn) {
				return;
			}
			updateBuilder.where().eq(PhoneDataEntity.ORIGINAL_PHONENUMBER, phoneDataEntity.getOrgPhoneNumber());
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
