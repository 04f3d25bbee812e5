/*
 * Holds the shared string keys, file suffixes, domains and numeric limits used by the config code.
 * Every member is a public static final value that is read directly, so there is no state and no
 * call order.
 */
package com.yahoo.android.yconfig.internal.utils;

/**
 * All constants for yconfig
 */
public class Constants {
	public static final String YCONFIG_FILE_SUFFIX = ".experiments";
	public static final String VERSION_2_FILE_SUFFIX = ".v2";
	public static final String SHARED_PREFERENCE_CUSTOM_FILTER = "YCONFIG_FILTER";

	/**
	 * The value is in milliseconds: 10 * 1000 gives 10000, which is ten seconds.
	 */
	public static final long DEFAULT_CALL_TIMEOUT = 10*1000; //10 seconds

	public static final int MIN_SDK_VERSION = 23;

	public static final String KEY_LOG_STRING_CONFIG = "logString";
	public static final String KEY_EXPERIMENTS = "experiments";
	public static final String KEY_VARIANTS = "variants";
	public static final String KEY_QUEUE = "mQueue";
	public static final String KEY_QUEUE_VALUE = "mValue";
	/**
	 * Key for the newest bucket set, kept apart from the original set stored under
	 * KEY_ORIGINAL_BUCKETS_SET.
	 */
	public static final String KEY_LATEST_BUCKETS_SET = "_Tnew";
	public static final String KEY_ORIGINAL_BUCKETS_SET = "_t";
	public static final String KEY_CONFIG_MANAGER_LIST = "list";
	
	public static final String KEY_CONFIG_UPDATE_TS = "_ycupd";
	public static final String KEY_CONFIG_UPDATE_CHANGE_INDEX = "_ycupdidx";
	public static final String KEY_CONFIG_INUSE_CHANGE_INDEX = "_ycidx";
	public static final String KEY_CONFIG_START_TS = "_ycinit";
	public static final String KEY_CONFIG_EXP_REQUEST_LATENCY = "_exprt";

	public static final String KEY_CONFIG_EXP_REQUEST_ID = "_exprid";
	/**
	 * Name of the HTTP header whose value is stored under KEY_CONFIG_EXP_REQUEST_ID.
	 */
	public static final String KEY_CONFIG_EXP_REQUEST_ID_HEADER = "x-request-id";

	public static final String KEY_CONFIG_EXP_DIAG = "expdiag";

	public static final String KEY_ERROR_COUNT = "_ycerrcnt";
	public static final String KEY_REQUEST_COUNT = "_ycreqcnt";
	
	public static final String KEY_FEATURE_VALUE = "mFeatureValue";
	public static final String KEY_EXPERIMENT_VALUE = "mExpValue";
	public static final String KEY_DEFAULT_VARIANT = "default";
	public static final String KEY_OS_TYPE = "android";
	public static final String KEY_RESET_GUID = "__RESET_GUID";
	public static final String KEY_YCONFIG_FIRST_INSTALL = "_ycfi";
	public static final String KEY_EFFECTIVE_START_DATE = "mEffectiveStartDate";
	public static final String KEY_EFFECTIVE_END_DATE = "mEffectiveEndDate";
	public static final String KEY_FEATURE_CONFIG = "feature";
	public static final String KEY_SCHEDULED_CONFIG = "scheduledUpdate";
	public static final String KEY_SCHEDULED_CONFIGS = "configs";
	public static final String KEY_SCHEDULED_START_DATE = "startDate";
	public static final String KEY_SCHEDULED_END_DATE = "endDate";
	public static final String KEY_SCHEDULED_CONTENT = "content";
	public static final String KEY_SCHEDULED_VERSION = "version";
	/**
	 * Version number that goes with the KEY_SCHEDULED_VERSION entry of a scheduled update.
	 */
	public static final int SCHEDULED_VERSION = 1;
	public static final int MAX_DELAY_WINDOW = 900;

	public static final String KILLSWITCH_NAG_TIME = "killswitch_nag_time";
	public static final String KEY_OPTIN_BUCKETNAME = "_yconfigoptinbucket";
	public static final String KEY_OPTIN_EXPNAME = "_yconfigoptinexp";
	public static final String KEY_OPTIN_COMMAND = "_yconfigoptincommand";

	public static final String KEY_OPTIN = "optIn";
	public static final String KEY_EMER_OVERRIDE = "__OVERRIDE";

	public static final String KEY_SMARTPHONE = "smartphone";
	public static final String KEY_TABLET = "tablet";
	
	public static final String KEY_ASSIGNED_BUCKET = "assigned";
	public static final String KEY_REASON = "reason";
	
	/**
	 * The change index is kept as a string, so code that compares against this value must use
	 * string equality.
	 */
	public static final String VALUE_CONFIG_CHANGE_INDEX_0 = "0";

	public static final String KEY_CONFIG_CHANGE_INDEX = "changeIndex";
	
	public static final String KEY_ETAG = "Etag";
	
	/**
	 * The leading dot matters because Utils.generateSortedCookieHeader matches it with
	 * host.contains. "api.yahoo.com" matches, but the bare host "yahoo.com" does not and is
	 * treated as a foreign host.
	 */
	public static final String DOMAIN_YAHOO = ".yahoo.com";
	public static final String DOMAIN_YAHOO_DOT_COM = "yahoo.com";
    public static final String OPT_IN_ACTION = "com.yahoo.android.yconfig.optin_message";
    public static final String ADVERTISER_ID_ZEROS = "00000000-0000-0000-0000-000000000000";
}
