/*
 * Stores the app's account, server, sync-timestamp and UI settings in the default
 * SharedPreferences of the statically imported context, through static getter and setter pairs
 * that all share that one preference file. Keys come from the string constants declared here, from
 * two inline literals, or from string resources that are looked up again on every call. That
 * context must therefore be set before any method without a Context parameter runs. Lists are
 * stored as comma-joined strings and split back with StringTokenizer, and credentials pass through
 * JNISetting.doEncode on write and JNISetting.doDecode on read, guarded by per-value flags and a
 * prefix check. Two values live only in memory: the online flag and a cached copy of the
 * overseas-call list.
 */
package com.ixravel.basehttp;

import static org.pribeno.sdk.BaseHttpManager.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.pribeno.juiker.response.Guava.Strings;
import org.pribeno.settings.DebugLog;
import org.pribeno.settings.WebApiSettings;
import org.pribeno.util.MessageEncryptUtil;
import org.pribeno.x300.jnisetting.JNISetting;

/**
 * Every member is static and there are no instances. Each accessor calls getPref() again instead
 * of holding a SharedPreferences reference, so the lookup always goes through the context that is
 * current at call time.
 */
public class JuikerAccount {

	/**
	 * 用來判斷是否為研發模式
	 */
	public static final String PREF_IS_DEVELOP = "pref_is_develop";
	/**
	 * Brand identifier key; getBrandID returns an empty string until setBrandID has written it.
	 */
	public static final String PREF_BRAND_ID_KEY = "pref_brand_id_key";
	/**
	 * Key of the test-mode flag, read by both isDebug overloads and written by setDebug. The key
	 * text is spelled as it is here, so stored data depends on this exact spelling.
	 */
	public static final String PREF_JUIKER_IS_DEUBG = "pref_juiekr_is_debug";

	/**
	 * Device identifier key; getDeviceID and setDeviceID both pass the value to DebugLog.d.
	 */
	public static final String PREF_Juiker_DEVICEID_KEY = "pref_juiker_deviceid_key";
	public static final String PREF_Juiker_DEVICEMODEL_KEY = "pref_juiker_deviceModel_key";
	/**
	 * Key of the custom identifier; like the device ID, its getter and setter pass the value to
	 * DebugLog.d.
	 */
	public static final String PREF_Juiker_CUSTOMID_KEY = "pref_juiker_customid_key";
	/**
	 * Holds the SIP account only in its JNISetting.doEncode form, as written by setSIPAccount.
	 */
	public static final String PREF_SIP_ACCOUNT_KEY = "pref_sip_account_key";
	public static final String PREF_IM_USERNAME_KEY = "pref_im_username_key";
	public static final String PREF_IM_PASSWORD_KEY = "pref_im_password_key";
	public static final String PREF_IM_API_ACCOUNT_KEY = "pref_im_api_account_key";
	public static final String PREF_IM_API_PASSWORD_KEY = "pref_im_api_password_key";
	/**
	 * Written as given by setUserPassword, with no encoding step.
	 */
	public static final String PREF_USERPASSWORD_KEY = "pref_userpassword_key";
	public static final String PREF_USERAGENT_KEY = "pref_useragent_key";
	public static final String PREF_SIP_API_DOMIAN_KEY = "pref_sip_api_domain_key";
	public static final String PREF_XMPP_DOMIAN_KEY = "pref_xmpp_domain_key";
	public static final String PREF_XMPP_API_DOMIAN_KEY = "pref_xmpp_api_domain_key";
	public static final String PREF_STUNE_API_TOKEN_KEY = "pref_stune_api_token_key";
	/**
	 * setStuneApiServer skips null or empty input, so once written this key keeps its last
	 * non-empty value.
	 */
	public static final String PREF_STUNE_API_DOMIAN_KEY = "pref_stune_api_domain_key";
	public static final String PREF_STUNE_API_PASSWORD_KEY = "pref_stune_api_password_key";
	public static final String PREF_STUNE_API_ACCOUNT_KEY = "pref_stune_api_account_key";
	public static final String PREF_STUNE_DOMIAN_KEY = "pref_stune_domain_key";
	public static final String PREF_TURN_KEY = "pref_turn_key";
	public static final String PREF_PHONE_SIP_STATUS_KEY = "pref_phone_sip_status_key";
	/**
	 * Key of the timestamp read by getCleanCPCacheSyncDate and written by setCleanCPCacheSyncDate;
	 * it reads as 0 until first written.
	 */
	public static final String PREF_CLEAN_CPCAHCE_KEY = "pref_clean_cpcache_key";

	public static final String PREF_ENABLE_VOIPFIRST_CALLOUT_KEY = "pref_enable_voipfirst_callout_key";
	public static final String PREF_ENABLE_VOIPFIRST_ANSWER_KEY = "pref_enable_voipfirst_answer_key";
	/**
	 * The two phone carrier keys serve as read defaults for the two user-selected carrier keys
	 * below.
	 */
	public static final String PREF_USER_PHONE_CARRIERID_KEY = "pref_user_phone_carrierid_key";
	public static final String PREF_USER_PHONE_NP_KEY = "pref_user_phone_np_key";
	public static final String PREF_USER_SELECT_CARRIERID_KEY = "pref_user_select_carrierid_key";
	public static final String PREF_USER_SELECT_CARRIERNAME_KEY = "pref_user_select_carriername_key";
	public static final String PREF_CUSTOM_USERID_KEY = "pref_custom_userid_key";
	/**
	 * Holds a long timestamp that getVoiceConfigSyncDate and setVoiceConfigSyncDate read and write
	 * directly on the default preferences.
	 */
	public static final String PREF_VOICE_CONFIG = "pref_voice_config";

	/**
	 * In-memory cache filled lazily by getSyncOverseasCallList and reset to null by
	 * setSyncOverseasCallList. Callers receive this same mutable list object until the setter
	 * clears it.
	 */
	private static List<String> syncOverseasCallList;
	public static final String VALUE_COMPANY_NONE = "none";

	/**
	 * Returns false when the flag has never been written.
	 */
	public static boolean getAccountInvalidate() {
		String key = context.getString(R.string.pref_account_invalidate);
		boolean result = getPref().getBoolean(key, false);
		return result;
	}

	/**
	 * Uses an inline literal key rather than a constant; setApiAccount must keep the exact same
	 * text, spelling included, or the two will stop matching.
	 */
	public static String getApiAccount() {
		return getPref().getString("pref_api_accound_key", "");
	}

	public static String getApiPassword() {
		return getPref().getString("pref_api_password_key", "");
	}

	public static String getApiUrl() {
		String key = context.getString(R.string.pref_api_url_key);
		return getPref().getString(key, "");
	}

	/**
	 * Returns 0 until setAppVersionCode has stored a value.
	 */
	public static int getAppVersionCode() {
		String key = context.getString(R.string.pref_version_code_key);
		return getPref().getInt(key, 0);
	}

	public static String getAppVersionName() {
		String key = context.getString(R.string.pref_versionname_key);
		return getPref().getString(key, "");
	}
	
	/**
	 * Uses the given Context, not the static one. If labelRes is 0 the label has no resource, so
	 * the non-localized label text is returned; otherwise the label resource is resolved as a
	 * string.
	 */
	public static String getApplicationName(Context context) {
	    ApplicationInfo applicationInfo = context.getApplicationInfo();
	    int stringId = applicationInfo.labelRes;
	    return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}
	
	public static String getBrandID() {
		return getPref().getString(PREF_BRAND_ID_KEY, "");
	}
	
	/**
	 * The default text size is 14 when nothing has been stored.
	 */
	public static int getChatRoomTextSize() {
		String key = context.getString(R.string.pref_setting_chatroom_textsize);
		return getPref().getInt(key, 14);
	}
	
	public static long getCleanCPCacheSyncDate() {
		return getPref().getLong(PREF_CLEAN_CPCAHCE_KEY, 0);
	}
	
	public static String getCompany() {
		String key = context.getString(R.string.pref_company_key);
		return getPref().getString(key, "");
	}

	public static String getContactApiUrl() {
		String key = context.getString(R.string.pref_contact_api_url_key);
		return getPref().getString(key, "");
	}

	public static String getContactPhoneAccount() {
		String key = context.getString(R.string.pref_contactphoneaccount_key);
		return getPref().getString(key, "");
	}

	public static String getContactSimAccount() {
		String key = context.getString(R.string.pref_contactsimaccount_key);
		return getPref().getString(key, "");
	}

	/**
	 * Falls back to "TW" when no country code has been stored.
	 */
	public static String getCountryCode() {
		String key = context.getString(R.string.pref_country_code_key);
		return getPref().getString(key, "TW");
	}

	public static String getCustomID() {
		String customID = getPref().getString(PREF_Juiker_CUSTOMID_KEY, "");
		DebugLog.d("JuikerAccount","getCustomID = " + customID);
		return customID;
	}
	
	public static String getCustomUserID() {
		return getPref().getString(PREF_CUSTOM_USERID_KEY, "");
	}
	
	/**
	 * Splits the stored comma-joined string; StringTokenizer drops empty tokens, so the trailing
	 * comma added by setDenyContactsStr yields no blank entry. Example: "a,b," gives ["a", "b"],
	 * and an unset key gives an empty list.
	 */
	public static List<String> getDenyContactsStr() {
		String key = context.getString(R.string.pref_denycontacts_key);
		StringTokenizer tokenizer = new StringTokenizer(getPref().getString(key, ""), ",");
		List<String> list = new ArrayList<String>();
		for (; tokenizer.hasMoreTokens();) {
			list.add(String.valueOf(tokenizer.nextToken()));
		}
		
		return list;
	}
	public static String getDeviceID() {
		String deviceID = getPref().getString(PREF_Juiker_DEVICEID_KEY, "");
		DebugLog.d("JuikerAccount","getDeviceID = " + deviceID);
		return deviceID;
	}
	public static String getDeviceModel() {
		return getPref().getString(PREF_Juiker_DEVICEMODEL_KEY, "");
	}

	/**
	 * Defaults to false, unlike the notification flag below, which defaults to true.
	 */
	public static boolean getEnableLinphonercEcho() {
		String key = context.getString(R.string.pref_enable_linphonerc_echo_key);
		return getPref().getBoolean(key, false);
	}

	public static boolean getEnableNotification() {
		String key = context.getString(R.string.pref_enable_notification_key);
		return getPref().getBoolean(key, true);
	}
	
	/**
	 * Same comma format as setExitCodeList writes; an unset or empty value gives an empty list,
	 * never null.
	 */
	public static List<String> getExitCodeList() {
		String key = context.getString(R.string.pref_exitcodelist_key);
		StringTokenizer tokenizer = new StringTokenizer(getPref().getString(key, ""), ",");
		List<String> exitList = new ArrayList<String>();
		for (; tokenizer.hasMoreTokens();) {
			exitList.add(String.valueOf(tokenizer.nextToken()));
		}
		
		return exitList;
	}
	
	/**
	 * Each token goes through Integer.parseInt, so a stored token that is not an integer throws
	 * NumberFormatException out of this method. Example: "3,7," gives [3, 7].
	 */
	public static List<Integer> getFeedBackRateTime() {
		String key = context.getString(R.string.pref_feedback_ratetime_key);
		StringTokenizer tokenizer = new StringTokenizer(getPref().getString(key, ""), ",");
		List<Integer> feedBackRateTimeList = new ArrayList<Integer>();
		for (; tokenizer.hasMoreTokens();) {
			feedBackRateTimeList.add(Integer.parseInt(String.valueOf(tokenizer.nextToken())));
		}
		
		return feedBackRateTimeList;
	}

	/**
	 * Tokens are parsed with Float.parseFloat, which reads back the Float.toString text that
	 * setFeedBackRateValue appends. Example: "1.5,2.0," gives [1.5, 2.0].
	 */
	public static List<Float> getFeedBackRateValue() {
		String key = context.getString(R.string.pref_feedback_ratevalue_key);
		StringTokenizer tokenizer = new StringTokenizer(getPref().getString(key, ""), ",");
		List<Float> feedBackRateValueList = new ArrayList<Float>();
		for (; tokenizer.hasMoreTokens();) {
			feedBackRateValueList.add(Float.parseFloat(String.valueOf(tokenizer.nextToken())));
		}
		
		return feedBackRateValueList;
	}
	
	/**
	 * Returns 0 when no expiry has been stored.
	 */
	public static long getGCMExpire() {
		String key = context.getString(R.string.pref_gcmtoken_expire_key);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * Defaults to true when the key has never been written.
	 */
	public static boolean getGCMKeepAlive() {
		String key = context.getString(R.string.pref_gcmkeepalive_key);
		return getPref().getBoolean(key, true);
	}

	public static String getGCMKey() {
		String key = context.getString(R.string.pref_gcmtoken_key);
		return getPref().getString(key, "");
	}
	
	/**
	 * Both PN hiding getters default to true, so hiding is on until a setter turns it off.
	 */
	public static boolean getGlobalPNHidingCallerProperty() {
		String key = context.getString(R.string.pref_global_pn_hiding_caller_key);
		return getPref().getBoolean(key, true);
	}
	
	public static boolean getGlobalPNHidingContentProperty() {
		String key = context.getString(R.string.pref_global_pn_hiding_content_key);
		return getPref().getBoolean(key, true);
	}

	/**
	 * The default is a fixed identifier string that is returned whenever no sound has been stored.
	 */
	public static String getGlobalSound() {
		String key = context.getString(R.string.pref_global_sound_key);
		return getPref().getString(key, "e3c12d4f_8b63_4150_b323_432c4e2e515e");
	}
	
	/**
	 * Falls back to "000" when no group has been stored.
	 */
	public static String getGroup() {
		String key = context.getString(R.string.pref_group_key);
		return getPref().getString(key, "000");
	}

	/**
	 * Joins the user ID, JNISetting.getHashNumber() and the decoded sync password with ':' and
	 * hashes the result. An empty user ID or sync password still takes part in the hash as an
	 * empty field.
	 */
	public static String getHashPassword() {
		return MessageEncryptUtil.messageHash(getUserID() + ":" + JNISetting.getHashNumber() + ":" + getSyncPassword());
	}
	
	/**
	 * 取得使用者忽略更新的版本(ex: 請求立即更新，但是使用者設定忽略。)
	 */
	public static String getIgnoredVersionName() {
		String key = context.getString(R.string.pref_ignored_version_name);
		return getPref().getString(key, "");
	}
	
	/**
	 * The IM credentials are stored and returned as plain strings, with no encode or decode step.
	 */
	public static String getImApiAccount() {
		return getPref().getString(PREF_IM_API_ACCOUNT_KEY, "");
	}

	public static String getImApiPassword() {
		return getPref().getString(PREF_IM_API_PASSWORD_KEY, "");
	}

	public static String getImPassword() {
		return getPref().getString(PREF_IM_PASSWORD_KEY, "");
	}
	

	public static boolean getInvitationUnread() {
		String key = context.getString(R.string.pref_invitationUnread_key);
		return getPref().getBoolean(key, false);
	}

	public static String getJoinedCompanies() {
		String key = context.getString(R.string.pref_joinedCompanies_key);
		return getPref().getString(key, "");
	}

	/**
	 * Returns 0 until setLastAnnounceId has run.
	 */
	public static long getLastAnnounceId() {
		String key = context.getString(R.string.pref_last_announce_id_key);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * 取得最後進行CP商家的搜尋時間點
	 */
	public static long getLastCPSearchSyncDate() {
		String key = context.getString(R.string.pref_last_cpsearch_sync_date);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * Like the other sync-date getters, this returns 0 until its matching setter has stored a
	 * value.
	 */
	public static long getLastChannelSyncDate() {
		String key = context.getString(R.string.pref_last_channel_list_sync_date);
		return getPref().getLong(key, 0);
	}
	
	public static long getLastCurrncyCodeSyncDate() {
		String key = context.getString(R.string.pref_last_currncycode_sync_date);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * Returns 0 until setLastMsgId has run.
	 */
	public static long getLastMsgId() {
		String key = context.getString(R.string.pref_last_msg_id_key);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * Paired with setLastPNHdingSyncDate, whose name is spelled differently but which writes the
	 * same resource key.
	 */
	public static long getLastPNHidingSyncDate() {
		String key = context.getString(R.string.pref_last_pnhiding_sync_date);
		return getPref().getLong(key, 0);
	}
	
	public static long getLastSoundSyncDate() {
		String key = context.getString(R.string.pref_last_sound_sync_date);
		return getPref().getLong(key, 0);
	}
	
	public static long getLastSyncDate() {
		String key = context.getString(R.string.pref_last_sync_date);
		return getPref().getLong(key, 0);
	}
	
	public static long getLastSyncNPDate() {
		String key = context.getString(R.string.pref_last_np_sync_date);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * 取得最後更新WLogin商家名單的時間點
	 */
	public static long getLastWloginSyncDate() {
		String key = context.getString(R.string.pref_last_wlogin_sync_date);
		return getPref().getLong(key, 0);
	}
	
	/**
	 * 取的防火牆鎖卡綁定號碼，若沒有綁定號碼回傳空字串
	 */
	public static String getMVPNAccessNumber() {
		// Reads the same key as getMVPNAccessNumberSequence but returns only the first entry.
		String key = context.getString(R.string.pref_mvpn_access_number_key);
		String accessNumberSequence = getPref().getString(key, "");
		// Guards against a null stored string so that split is never called on null.
		if (accessNumberSequence == null) {
			return "";
		} else {
			// split keeps a leading empty field, so an empty stored value gives [""] and the
			// method returns "". Example: "111,222" returns "111".
			String[] accessNumber = accessNumberSequence.split(",");
			return accessNumber[0];
		}
	}

	/**
	 * 取的防火牆鎖卡綁定號碼，多組號碼以逗號分隔。
	 */
	public static String getMVPNAccessNumberSequence() {
		String key = context.getString(R.string.pref_mvpn_access_number_key);
		return getPref().getString(key, "");
	}

	/**
	 * 使否啟動同步訊息加密模式
	 */
	public static boolean getMesssageEncrypt() {
		String key = context.getString(R.string.pref_sync_message_encrypt_key);
		return getPref().getBoolean(key, false);
	}
	
	/**
	 * Returns false until setPasswordEnable stores true.
	 */
	public static boolean getPasswordEnable() {
		String key = context.getString(R.string.pref_enable_passcode_key);
		return getPref().getBoolean(key, false);
	}

	public static String getPasswordNumber() {
		String key = context.getString(R.string.pref_passcode_number_key);
		String passcodenum = getPref().getString(key, "");
		// Decodes only when the encrypt flag is set and the stored value is not empty;
		// setPasswordNumber sets that flag after writing.
		if (JuikerAccount.isPasswordNumberEncrypt() && !passcodenum.equals("")) {
			passcodenum = JNISetting.doDecode(passcodenum);
		}
		// A second decode runs when the current value starts with the marker prefix. This applies
		// both to the raw stored value when the flag is off and to the output of the first decode.
		if (passcodenum.startsWith("T8of+AW")) {
			passcodenum = JNISetting.doDecode(passcodenum);
		}
		return passcodenum;
	}

	/**
	 * Every accessor goes through this method, which resolves the default preferences of the
	 * static context on each call.
	 */
	private static SharedPreferences getPref() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 取的漫遊開關設定值
	 */
	public static boolean getRoamingState() {
		// Returns false until setRoamingState stores true.
		String key = context.getString(R.string.pref_sync_roaming_state_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * Only a stored value that begins with the marker prefix is decoded and returned. Any other
	 * stored value, including an empty one, yields an empty string.
	 */
	public static String getSIPAccount() {
		String sipAccount = getPref().getString(PREF_SIP_ACCOUNT_KEY, "");
		if(sipAccount.startsWith("T8of+AW")){
			return JNISetting.doDecode(sipAccount);
		}
		return "";
	}

	/**
	 * Follows the same two-stage decode as getPasswordNumber, using the SIP password flag that
	 * setSIPPassword turns on.
	 */
	public static String getSIPPassword() {
		String key = context.getString(R.string.pref_passwd_key);
		String sipPassword = getPref().getString(key, "");
		if (JuikerAccount.isSIPPasswordEncrypt() && !sipPassword.equals("")) {
			sipPassword = JNISetting.doDecode(sipPassword);
		}
		if(sipPassword.startsWith("T8of+AW")){
			sipPassword = JNISetting.doDecode(sipPassword);
		}
		return sipPassword;
	}
	
	/**
	 * 以指定的Context取得SIP密碼資訊。
	 */
	public static String getSIPPassword(Context context) {
		// Resolves the key and the preferences through the given Context only. The flag is read
		// from those preferences rather than through isSIPPasswordEncrypt, so this overload does
		// not touch the static context at all.
		String key = context.getString(R.string.pref_passwd_key);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String sipPassword = prefs.getString(key, "");
		if (prefs.getBoolean(context.getString(R.string.pref_passwd_encrypt_key), false) && !sipPassword.equals("")) {
			sipPassword = JNISetting.doDecode(sipPassword);
		}
		if (sipPassword.startsWith("T8of+AW")) {
			sipPassword = JNISetting.doDecode(sipPassword);
		}
		return sipPassword;
	}

	/**
	 * Returns an empty string until a SIP server has been stored.
	 */
	public static String getSIPServer() {
		String key = context.getString(R.string.pref_domain_key);
		return getPref().getString(key, "");
	}
	
	/**
	 * 以指定的Context取得SIP伺服器位址
	 */
	public static String getSIPServer(Context context) {
		// Reads the same key as getSIPServer() but through the given Context's default
		// preferences.
		String key = context.getString(R.string.pref_domain_key);
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static String getSIPTLSServer() {
		String key = context.getString(R.string.pref_domain_tls_key);
		return getPref().getString(key, "");
	}

	/**
	 * 以指定的Context取得SIP TLS 伺服器位址
	 */
	public static String getSIPTLSServer(Context context) {
		// Same key as getSIPTLSServer(), resolved through the given Context.
		String key = context.getString(R.string.pref_domain_tls_key);
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
	
	/**
	 * Falls back to a fixed host and port literal when nothing has been stored.
	 */
	public static String getSIPUDPServer() {
		String key = context.getString(R.string.pref_domain_udp_key);
		return getPref().getString(key, "127.0.0.1:5070");
	}

	/**
	 * Defaults to "sdk" when no user agent has been stored.
	 */
	public static String getSIPUserAgent() {
		return getPref().getString(PREF_USERAGENT_KEY, "sdk");
	}

	public static String getSipApiServer() {
		return getPref().getString(PREF_SIP_API_DOMIAN_KEY, "");
	}

	/**
	 * Defaults to true when the key has never been written.
	 */
	public static boolean getStickerPreview() {
		String key = context.getString(R.string.pref_stickerPreview_key);
		return getPref().getBoolean(key, true);
	}
	
	public static String getStuneApiAccount() {
		return getPref().getString(PREF_STUNE_API_ACCOUNT_KEY, "");
	}

	public static String getStuneApiDomain() {
		String domain = getStuneApiServer();
		// An empty server string is returned unchanged before any indexOf or substring work is
		// done.
		if (domain.length() == 0) {
			return domain;
		}
		
		
		if (domain.contains("//")) {
			domain = domain.substring(domain.indexOf("//") + 2);
		}
		
		// Uses lastIndexOf, so only the final ':' and the port after it are cut.
		if(domain.contains(":")) {
			return domain.substring(0, domain.lastIndexOf(":"));
		}
		
		return domain;
	}
	
	/**
	 * Returns exactly the same value as getStuneApiAccount.
	 */
	public static String getStuneApiId() {
		return getStuneApiAccount();
	}

	public static String getStuneApiPassword() {
		return getPref().getString(PREF_STUNE_API_PASSWORD_KEY, "");
	}

	/**
	 * Reads the key with WebApiSettings.STUNE_SERVER as the default. When the result is null or
	 * empty it returns an empty string, otherwise it reads the key again and removes ":443".
	 * Example: "host:443" gives "host".
	 */
	public static String getStuneApiServer() {
		String stuneServer = "";
		if (!Strings.isNullOrEmpty(getPref().getString(PREF_STUNE_API_DOMIAN_KEY, WebApiSettings.STUNE_SERVER))) {
			stuneServer = getPref().getString(PREF_STUNE_API_DOMIAN_KEY, WebApiSettings.STUNE_SERVER);
			// String.replace removes every occurrence of ":443" in the value, not just a trailing
			// one.
			stuneServer = stuneServer.replace(":443", "");
		}
			
		return stuneServer;
	}
	
	public static String getStuneApiToken() {
		return getPref().getString(PREF_STUNE_API_TOKEN_KEY, "");
	}

	/**
	 * 使否打開同步Command/CDR的功能
	 */
	public static boolean getSyncCDRState() {
		// Returns false until setSyncCDRState stores true.
		String key = context.getString(R.string.pref_sync_cdr_state_key);
		return getPref().getBoolean(key, false);
	}
	
	/**
	 * 取得進行中的Overseas call的被叫方號碼
	 */
	public static List<String> getSyncOverseasCallList() {
		// Once filled, the cache is returned without rereading preferences, so writes that bypass
		// setSyncOverseasCallList are not seen until the cache is cleared.
		if (syncOverseasCallList != null) {
			return syncOverseasCallList;
		} else {
			String key = context.getString(R.string.pref_sync_overseas_call_list_key);
			StringTokenizer tokenizer = new StringTokenizer(getPref().getString(key, ""), ",");
			// The field is assigned before tokenizing, so the list being returned is also the one
			// that later calls will receive.
			syncOverseasCallList = new ArrayList<String>();
			for (; tokenizer.hasMoreTokens();) {
				syncOverseasCallList.add(String.valueOf(tokenizer.nextToken()));
			}
			
			return syncOverseasCallList;
		}
	}

	/**
	 * Follows the same scheme as the other password getters: decode when the encrypt flag is set
	 * and the value is not empty, then check for the marker prefix.
	 */
	public static String getSyncPassword() {
		String key = context.getString(R.string.pref_sync_passwd_key);
		String storedSyncPassword = getPref().getString(key, "");
		String syncPassword = storedSyncPassword;
		if (JuikerAccount.isSyncPasswordEncrypt() && !storedSyncPassword.equals("")) {
			syncPassword = JNISetting.doDecode(storedSyncPassword);
		}
		// In this branch doDecode is applied to storedSyncPassword, the raw stored string, not to
		// the result of the first step.
		if(syncPassword.startsWith("T8of+AW")){
			syncPassword = JNISetting.doDecode(storedSyncPassword);
		}
		return syncPassword;
	}

	/**
	 * Reads the list that setThirdPartyAppIDStr builds one entry at a time; empty tokens are
	 * dropped.
	 */
	public static List<String> getThirdPartyAppIDStr() {
		String key = context.getString(R.string.pref_thirdpartyappid_key);
		StringTokenizer tokenizer = new StringTokenizer(getPref().getString(key, ""), ",");
		List<String> list = new ArrayList<String>();
		for (; tokenizer.hasMoreTokens();) {
			list.add(String.valueOf(tokenizer.nextToken()));
		}
		
		return list;
	}

	public static String getTurnKey() {
		return getPref().getString(PREF_TURN_KEY, "");
	}

	/**
	 * true:使用者已經看過呼叫回撥教學 false:沒有看過呼叫回撥教學
	 */
	public static boolean getTutorialCallbackRead() {
		String key = context.getString(R.string.pref_tutorial_callback_read_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * true:使用者已經看過聯絡人教學 false:沒有看過聯絡人教學
	 */

	public static boolean getTutorialContactRead() {
		String key = context.getString(R.string.pref_tutorial_contact_read_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * true: 使用者已經看過交流群組教學 false:沒有看過交流群組教學
	 */
	public static boolean getTutorialGroupRead() {
		String key = context.getString(R.string.pref_tutorial_group_read_key);
		return getPref().getBoolean(key, false);
	}
	
	/**
	 * true:使用者已經看過好友頁面教學 false:沒有看過好友頁面教學
	 */
	public static boolean getTutorialPeopleRead() {
		String key = context.getString(R.string.pref_tutorial_people_read_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * true:使用者已經看過呼叫紀錄評分聯絡人教學 false:沒有看過呼叫紀錄評分聯絡人教學
	 */
	public static boolean getTutorialRateRead() {
		String key = context.getString(R.string.pref_tutorial_rate_read_key);
		return getPref().getBoolean(key, false);
	}

	public static boolean getUnreadMsgToTop() {
		String key = context.getString(R.string.pref_unread_msg_to_top_key);
		return getPref().getBoolean(key, false);
	}
	/**
	 * Defaults to 20 when no upload limit has been stored.
	 */
	public static int getUploadLimit() {
		String key = context.getString(R.string.pref_upload_limit_key);
		return getPref().getInt(key, 20);
	}

	/**
	 * Returns an empty string until setUserID runs; both getHashPassword and shouldSendApiRequest
	 * depend on this value.
	 */
	public static String getUserID() {
		String key = context.getString(R.string.pref_userid_key);
		return getPref().getString(key, "");
	}

	/**
	 * 使用者所在國家的國際碼
	 */
	public static String getUserPhoneCarrierID() {
		return getPref().getString(PREF_USER_PHONE_CARRIERID_KEY, "");
	}

	/**
	 * 使用者所在國家的Network Provider名稱
	 */
	public static String getUserPhoneNPName() {
		return getPref().getString(PREF_USER_PHONE_NP_KEY, "");
	}
	
	/**
	 * 使用者選取的國家國際碼，預設為使用者當前所在國家
	 */
	public static String getUserSelectCarrierID() {
		// The fallback getUserPhoneCarrierID() is evaluated on every call, even when the selected
		// key exists, and is returned only if that key is absent.
		return getPref().getString(PREF_USER_SELECT_CARRIERID_KEY, getUserPhoneCarrierID());
	}
	
	/**
	 * 使用者選取的國家名稱，預設為使用者當前所在國家的Network Provider
	 */
	public static String getUserSelectCarrierName() {
		// Falls back to the phone NP name in the same way the carrier ID getter falls back to the
		// phone carrier ID.
		return getPref().getString(PREF_USER_SELECT_CARRIERNAME_KEY, getUserPhoneNPName());
	}
	
	/**
	 * Returns true only when the SIP password, username, user ID and sync password are all
	 * non-empty after decoding. Calling getUsername here can also rewrite the stored username as a
	 * side effect.
	 */
	public static boolean shouldSendApiRequest() {
		if (Strings.isNullOrEmpty(getSIPPassword()) ||
			Strings.isNullOrEmpty(getUsername()) ||
			Strings.isNullOrEmpty(getUserID()) ||
			Strings.isNullOrEmpty(getSyncPassword())) {
			return false;
		}
		return true;
	}
	
	public static String getUsername() {
		// A value with the marker prefix is decoded and returned. Any other value, including the
		// empty default, is returned as read but also written back through setUsername, which
		// stores its JNISetting.doEncode form.
		String username = getPref().getString("pref_username_key", "");
		if (username.startsWith("T8of+AW")) {
			username = JNISetting.doDecode(username);
		} else {
			setUsername(username);
		}
			
		return username;
	}

	/**
	 * 取得伺服器設定檔的最新同步時間
	 */
	public static long getVoiceConfigSyncDate() {
		// Reads the same default preferences that getPref() returns, just without going through
		// that helper.
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return defaultPreferences.getLong(PREF_VOICE_CONFIG, 0);
	}
	
	/**
	 * Both XMPP getters fall back to WebApiSettings constants when nothing has been stored.
	 */
	public static String getXMPPApiServer() {
		return getPref().getString(PREF_XMPP_API_DOMIAN_KEY, WebApiSettings.IM_API);
	}

	public static String getXMPPServer() {
		return getPref().getString(PREF_XMPP_DOMIAN_KEY, WebApiSettings.XMPP_SERVICE);
	}
	/**
	 * 是否為測試模式
	 * 
	 * @return test model is enabled. return true or else return false.
	 */
	public static boolean isDebug() {
		return getPref().getBoolean(PREF_JUIKER_IS_DEUBG, false);
	}
	
	/**
	 * 以指定的Context取的是否處於測試模式
	 */
	public static boolean isDebug(Context context) {
		// Same flag as isDebug(), read through the given Context's default preferences.
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return defaultPreferences.getBoolean(PREF_JUIKER_IS_DEUBG, false);
	}

	/**
	 * 判斷是否為研發模式
	 */
	public static boolean isDevelop() {
		return getPref().getBoolean(PREF_IS_DEVELOP, false);
	}

	/**
	 * Returns the in-memory flag, which is never persisted; it starts as false in each process.
	 */
	public static boolean isOnline() {
		return isOnline;
	}
	
	/**
	 * Read by getPasswordNumber to decide whether the first decode step runs.
	 */
	public static boolean isPasswordNumberEncrypt() {
		String key = context.getString(R.string.pref_passcode_number_encrypt_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * 判斷用戶是否為付費會員
	 */
	public static boolean isPrime() {
		String key = context.getString(R.string.pref_is_prime_key);
		return getPref().getBoolean(key, false);
	}

	public static boolean isSIPPasswordEncrypt() {
		String key = context.getString(R.string.pref_passwd_encrypt_key);
		return getPref().getBoolean(key, false);
	}

	public static boolean isSyncPasswordEncrypt() {
		String key = context.getString(R.string.pref_sync_passwd_encrypt_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * Static field written only by setOnline. Java allows isOnline() to read it even though it is
	 * declared further down.
	 */
	private static boolean isOnline = false;
	
	public static boolean isWhiteList() {
		String key = context.getString(R.string.pref_is_whitelist_key);
		return getPref().getBoolean(key, false);
	}

	/**
	 * Setters write with commit(), which saves synchronously before returning; the boolean result
	 * is ignored.
	 */
	public static void setAccountInvalidate(boolean accountInvalidate) {
		String key = context.getString(R.string.pref_account_invalidate);
		getPref().edit().putBoolean(key, accountInvalidate).commit();
	}

	/**
	 * Must use the same literal key as getApiAccount.
	 */
	public static void setApiAccount(String account) {
		getPref().edit().putString("pref_api_accound_key", account).commit();
	}

	public static void setApiPassword(String password) {
		getPref().edit().putString("pref_api_password_key", password).commit();
	}

	public static void setApiUrl(String apiUrl) {
		String key = context.getString(R.string.pref_api_url_key);
		getPref().edit().putString(key, apiUrl).commit();
	}

	public static void setAppVersionCode(int versionCode) {
		String key = context.getString(R.string.pref_version_code_key);
		getPref().edit().putInt(key, versionCode).commit();
	}

	/**
	 * Stored under a resource key, and read back by getAppVersionName.
	 */
	public static void setAppVersionName(String versionName) {
		String key = context.getString(R.string.pref_versionname_key);
		getPref().edit().putString(key, versionName).commit();
			
	}
	
	public static void setBrandID(String brandid) {
		getPref().edit().putString(PREF_BRAND_ID_KEY, brandid).commit();
	}

	public static void setChatRoomTextSize(int size) {
		String key = context.getString(R.string.pref_setting_chatroom_textsize);
		getPref().edit().putInt(key, size).commit();
	}
	
	public static void setCleanCPCacheSyncDate(long cleanSyncDate) {
		getPref().edit().putLong(PREF_CLEAN_CPCAHCE_KEY, cleanSyncDate).commit();
	}
	
	public static void setCompany(String company) {
		String key = context.getString(R.string.pref_company_key);
		getPref().edit().putString(key, company).commit();
	}

	public static void setContactApiUrl(String contactApiUrl) {
		String key = context.getString(R.string.pref_contact_api_url_key);
		getPref().edit().putString(key, contactApiUrl).commit();
	}

	public static void setContactPhoneAccount(String account) {
		String key = context.getString(R.string.pref_contactphoneaccount_key);
		getPref().edit().putString(key, account).commit();
	}

	public static void setContactSimAccount(String account) {
		String key = context.getString(R.string.pref_contactsimaccount_key);
		getPref().edit().putString(key, account).commit();
	}
		
	/**
	 * Logs the value through DebugLog.d before writing it.
	 */
	public static void setCustomID(String customid) {
		DebugLog.d("JuikerAccount","setCustomID = " + customid);
		
		getPref().edit().putString(PREF_Juiker_CUSTOMID_KEY, customid).commit();
	}
	
	public static void setCustomUserID(String customuserid) {
		getPref().edit().putString(PREF_CUSTOM_USERID_KEY, customuserid).commit();
	}
	
	public static void setDebug(boolean isDebug) {
		getPref().edit().putBoolean(PREF_JUIKER_IS_DEUBG, isDebug).commit();
	}

	/**
	 * Each entry is followed by a comma, so ["a", "b"] is stored as "a,b,". Unlike the other list
	 * setters, there is no null check, so a null list throws NullPointerException on size().
	 */
	public static void setDenyContactsStr(List<String> denyContacts) {
		StringBuilder u = new StringBuilder();
		for (int i = 0; i < denyContacts.size(); i++) {
			u.append(denyContacts.get(i));
			u.append(",");
		}
		String key = context.getString(R.string.pref_denycontacts_key);
		getPref().edit().putString(key, u.toString()).commit();
	}
	
	/**
	 * 設定是否為研發模式
	 */
	public static void setDevelop(boolean is_develop) {
		getPref().edit().putBoolean(PREF_IS_DEVELOP, is_develop).commit();
	}

	public static void setDeviceID(String deviceid) {
		DebugLog.d("JuikerAccount","setDeviceID = " + deviceid);		
		getPref().edit().putString(PREF_Juiker_DEVICEID_KEY, deviceid).commit();
	}
	public static void setDeviceModel(String deviceModel) {
		getPref().edit().putString(PREF_Juiker_DEVICEMODEL_KEY, deviceModel).commit();
	}
	public static void setEnableLinphonercEcho(boolean enable) {
		String key = context.getString(R.string.pref_enable_linphonerc_echo_key);
		getPref().edit().putBoolean(key, enable).commit();
	}

	public static void setEnableNotification(boolean enable) {
		String key = context.getString(R.string.pref_enable_notification_key);
		getPref().edit().putBoolean(key, enable).commit();
	}

	/**
	 * A null list returns without writing, leaving the stored value unchanged; an empty list
	 * stores an empty string.
	 */
	public static void setExitCodeList(List<String> exitCodeList) {
		if (exitCodeList == null) return;
		
		StringBuilder u = new StringBuilder();
		for (int i = 0; i < exitCodeList.size(); i++) {
			u.append(exitCodeList.get(i));
			u.append(",");
		}
		
		String key = context.getString(R.string.pref_exitcodelist_key);
		getPref().edit().putString(key, u.toString()).commit();
	}
	
	/**
	 * Integers are appended as their decimal text, which is what getFeedBackRateTime parses back.
	 */
	public static void setFeedBackRateTime(List<Integer> feedBackRateTime) {
		if (feedBackRateTime == null) return;
		
		StringBuilder u = new StringBuilder();
		for (int i = 0; i < feedBackRateTime.size(); i++) {
			u.append(feedBackRateTime.get(i));
			u.append(",");
		}
		
		String key = context.getString(R.string.pref_feedback_ratetime_key);
		getPref().edit().putString(key, u.toString()).commit();
	}

	/**
	 * Floats are appended through StringBuilder.append, giving text that Float.parseFloat in
	 * getFeedBackRateValue can read.
	 */
	public static void setFeedBackRateValue(List<Float> feedBackRateValue) {
		if (feedBackRateValue == null) return;
		
		StringBuilder u = new StringBuilder();
		for (int i = 0; i < feedBackRateValue.size(); i++) {
			u.append(feedBackRateValue.get(i));
			u.append(",");
		}
		
		String key = context.getString(R.string.pref_feedback_ratevalue_key);
		getPref().edit().putString(key, u.toString()).commit();
	}

	public static void setGCMExpire(long expire) {
		String key = context.getString(R.string.pref_gcmtoken_expire_key);
		getPref().edit().putLong(key, expire).commit();
	}
	
	public static void setGCMKeepAlive(boolean keepalive) {
		String key = context.getString(R.string.pref_gcmkeepalive_key);
		getPref().edit().putBoolean(key, keepalive).commit();
	}
	/**
	 * Writes an int under its own resource key, separate from the boolean keep-alive flag.
	 */
	public static void setGCMKeepAliveTime(int time) {
		String key = context.getString(R.string.pref_gcmkeepalive_time_key);
		getPref().edit().putInt(key, time).commit();
	}
	public static void setGCMKey(String token) {
		String key = context.getString(R.string.pref_gcmtoken_key);
		getPref().edit().putString(key, token).commit();
	}
	
	public static void setGlobalPNHidingCallerProperty(boolean callerHidingProperty) {
		String key = context.getString(R.string.pref_global_pn_hiding_caller_key);
		getPref().edit().putBoolean(key, callerHidingProperty).commit();
	}
	
	public static void setGlobalPNHidingContentProperty(boolean contentHidingProperty) {
		String key = context.getString(R.string.pref_global_pn_hiding_content_key);
		getPref().edit().putBoolean(key, contentHidingProperty).commit();
	}
	
	public static void setGlobalSound(String globalSound) {
		String key = context.getString(R.string.pref_global_sound_key);
		getPref().edit().putString(key, globalSound).commit();
	}
	
	public static void setGroup(String group) {
		String key = context.getString(R.string.pref_group_key);
		getPref().edit().putString(key, group).commit();
	}
	
	/**
	 * 設定使用者忽略的更新版本(ex: 請求立即更新，但是使用者設定忽略。)
	 */
	public static void setIgnoredVersionName(String ignoredVersionName) {
		String key = context.getString(R.string.pref_ignored_version_name);
		getPref().edit().putString(key, ignoredVersionName).commit();
	}
	
	public static void setImApiAccount(String imApiAccount) {
		getPref().edit().putString(PREF_IM_API_ACCOUNT_KEY, imApiAccount).commit();
	}
	
	public static void setImApiPassword(String imApiPassword) {
		getPref().edit().putString(PREF_IM_API_PASSWORD_KEY, imApiPassword).commit();
	}
	
	public static void setImPassword(String imPassword) {
		getPref().edit().putString(PREF_IM_PASSWORD_KEY, imPassword).commit();
	}
	
	public static void setInvitationUnread( boolean invitationUnread) {
		String key = context.getString(R.string.pref_invitationUnread_key);
		getPref().edit().putBoolean(key, invitationUnread).commit();
	}
	
	public static void setJoinedCompanies(String joinedCompanies) {
		String key = context.getString(R.string.pref_joinedCompanies_key);
		getPref().edit().putString(key, joinedCompanies).commit();
	}
	
	public static void setLastAnnounceId(long lastAnnounceId) {
		String key = context.getString(R.string.pref_last_announce_id_key);
		getPref().edit().putLong(key, lastAnnounceId).commit();
	}

	/**
	 * 用來記錄最後進行CP商家的搜尋時間點
	 */
	public static void setLastCPSearchSyncDate(long lastSyncDate) {
		// The local copy changes nothing; the argument is stored unchanged.
		String key = context.getString(R.string.pref_last_cpsearch_sync_date);
		long result = lastSyncDate;
		getPref().edit().putLong(key, result).commit();
	}
	
	public static void setLastChannelSyncDate(long nextSyncDate) {
		String key = context.getString(R.string.pref_last_channel_list_sync_date);
		getPref().edit().putLong(key, nextSyncDate).commit();
	}
	
	public static void setLastCurrncyCodeSyncDate(long nextSyncDate) {
		String key = context.getString(R.string.pref_last_currncycode_sync_date);
		getPref().edit().putLong(key, nextSyncDate).commit();
	}

	public static void setLastMsgId(long lastMsgId) {
		String key = context.getString(R.string.pref_last_msg_id_key);
		getPref().edit().putLong(key, lastMsgId).commit();
	}

	/**
	 * Writes the same key that getLastPNHidingSyncDate reads.
	 */
	public static void setLastPNHdingSyncDate(long lastSyncDate) {
		String key = context.getString(R.string.pref_last_pnhiding_sync_date);
		getPref().edit().putLong(key, lastSyncDate).commit();
	}

	public static void setLastSoundSyncDate(long lastSyncDate) {
		String key = context.getString(R.string.pref_last_sound_sync_date);
		getPref().edit().putLong(key, lastSyncDate).commit();
	}
	
	public static void setLastSyncDate(long lastSyncDate) {
		String key = context.getString(R.string.pref_last_sync_date);
		getPref().edit().putLong(key, lastSyncDate).commit();
	}
	
	public static void setLastSyncNPDate(long lastSyncDate) {
		String key = context.getString(R.string.pref_last_np_sync_date);
		getPref().edit().putLong(key, lastSyncDate).commit();
	}
	
	/**
	 * 紀錄最後更新WLogin商家名單的時間點
	 */
	public static void setLastWloginSyncDate(long lastSyncDate) {
		String key = context.getString(R.string.pref_last_wlogin_sync_date);
		getPref().edit().putLong(key, lastSyncDate).commit();
	}

	/**
	 * 設定防火牆鎖卡綁定號碼，多組號碼以逗號分隔。
	 */
	public static void setMVPNAccessNumber(String accessNumber) {
		// Stores the whole comma-separated sequence as given; getMVPNAccessNumber later returns
		// only its first entry.
		String key = context.getString(R.string.pref_mvpn_access_number_key);
		getPref().edit().putString(key,accessNumber).commit();
	}
	
	/**
	 * Updates only the in-memory flag; no preference is written.
	 */
	public static void setOnline(boolean isOnline) {
		JuikerAccount.isOnline = isOnline;
	}

	public static void setPasswordEnable(boolean enabled) {
		String key = context.getString(R.string.pref_enable_passcode_key);
		getPref().edit().putBoolean(key, enabled).commit();
	}

	/**
	 * Writes the encoded value first and then sets the encrypt flag. If the flag were not set,
	 * getPasswordNumber would skip its first decode step and would decode only when the stored
	 * text starts with the marker prefix.
	 */
	public static void setPasswordNumber(String passwordNumber) {
		String newPasswordNumber = JNISetting.doEncode(passwordNumber);
		String key = context.getString(R.string.pref_passcode_number_key);
		getPref().edit().putString(key, newPasswordNumber).commit();
		setPasswordNumberEncrypt(true);
	}

	public static void setPasswordNumberEncrypt(boolean encrypt) {
		String key = context.getString(R.string.pref_passcode_number_encrypt_key);
		getPref().edit().putBoolean(key, encrypt).commit();
	}
	
	/**
	 * 設定用戶是否為付費會員
	 */
	public static void setPrime(boolean isPrime) {
		String key = context.getString(R.string.pref_is_prime_key);
		getPref().edit().putBoolean(key, isPrime).commit();
	}
	
	/**
	 * 設定漫遊開關
	 */
	public static void setRoamingState(boolean state) {
		String key = context.getString(R.string.pref_sync_roaming_state_key);
		getPref().edit().putBoolean(key, state).commit();
	}

	/**
	 * Stores the encoded form and sets no flag; getSIPAccount relies on the prefix of the stored
	 * text alone.
	 */
	public static void setSIPAccount(String SIPAccount) {
		String newSIPAccount = JNISetting.doEncode(SIPAccount);
		getPref().edit().putString(PREF_SIP_ACCOUNT_KEY, newSIPAccount).commit();
	}

	/**
	 * Encodes, stores, then sets the SIP password flag so that both getSIPPassword overloads run
	 * their flag-guarded decode.
	 */
	public static void setSIPPassword(String SIPPassword) {
		String newSIPPassword = JNISetting.doEncode(SIPPassword);
		String key = context.getString(R.string.pref_passwd_key);
		getPref().edit().putString(key, newSIPPassword).commit();
		setSIPPasswordEncrypt(true);
	}

	public static void setSIPPasswordEncrypt(boolean encrypt) {
		String key = context.getString(R.string.pref_passwd_encrypt_key);
		getPref().edit().putBoolean(key, encrypt).commit();
	}

	public static void setSIPServer(String SIPServer) {
		// With no static context set, this returns without writing; most other setters have no
		// such check.
		if (context == null) return;
		
		String key = context.getString(R.string.pref_domain_key);
		getPref().edit().putString(key, SIPServer).commit();
	}
	
	/**
	 * 以指定的Context設定SIP Server資訊
	 */
	public static void setSIPServer(Context context, String SIPServer) {
		// Uses the given Context for both the key resource and the preferences, so it works
		// without the static context.
		String key = context.getString(R.string.pref_domain_key);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, SIPServer).commit();
	}

	public static void setSIPTLSServer(String SIPTLSServer) {
		String key = context.getString(R.string.pref_domain_tls_key);
		getPref().edit().putString(key, SIPTLSServer).commit();
	}
	
	public static void setSIPUDPServer(String SIPUDPServer) {
		String key = context.getString(R.string.pref_domain_udp_key);
		getPref().edit().putString(key, SIPUDPServer).commit();
	}
	
	public static void setSIPUserAgent(String ua) {
		getPref().edit().putString(PREF_USERAGENT_KEY, ua).commit();
	}

	public static void setSipApiServer(String sipApiServer) {
		getPref().edit().putString(PREF_SIP_API_DOMIAN_KEY, sipApiServer).commit();
	}

	public static void setStickerPreview(boolean stickerPreview) {
		String key = context.getString(R.string.pref_stickerPreview_key);
		getPref().edit().putBoolean(key, stickerPreview).commit();
	}

	public static void setStuneApiAccount(String stuneApiAccount) {
		getPref().edit().putString(PREF_STUNE_API_ACCOUNT_KEY, stuneApiAccount).commit();
	}

	public static void setStuneApiPassword(String stuneApiPassword) {
		getPref().edit().putString(PREF_STUNE_API_PASSWORD_KEY, stuneApiPassword).commit();
	}

	public static void setStuneApiServer(String stuneServer) {
		// Null or empty input is ignored, so this setter cannot clear the stored server.
		if(Strings.isNullOrEmpty(stuneServer)) {
			return;
		}
		getPref().edit().putString(PREF_STUNE_API_DOMIAN_KEY, stuneServer).commit();
	}
	
	public static void setStuneApiToken(String token) {
		getPref().edit().putString(PREF_STUNE_API_TOKEN_KEY, token).commit();
	}
	
	/**
	 * 設定同步Command/CDR開關
	 */
	public static void setSyncCDRState(boolean state) {
		String key = context.getString(R.string.pref_sync_cdr_state_key);
		getPref().edit().putBoolean(key, state).commit();
	}

	/**
	 * Writes the flag that getMesssageEncrypt reads.
	 */
	public static void setSyncMesssageEncrypt(boolean encrypt) {
		String key = context.getString(R.string.pref_sync_message_encrypt_key);
		getPref().edit().putBoolean(key, encrypt).commit();
	}

	/**
	 * 紀錄進行中的Overseas call的被叫方號碼
	 */
	public static void setSyncOverseasCallList(List<String> syncOverseasCallList) {
		// A null list returns early, leaving both the stored value and the cached list as they
		// were.
		if (syncOverseasCallList == null) return;
		
		// save to SharedPreference
		StringBuilder u = new StringBuilder();
		for (int i = 0; i < syncOverseasCallList.size(); i++) {
			u.append(syncOverseasCallList.get(i));
			u.append(",");
		}
		String key = context.getString(R.string.pref_sync_overseas_call_list_key);
		getPref().edit().putString(key, u.toString()).commit();
		// drop the cached list so it is reloaded from SharedPreference
		JuikerAccount.syncOverseasCallList = null;
	}
	
	/**
	 * Encodes the value and then sets the sync password flag that getSyncPassword checks.
	 */
	public static void setSyncPassword(String syncPassword) {
		String newSyncPassword = JNISetting.doEncode(syncPassword);
		String key = context.getString(R.string.pref_sync_passwd_key);
		getPref().edit().putString(key, newSyncPassword).commit();
		setSyncPasswordEncrypt(true);
	}

	public static void setSyncPasswordEncrypt(boolean encrypt) {
		String key = context.getString(R.string.pref_sync_passwd_encrypt_key);
		getPref().edit().putBoolean(key, encrypt).commit();
	}
	
	/**
	 * Appends one ID to the stored string instead of replacing it. Example: stored "x," plus "y"
	 * becomes "x,y,". Duplicates are not checked, so the same ID can appear more than once.
	 */
	public static void setThirdPartyAppIDStr(String adminid) {
		StringBuilder u = new StringBuilder();
		String key = context.getString(R.string.pref_thirdpartyappid_key);
		String adminids = getPref().getString(key, "");
		if (adminids != null && !adminids.equals("") ) {
			u.append(adminids);
		}
		u.append(adminid);
		u.append(",");
		getPref().edit().putString(key, u.toString()).commit();
	}
	public static void setTurnKey(String turnKey) {
		getPref().edit().putString(PREF_TURN_KEY, turnKey).commit();
	}

	/**
	 * 標註使用者已經看過呼叫回撥教學
	 */
	public static void setTutorialCallbackRead() {
		// The tutorial setters only ever store true; no method here sets these flags back to
		// false.
		String key = context.getString(R.string.pref_tutorial_callback_read_key);
		getPref().edit().putBoolean(key, true).commit();
	}

	/**
	 * 標註使用者已經看過聯絡人教學
	 */
	public static void setTutorialContactRead() {
		String key = context.getString(R.string.pref_tutorial_contact_read_key);
		getPref().edit().putBoolean(key, true).commit();
	}

	/**
	 * 標註使用者已經看過群組教學
	 */
	public static void setTutorialGroupRead() {
		String key = context.getString(R.string.pref_tutorial_group_read_key);
		getPref().edit().putBoolean(key, true).commit();
	}
	
	/**
	 * 標註使用者已經看過好友頁面教學
	 */
	public static void setTutorialPeopleRead() {
		String key = context.getString(R.string.pref_tutorial_people_read_key);
		getPref().edit().putBoolean(key, true).commit();
	}

	/**
	 * 標註使用者已經看過呼叫紀錄評分聯絡人教學
	 */
	public static void setTutorialRateRead() {
		String key = context.getString(R.string.pref_tutorial_rate_read_key);
		getPref().edit().putBoolean(key, true).commit();
	}

	public static void setUnreadMsgToTop(boolean unreadMsgToTop) {
		String key = context.getString(R.string.pref_unread_msg_to_top_key);
		getPref().edit().putBoolean(key, unreadMsgToTop).commit();
	}
			
	/**
	 * Stores an int under its own resource key; no getter in this class reads that key.
	 */
	public static void setUpdateVersion(int versionCode) {
		String key = context.getString(R.string.pref_updateversion_key);
		getPref().edit().putInt(key, versionCode).commit();
	}
	
	public static void setUploadLimit(int uploadLimit) {
		String key = context.getString(R.string.pref_upload_limit_key);
		getPref().edit().putInt(key, uploadLimit).commit();
	}
	
	public static void setUserID(String userID) {
		String key = context.getString(R.string.pref_userid_key);
		getPref().edit().putString(key, userID).commit();
	}
	
	public static void setUserPassword(String password) {
		getPref().edit().putString(PREF_USERPASSWORD_KEY, password).commit();
	}
	
	public static void setUserPhoneCarrierID(String phoneCarrierId) {
		getPref().edit().putString(PREF_USER_PHONE_CARRIERID_KEY, phoneCarrierId).commit();
	}
	
	public static void setUserPhoneNPName(String phoneNPName) {
		getPref().edit().putString(PREF_USER_PHONE_NP_KEY, phoneNPName).commit();
	}
	
	public static void setUserSelectCarrierID(String selectCarrierId) {
		getPref().edit().putString(PREF_USER_SELECT_CARRIERID_KEY, selectCarrierId).commit();
	}
	
	public static void setUserSelectCarrierName(String selectCarrierName) {
		getPref().edit().putString(PREF_USER_SELECT_CARRIERNAME_KEY, selectCarrierName).commit();
	}

	/**
	 * Every username write goes through JNISetting.doEncode, including the write-back done by
	 * getUsername.
	 */
	public static void setUsername(String username) {
		String newUsename = JNISetting.doEncode(username);
		getPref().edit().putString("pref_username_key", newUsename).commit();
	}
	
	/**
	 * 紀錄最後同步伺服器設定檔的時間點
	 */
	public static void setVoiceConfigSyncDate(long lastSyncDate) {
		// Writes the same PREF_VOICE_CONFIG key that getVoiceConfigSyncDate reads.
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		defaultPreferences.edit().putLong(PREF_VOICE_CONFIG, lastSyncDate).commit();
	}

	public static void setWhiteList(boolean whiteList) {
		String key = context.getString(R.string.pref_is_whitelist_key);
		getPref().edit().putBoolean(key, whiteList).commit();
	}

	public static void setXMPPApiServer(String domain) {
		getPref().edit().putString(PREF_XMPP_API_DOMIAN_KEY, domain).commit();
	}
	
	public static void setXMPPServer(String xmppDomain) {
		getPref().edit().putString(PREF_XMPP_DOMIAN_KEY, xmppDomain).commit();
		
	}
	
	
	
	
	/**
	 * Returns the constant true and does not look at any stored company value.
	 */
	public static boolean isCompanyUser() {
		return true;
	}							
}
