/*
 * Stores app and SDK settings in Android SharedPreferences through static getter and setter pairs,
 * grouped by feature in nested classes. Most groups share the default preferences file, cached in
 * mPref and reloaded whenever BaseHttpManager.context no longer equals the cached context.
 * PlanPref and WhitePagePref keep their own private files instead, and PlanPref even uses one file
 * per plan for plan details. Each setter writes with commit, which saves to disk synchronously on
 * the calling thread, and each getter supplies a default for a key never set.
 * BaseHttpManager.context must be non-null before any call.
 */
package org.pribeno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.pribeno.sdk.BaseHttpManager;

public class PrefManager {
	/**
	 * Cached default preferences and the context they came from; both are static, so one cache
	 * serves every nested group that calls this outer getPref.
	 */
	private static SharedPreferences mPref;
	private static Context mContext;

	private static SharedPreferences getPref(){
		// Calling equals on BaseHttpManager.context throws NullPointerException if it is null. The
		// first call, or a context that differs from the cached one, reloads the default file for
		// that context; otherwise the cached instance is returned.
		if(!BaseHttpManager.context.equals(mContext) || mPref == null){
			mContext = BaseHttpManager.context;
	        return (mPref = PreferenceManager
	        		.getDefaultSharedPreferences(mContext));
		}
		return mPref;
	}

	private static String getString(int id){
		return BaseHttpManager.context.getString(id);
	}
	
	/**
	 * Call settings in the default file. Values are stored under the constants' string values, so
	 * renaming a constant is harmless, but changing its string hides values saved earlier.
	 */
	public static class LinphonePref {

		public static final String PREF_ENABLE_GROUP_CALL = "pref_enable_group_call";
		public static final String PREF_ENABLE_VIDEO_CALL = "pref_enable_video_call";
		public static final String PREF_SRTP = "pref_srtp";
		public static final String PREF_MIC_GAIN_DB = "pref_mic_gain_db";
		public static final String PREF_PLAYBACK_GAIN_DB = "pref_playback_gain_db";
		
		public static void setEnableGroupCall(boolean enable) {
			getPref().edit().putBoolean(PREF_ENABLE_GROUP_CALL, enable).commit();
		}
		
		public static void setEnableVideoCall(boolean enable) {
			getPref().edit().putBoolean(PREF_ENABLE_VIDEO_CALL, enable).commit();
		}
		
		public static void setSrtp(boolean enable) {
			getPref().edit().putBoolean(PREF_SRTP, enable).commit();
		}
		
		/**
		 * Stores the float as given, with no range check; both gain getters return 0f when nothing
		 * was stored.
		 */
		public static void setMICGaindb(float gainDB) {
			getPref().edit().putFloat(PREF_MIC_GAIN_DB, gainDB).commit();
		}
		
		public static void setPlaybackGaindb(float gainDB) {
			getPref().edit().putFloat(PREF_PLAYBACK_GAIN_DB, gainDB).commit();
		}
		
		/**
		 * All three call flags read false until their setter runs.
		 */
		public static boolean getEnableGroupCall() {
			return getPref().getBoolean(PREF_ENABLE_GROUP_CALL, false);
		}
		
		public static boolean getEnableVideoCall() {
			return getPref().getBoolean(PREF_ENABLE_VIDEO_CALL, false);
		}
		
		public static boolean isSrtp() {
			return getPref().getBoolean(PREF_SRTP, false);
		}
		
		public static float getMICGaindb() {
			return getPref().getFloat(PREF_MIC_GAIN_DB, 0f);
		}
		
		public static float getPlaybackGaindb() {
			return getPref().getFloat(PREF_PLAYBACK_GAIN_DB, 0f);
		}
		
	}
	
	/**
	 * Login state in the default file: agreement flag, registration flag, last username,
	 * verify-send time and country code.
	 */
	public static class LoginPref {

		/**
		 * Returned by getCountryCode until setCountryCode stores a value.
		 */
		public static final String DEFAULT_COUNTRY_ISO = "TW"; // default
																 // countryCode
		public static final String PREF_COUNTRY_CODE_KEY = "pref_country_code_key";
		public static final String PREF_ENTER_REG_LOGIN = "pref_enter_reg_login";
		public static final String PREF_SNED_VERIFY_TIME = "pref_send_verify_time";
		public static final String PREF_LOGIN_USERNAME = "pref_login_username";
		public static final String PREF_USER_AGREED = "pref_user_agreed";
		
		
		public static boolean isAgreed() {
			return getPref().getBoolean(PREF_USER_AGREED, false);
		}
		
		public static void setAgreed(boolean isAgreed) {
			getPref().edit().putBoolean(PREF_USER_AGREED,isAgreed).commit();
		}

		
		public static boolean isEnterRegLogin() {
			return getPref().getBoolean(PREF_ENTER_REG_LOGIN, false);
		}

		public static void setEnterRegLogin(boolean enterRegLogin) {
			getPref().edit().putBoolean(PREF_ENTER_REG_LOGIN, enterRegLogin)
					.commit();
		}

		public static String getLoginUsername() {
			return getPref().getString(PREF_LOGIN_USERNAME, "");
		}

		/**
		 * Android treats putString with null as removing the key, so setLoginUsername(null) makes
		 * getLoginUsername return "" again.
		 */
		public static void setLoginUsername(String username) {
			getPref().edit().putString(PREF_LOGIN_USERNAME, username).commit();
		}

		public static long getSendVerifyTime() {
			return getPref().getLong(PREF_SNED_VERIFY_TIME, 0L);
		}

		/**
		 * putLong unboxes the Long, so passing null throws NullPointerException; getSendVerifyTime
		 * returns 0 when nothing was stored.
		 */
		public static void setSendVerifyTime(Long sendVerifyTime) {
			getPref().edit().putLong(PREF_SNED_VERIFY_TIME, sendVerifyTime)
					.commit();
		}

		public static String getCountryCode() {
			return getPref().getString(PREF_COUNTRY_CODE_KEY, DEFAULT_COUNTRY_ISO);

		}

		public static void setCountryCode(String countyIso) {
			getPref().edit().putString(PREF_COUNTRY_CODE_KEY, countyIso).commit();
		}
	}

	/**
	 * Holds a single verification code in the default file; a later setVerifyCode replaces it, and
	 * getVerifyCode gives "" when none was stored.
	 */
	public static class AuthenticatorPref {

		public static final String TEMP_VERIFY_CODE = "temp_verify_code";

		public static void setVerifyCode(String code) {
			getPref().edit().putString(TEMP_VERIFY_CODE, code).commit();
		}

		public static String getVerifyCode() {
			return getPref().getString(TEMP_VERIFY_CODE, "");
		}
	}

	/**
	 * This group's own getPref overloads shadow the outer one, so every method here reads and
	 * writes org.pribeno_plan_pref or a per-plan file, never the default preferences.
	 */
	public static class PlanPref {
		private static Context mContext;

		/**
		 * These key fields are public and not final, so reassigning one from elsewhere changes
		 * where all later calls read and write.
		 */
		public static String PREF_MY_PLANS_KEY = "pref_my_plans_key";
		public static String PREF_MY_PLANSID_KEY = "pref_my_plans_key_"; 
		public static String PREF_PLANS_UPDATETIME_KEY = "pref_plans_updatetime_key_"; 
		public static String PREF_PLANS_WORKDONE = "pref_plans_workdone"; 

		public static void setPlanWorkDone(boolean isDone) {
			getPref().edit().putBoolean(PREF_PLANS_WORKDONE, isDone).commit();
		}

		public static boolean getPlanWorkDone() {
			return getPref().getBoolean(PREF_PLANS_WORKDONE, false);
		}

		/**
		 * Example: planId "42" stores under key pref_my_plans_key_42 in the file
		 * org.pribeno_plan_pref_42, so each plan's details sit in their own file, and
		 * getDetailPlans must get the same id to find them.
		 */
		public static void setDetailPlans(String planId, String detailPlans) {
			getPref(planId).edit().putString(PREF_MY_PLANSID_KEY + planId, detailPlans)
					.commit();
		}

		public static String getDetailPlans(String planId) {
			return getPref(planId).getString(PREF_MY_PLANSID_KEY + planId, "");
		}

		public static void setMyPlans(String plans) {
			getPref().edit().putString(PREF_MY_PLANS_KEY, plans)
					.commit();
		}

		public static String getMyPlans() {
			return getPref().getString(PREF_MY_PLANS_KEY, "");
		}
		
		/**
		 * Unlike the details, update times share the single plan file, keyed by prefix plus
		 * planId, for example pref_plans_updatetime_key_42; getPlansUpdateTime returns -1 when
		 * none was stored.
		 */
		public static void setPlansUpdateTime(String planId, long plansUpdateTime) {
			getPref().edit()
					.putLong(PREF_PLANS_UPDATETIME_KEY + planId, plansUpdateTime)
					.commit();
		}

		public static long getPlansUpdateTime(String planId) {
			return getPref().getLong(PREF_PLANS_UPDATETIME_KEY + planId, -1L);
		}

		private static SharedPreferences getPref(){
			// Nothing is cached here: each call asks the context for the file by name, and
			// mContext only records the last context used.
			mContext = BaseHttpManager.context;
			return mContext.getSharedPreferences("org.pribeno"+"_plan_pref",
					Context.MODE_PRIVATE);
		}
		
		private static SharedPreferences getPref(String planId){
			mContext = BaseHttpManager.context;
			return mContext.getSharedPreferences("org.pribeno"+"_plan_pref_" + planId,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * Generic long and string store in its own file, keyed by caller-supplied names; unset longs
	 * read -1 and unset strings read "". A key should hold one type only, since SharedPreferences
	 * throws ClassCastException when a string value is read with getLong.
	 */
	public static class WhitePagePref {
		private static Context mContext;
		private static SharedPreferences mPref;

		public static void setKeyLong(String key, long valueLong) {
			getPref().edit().putLong(key, valueLong).commit();
		}

		public static long getKeyLong(String key) {
			return getPref().getLong(key, -1L);
		}
		
		public static void setKeyString(String key, String valueString) {
			getPref().edit().putString(key, valueString).commit();
		}

		public static String getKeyString(String key) {
			return getPref().getString(key, "");
		}
		
		private static SharedPreferences getPref(){
			// Same reload rule as the outer getPref but with separate static fields, so this cache
			// and the default one refresh independently.
			if(!BaseHttpManager.context.equals(mContext) || mPref == null){
				mContext = BaseHttpManager.context;
		        return (mPref = mContext
		        .getSharedPreferences(
						"org.pribeno"+"_whitepage_pref",
						Context.MODE_PRIVATE));
			}
			return mPref;
		}
		
	}
	
	/**
	 * Sync markers and the server unread count, kept in the default file.
	 */
	public static class MessagePref {
		public static final String PREF_MARK_TS_KEY = "pref_mark_ts_key";
		public static final String PREF_DOWNLOAD_MESSAGE_COMMAND_MARK_TS_KEY = "pref_download_message_command_mark_ts_key";
		public static final String PREF_UNREAD_COUNT_FROM_SERVER = "pref_unread_count_from_server";
		
		// 前回應用程式與伺服器同步完成的marktimestamp
		public static long getMarkTs() {
			// Returns 0 until setMarkTs stores a value.
			return getPref().getLong(PREF_MARK_TS_KEY, 0L);
		}

		public static void setMarkTs(long markTs) {
			getPref().edit().putLong(PREF_MARK_TS_KEY, markTs).commit();
		}

		public static long getDownloadMessageCommandMarkTs() {
			return getPref().getLong(PREF_DOWNLOAD_MESSAGE_COMMAND_MARK_TS_KEY, 0L);
		}

		public static void setDownloadMessageCommandMarkTs(long markTs) {
			getPref().edit().putLong(PREF_DOWNLOAD_MESSAGE_COMMAND_MARK_TS_KEY, markTs)
					.commit();
		}
		/**
		 * Defaults to 1, not 0, when no count has been stored.
		 */
		public static int getUnreadCountFromServer() {
			return getPref().getInt(PREF_UNREAD_COUNT_FROM_SERVER, 1);
		}

		public static void setUnreadCountFromServer(int unreadCount) {
			getPref().edit().putInt(PREF_UNREAD_COUNT_FROM_SERVER, unreadCount)
					.commit();
		}
	}
	
	public static class ConfigurePref {
		public static final String PREF_UPDATE_VERSION_TIME = "pref_update_version_time";
		
		/**
		 * Returns 0 until setUpdateVersionTime stores a value.
		 */
		public static long getUpdateVersionTime() {
			return getPref().getLong(PREF_UPDATE_VERSION_TIME, 0L);
		}

		public static void setUpdateVersionTime(long markTs) {
			getPref().edit().putLong(PREF_UPDATE_VERSION_TIME, markTs).commit();
		}
	}

	/**
	 * One-time setup and connection flags in the default file. Defaults differ per flag:
	 * isInitCanSendMsgType and both keep-alive flags start true, the other flags false.
	 */
	public static class InitPref {
		public static final String PREF_USE_UNIQUE_PASSWORD = "pref_use_unique_password";
		public static final String PREF_TRANSFER_TO_IM20_DB = "pref_transfer_to_im20_db";
		public static final String PREF_SYNC_ALL_CONTACTS_USERID = "pref_sync_all_contacts_userid";
		public static final String PREF_INIT_CAN_SEND_MSG_TYPE = "pref_init_can_send_msg_type";
		public static final String PREF_SYNC_ALL_CHANNEL_AVAIL_CATEGORY = "pref_sync_all_channel_avail_category";
		public static final String PREF_IM20_INIT_QUERY_MESSAGE_LAST_TIME = "pref_im20_init_query_message_last_time";
		public static final String PREF_KEEP_XMPP_ALWAYS_ALIVE = "pref_keep_xmpp_always_alive";
		public static final String PREF_KEEP_XMPP_ALWAYS_ALIVE_FROM_SERVER = "pref_keep_xmpp_always_alive_from_server";
		public static final String PREF_RECORD_LOG = "pref_recore_log";
		public static final String PREF_BITMAP_COMPRESS_RATE = "pref_bitmap_compress_rate";

		// 是否使用唯一密碼
		public static boolean isUniquePassword() {
			return getPref().getBoolean(PREF_USE_UNIQUE_PASSWORD, false);
		}
		public static void setUniquePassword(boolean isUniquePwd) {
			 getPref().edit().putBoolean(PREF_USE_UNIQUE_PASSWORD, isUniquePwd).commit();
		}
		
		// 是否將舊版本資料轉至2.0版
		public static boolean isTransferToIM20DB() {
			return getPref().getBoolean(PREF_TRANSFER_TO_IM20_DB, false);
		}
		public static void setTransferToIM20DB(boolean isTransferToIM20DB) {
			 getPref().edit().putBoolean(PREF_TRANSFER_TO_IM20_DB, isTransferToIM20DB).commit();
		}
		
		// 是否已同步過所有聯絡人訊息
		public static boolean isSyncAllContactsUserId() {
			return getPref().getBoolean(PREF_SYNC_ALL_CONTACTS_USERID, false);
		}
		public static void setSyncAllContactsUserId(boolean isSync) {
			 getPref().edit().putBoolean(PREF_SYNC_ALL_CONTACTS_USERID, isSync).commit();
		}
		
		// 是否可發送其他類型類息
		public static boolean isInitCanSendMsgType() {
			return getPref().getBoolean(PREF_INIT_CAN_SEND_MSG_TYPE, true);
		}
		public static void setInitCanSendMsgType(boolean isInit) {
			 getPref().edit().putBoolean(PREF_INIT_CAN_SEND_MSG_TYPE, isInit).commit();
		}
		
		// 是否已向伺服器要求群組資料
		public static boolean isSyncAllChannelAvailCategory() {
			return getPref().getBoolean(PREF_SYNC_ALL_CHANNEL_AVAIL_CATEGORY, false);
		}
		public static void setSyncAllChannelAvailCategory(boolean hasDone) {
			 getPref().edit().putBoolean(PREF_SYNC_ALL_CHANNEL_AVAIL_CATEGORY, hasDone).commit();
		}
		
		// 是否已初始化向後端要求離線訊息
		public static boolean isInitQueryMessageLastTime() {
			return getPref().getBoolean(PREF_IM20_INIT_QUERY_MESSAGE_LAST_TIME, false);
		}
		public static void setInitQueryMessageLastTime(boolean isQuery) {
			 getPref().edit().putBoolean(PREF_IM20_INIT_QUERY_MESSAGE_LAST_TIME, isQuery).commit();
		}
		
		// 在後端XMPP通知時，是否保持IM2.0與後端XMPP連線保持活躍
		public static boolean isKeepXmppAlwaysAliveFromServer() {
			return getPref().getBoolean(PREF_KEEP_XMPP_ALWAYS_ALIVE_FROM_SERVER, true);
		}
		public static void setKeepXmppAlwaysAliveFromServer(boolean isKeep) {
			 getPref().edit().putBoolean(PREF_KEEP_XMPP_ALWAYS_ALIVE_FROM_SERVER, isKeep).commit();
		}
		
		// IM2.0與後端XMPP是否保持連線永遠保持活躍
		public static boolean isKeepXmppAlwaysAlive() {
			return getPref().getBoolean(PREF_KEEP_XMPP_ALWAYS_ALIVE, true);
		}
		public static void setKeepXmppAlwaysAlive(boolean isKeep) {
			 getPref().edit().putBoolean(PREF_KEEP_XMPP_ALWAYS_ALIVE, isKeep).commit();
		}
		
		// 紀錄是否要紀載log
		public static boolean isRecordLog() {
			return getPref().getBoolean(PREF_RECORD_LOG, false);
		}
		public static void setRecordLog(boolean isRecord) {
			 getPref().edit().putBoolean(PREF_RECORD_LOG, isRecord).commit();
		}
		
		// 壓縮率
		public static int getBipmapCompressRate() {
			// Returns 90 until a rate is stored; setBipmapCompressRate accepts any int without a
			// range check.
			return getPref().getInt(PREF_BITMAP_COMPRESS_RATE, 90);
		}
		public static void setBipmapCompressRate(int Rate) {
			 getPref().edit().putInt(PREF_BITMAP_COMPRESS_RATE, Rate).commit();
		}
	}
	
	/**
	 * SDK start-up options; unset values read false for the three flags and 60000 for the connect
	 * timeout.
	 */
	public static class SDKInitPref{
		public static final String PREF_SDK_INIT_USE_JUIKER_DB_KEY = "pref_sdk_init_use_juiker_db_key";
		public static final String PREF_SDK_INIT_CONNECT_TIME_OUT_KEY = "pref_sdk_init_connect_time_out_key";
		public static final String PREF_SDK_INIT_CONNECT_RETRY_KEY = "pref_sdk_init_connect_retry_key";
		public static final String PREF_SDK_INIT_OPEN_ENCODE_MESSAGE_KEY = "pref_sdk_init_open_encode_message_key";
		
		public static void setUseJuikerDBStatus(boolean isOpenUseJuikerDB) {
			 getPref().edit().putBoolean(PREF_SDK_INIT_USE_JUIKER_DB_KEY, isOpenUseJuikerDB).commit();
		}
		
		public static boolean getUseJuikerDBStatus() {
			return getPref().getBoolean(PREF_SDK_INIT_USE_JUIKER_DB_KEY, false);
		}
		
		public static void setConnectTimeOut(int connectTimeOut) {
			 getPref().edit().putInt(PREF_SDK_INIT_CONNECT_TIME_OUT_KEY, connectTimeOut).commit();
		}
		
		public static int getConnectTimeOut() {
			return getPref().getInt(PREF_SDK_INIT_CONNECT_TIME_OUT_KEY, 60000);
		}
		
		public static void setIMConnectRetry(boolean connectRetry) {
			 getPref().edit().putBoolean(PREF_SDK_INIT_CONNECT_RETRY_KEY, connectRetry).commit();
		}
		
		public static boolean getIMConnectRetry() {
			return getPref().getBoolean(PREF_SDK_INIT_CONNECT_RETRY_KEY, false);
		}
		
		public static void setOpenEncodeMessageStatus(boolean isOpenEncodeMessage) {
			 getPref().edit().putBoolean(PREF_SDK_INIT_OPEN_ENCODE_MESSAGE_KEY, isOpenEncodeMessage).commit();
		}
		
		public static boolean getOpenEncodeMessageStatus() {
			return getPref().getBoolean(PREF_SDK_INIT_OPEN_ENCODE_MESSAGE_KEY, false);
		}
	}
	
	public static class OtherPref{
		public static final String PREF_ChATROOM_TEXTSIZE_KEY = "pref_chatroom_textsize_index_key";
		
		public static void setChatroomTextSizeIndex(int textSizeIndex) {
			 getPref().edit().putInt(PREF_ChATROOM_TEXTSIZE_KEY, textSizeIndex).commit();
		}
		
		public static int getChatroomTextSizeIndex() {
			// Returns -1 when no index was stored, so callers can tell an unset size from index 0.
			return getPref().getInt(PREF_ChATROOM_TEXTSIZE_KEY, -1);
		}
	}
}
