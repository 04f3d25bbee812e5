/*
 * Holds push-client settings and records which of them have been set, using one int bit mask, so
 * that only set values go into its JSON form. Each setter stores its value and ORs in its own mask
 * bit. The paired setters (server IP and port, and each retry interval with its count) share one
 * bit. The string constructor reads the same keys that getJSONString writes, and it calls the
 * setters so that parsed keys also mark the mask. When the mask is zero, getJSONString returns
 * null. Device ID, first-run, config timestamp, latest message ID and response-state values have
 * bits and setters but no JSON key in either direction.
 */
package com.yahoo.platform.mobile.push;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {

	/**
	 * All 32 bits are set (the int value -1), so a test of any flag against this mask succeeds.
	 */
	public static final int CFG_MASK_ALL = 0xFFFFFFFF;
	/**
	 * Each flag is one distinct bit, so several can be ORed into mMask and tested one at a time
	 * with &. For example, CFG_MASK_REG_URL | CFG_MASK_SUB_URL is 2 | 4 = 6.
	 */
	public static final int CFG_MASK_DEV_ID = 1;
	public static final int CFG_MASK_REG_URL = 1 << 1;
	public static final int CFG_MASK_SUB_URL = 1 << 2;
	public static final int CFG_MASK_NOTIF_SVR = 1 << 3;
	public static final int CFG_MASK_KEEP_ALIVE_INTERVAL = 1 << 4;
	public static final int CFG_MASK_CON_RETRY_INTERVAL = 1 << 5;
	public static final int CFG_MASK_SERVICE_CHECK_INTERVAL = 1 << 7;
	public static final int CFG_MASK_SERVICE_RETRY_INTERVAL = 1 << 8;
	public static final int CFG_MASK_GET_DEV_ID_RETRY_INTERVAL = 1 << 9;
	public static final int CFG_MASK_IS_FIRST_RUN = 1 << 10;
	public static final int CFG_MASK_IF_SAVE_LOG = 1 << 11;
	public static final int CFG_MASK_HTTP_CON_TIMEOUT = 1 << 12;
	public static final int CFG_MASK_HTTP_SO_TIMEOUT = 1 << 13;
	public static final int CFG_MASK_IF_RSP_STATE_QUERY = 1 << 14;
	public static final int CFG_MASK_NOTIF_SVR_IS_SSL = 1 << 15;
	public static final int CFG_MASK_NOTIF_SVR_INDEX = 1 << 16;
	public static final int CFG_MASK_CFG_TIMESTAMP = 1 << 17;
	public static final int CFG_MASK_CFG_VALID_PERIOD = 1 << 18;
	public static final int CFG_MASK_CFG_SERVER = 1 << 19;
	public static final int CFG_MASK_GET_CFG_RETRY_INTERVAL = 1 << 20;
	public static final int CFG_MASK_LATEST_MSG_ID = 1 << 21;
	public static final int CFG_MASK_TRANSACTION_TIMEOUT = 1 << 22;
	public static final int CFG_MASK_LOG_LEVEL = 1 << 23;

	/**
	 * Starts at 0, meaning nothing is set. The setters only add bits; only setMask or the int
	 * constructor can clear them.
	 */
	private int mMask = 0;
	private boolean mIsFirstRun;
	private boolean mIfSaveLog; // default false
	private boolean mNotifSvrIsSSL; // default false
	private String mDeviceID;
	private String mSubURL;
	private String mRegURL;
	private int mHttpConTimeout;
	private int mHttpSoTimeout = 0;

	private long mGetDevIDRetryInterval,
			mServiceCheckInterval,
			mServiceRetryInterval, mConRetryInterval, mKeepAliveInterval,
			mGetCfgRetryInterval, mCfgTimestamp;
	private int mNotifSvrPort;
	private String mNotifSvrIP;
	private int mGetDevIDRetryCount,
			mConRetryCount, mCfgValidPeriod, mGetCfgRetryCount,
			mLatestMsgID, mTransactionTimeout,
			mLogLevel;
	private String mCfgServer;

	/**
	 * Sets the mask without any values, so getJSONString emits the field defaults for those flags.
	 * For example, new Config(CFG_MASK_KEEP_ALIVE_INTERVAL) serializes as {"keepAlive":0}.
	 */
	public Config(int mask) {
		this.mMask = mask;
	}

	/**
	 * A null string leaves an empty config with mask 0. Otherwise each key that is present is
	 * applied through its setter, which also sets that key's mask bit.
	 */
	public Config(String jsonStr) {
		if (jsonStr != null) {
			try {
				JSONObject object = new JSONObject(jsonStr);
				if (object.has("regURL"))
					this.setRegURL(object.getString("regURL"));
				if (object.has("subURL"))
					this.setSubURL(object.getString("subURL"));
				// Paired values are applied only when both keys exist. A lone IP or lone port is
				// ignored and leaves CFG_MASK_NOTIF_SVR clear, and the same holds for the retry
				// interval/count pairs below.
				if (object.has("notifSVRIP") && object.has("notifPort"))
					this.setNotifSvr(object.getString("notifSVRIP"),
							object.getInt("notifPort"));
				if (object.has("keepAlive"))
					this.setKeepAliveInterval(object.getLong("keepAlive"));
				if (object.has("conRetry") && object.has("conRetryCount"))
					this.setConRetryInterval(object.getLong("conRetry"),
							object.getInt("conRetryCount"));
				if (object.has("serviceCheck"))
					this.setServiceCheckInterval(object
							.getLong("serviceCheck"));
				if (object.has("serviceRetry"))
					this.setServiceRetryInterval(object.getLong("serviceRetry"));
				if (object.has("getDevIDRetry")
						&& object.has("getDevIDRetryCount"))
					this.setGetDeviceIDRetryInterval(
							object.getLong("getDevIDRetry"),
							object.getInt("getDevIDRetryCount"));
				if (object.has("httpConTimeout"))
					this.setHttpConTimeout(object.getInt("httpConTimeout"));
				if (object.has("httpSoTimeout"))
					this.setHttpSoTimeout(object.getInt("httpSoTimeout"));
				if (object.has("notifSvrIsSSL"))
					this.setNotifSvrIsSSL(object.getBoolean("notifSvrIsSSL"));
				if (object.has("cfgValidPeriod"))
					this.setCfgValidPeriod(object.getInt("cfgValidPeriod"));
				if (object.has("cfgServer"))
					this.setCfgServer(object.getString("cfgServer"));
				if (object.has("getCfgRetry")
						&& object.has("getCfgRetryCount"))
					this.setGetCfgRetryInterval(object.getLong("getCfgRetry"),
							object.getInt("getCfgRetryCount"));
				if (object.has("transactionTimeout"))
					this.setTransactionTimeout(object
							.getInt("transactionTimeout"));
				if (object.has("IfSaveLog"))
					this.setIfSaveLog(object.getBoolean("IfSaveLog"));
				if (object.has("logLevel"))
					this.setLogLevel(object.getInt("logLevel"));
			} catch (JSONException e) {
				// Malformed JSON, or a value of the wrong type, stops parsing at that key. Setters
				// already called keep their values and mask bits, so the result can be partly
				// filled.
				if (Log.sLevel <= 6)
					Log.e("Config", "parseConfig() : exception - " + e);
			}
		}
	}

	/**
	 * Returns null when the mask is 0 or when serialization throws. A mask holding only bits that
	 * have no JSON key, such as CFG_MASK_DEV_ID alone, gives "{}".
	 */
	public String getJSONString() {
		String jsonStr = null;
		if (this.mMask != 0) {
			JSONObject object = new JSONObject();
			try {
				// Only the mask bit decides whether a key is included, so a flagged value that was
				// never assigned is written as its default (0, false or null).
				if ((this.mMask & CFG_MASK_REG_URL) != 0)
					object.put("regURL", this.mRegURL);
				if ((this.mMask & CFG_MASK_SUB_URL) != 0)
					object.put("subURL", this.mSubURL);
				// IP and port are emitted together under one bit, which matches the constructor's
				// rule that both keys must be present.
				if ((this.mMask & CFG_MASK_NOTIF_SVR) != 0) {
					object.put("notifSVRIP", this.mNotifSvrIP);
					object.put("notifPort", this.mNotifSvrPort);
				}
				if ((this.mMask & CFG_MASK_KEEP_ALIVE_INTERVAL) != 0)
					object.put("keepAlive", this.mKeepAliveInterval);
				if ((this.mMask & CFG_MASK_CON_RETRY_INTERVAL) != 0) {
					object.put("conRetry", this.mConRetryInterval);
					object.put("conRetryCount", this.mConRetryCount);
				}
				if ((this.mMask & CFG_MASK_SERVICE_CHECK_INTERVAL) != 0)
					object.put("serviceCheck", this.mServiceCheckInterval);
				if ((this.mMask & CFG_MASK_SERVICE_RETRY_INTERVAL) != 0)
					object.put("serviceRetry", this.mServiceRetryInterval);
				if ((this.mMask & CFG_MASK_GET_DEV_ID_RETRY_INTERVAL) != 0) {
					object.put("getDevIDRetry", this.mGetDevIDRetryInterval);
					object.put("getDevIDRetryCount", this.mGetDevIDRetryCount);
				}
				if ((this.mMask & CFG_MASK_HTTP_CON_TIMEOUT) != 0)
					object.put("httpConTimeout", this.mHttpConTimeout);
				if ((this.mMask & CFG_MASK_HTTP_SO_TIMEOUT) != 0)
					object.put("httpSoTimeout", this.mHttpSoTimeout);
				if ((this.mMask & CFG_MASK_NOTIF_SVR_IS_SSL) != 0)
					object.put("notifSvrIsSSL", this.mNotifSvrIsSSL);
				if ((this.mMask & CFG_MASK_CFG_VALID_PERIOD) != 0)
					object.put("cfgValidPeriod", this.mCfgValidPeriod);
				if ((this.mMask & CFG_MASK_CFG_SERVER) != 0)
					object.put("cfgServer", this.mCfgServer);
				if ((this.mMask & CFG_MASK_GET_CFG_RETRY_INTERVAL) != 0) {
					object.put("getCfgRetry", this.mGetCfgRetryInterval);
					object.put("getCfgRetryCount", this.mGetCfgRetryCount);
				}
				if ((this.mMask & CFG_MASK_TRANSACTION_TIMEOUT) != 0)
					object.put("transactionTimeout", this.mTransactionTimeout);
				if ((this.mMask & CFG_MASK_IF_SAVE_LOG) != 0)
					object.put("IfSaveLog", this.mIfSaveLog);
				if ((this.mMask & CFG_MASK_LOG_LEVEL) != 0)
					object.put("logLevel", this.mLogLevel);

				// Reached only when every put succeeds. A JSONException from put skips this
				// assignment, and the method returns null.
				jsonStr = object.toString();
			} catch (JSONException e) {
			}
		}
		return jsonStr;
	}

	/**
	 * Replaces the whole mask, unlike the setters, which only OR bits in. Clearing a bit hides
	 * that value from getJSONString without erasing the stored field.
	 */
	public void setMask(int mask) {
		this.mMask = mask;
	}

	public int getMask() {
		return this.mMask;
	}

	/**
	 * Marks the mask, but getJSONString has no key for the device ID, so it is not carried through
	 * a JSON round trip.
	 */
	public void setDeviceID(String deviceID) {
		this.mDeviceID = deviceID;
		this.mMask |= CFG_MASK_DEV_ID;
	}

	public String getDeviceID() {
		return this.mDeviceID;
	}

	public void setRegURL(String url) {
		this.mRegURL = url;
		this.mMask |= CFG_MASK_REG_URL;
	}

	public String getRegURL() {
		return this.mRegURL;
	}

	public void setSubURL(String url) {
		this.mSubURL = url;
		this.mMask |= CFG_MASK_SUB_URL;
	}

	public String getSubURL() {
		return this.mSubURL;
	}

	/**
	 * IP and port share CFG_MASK_NOTIF_SVR, so they cannot be flagged separately.
	 */
	public void setNotifSvr(String ip, int port) {
		this.mNotifSvrIP = ip;
		this.mNotifSvrPort = port;
		this.mMask |= CFG_MASK_NOTIF_SVR;
	}

	public String getNotifSvrIP() {
		return this.mNotifSvrIP;
	}

	public int getNotifSvrPort() {
		return this.mNotifSvrPort;
	}

	public void setKeepAliveInterval(long interval) {
		this.mKeepAliveInterval = interval;
		this.mMask |= CFG_MASK_KEEP_ALIVE_INTERVAL;
	}

	public long getKeepAliveInterval() {
		return this.mKeepAliveInterval;
	}

	/**
	 * Interval and count share CFG_MASK_CON_RETRY_INTERVAL and are serialized as "conRetry" and
	 * "conRetryCount".
	 */
	public void setConRetryInterval(long interval, int count) {
		this.mConRetryInterval = interval;
		this.mConRetryCount = count;
		this.mMask |= CFG_MASK_CON_RETRY_INTERVAL;
	}

	public long getConRetryInterval() {
		return this.mConRetryInterval;
	}

	public int getConRetryCount() {
		return this.mConRetryCount;
	}

	public void setServiceCheckInterval(long interval) {
		this.mMask |= CFG_MASK_SERVICE_CHECK_INTERVAL;
		this.mServiceCheckInterval = interval;
	}

	public long getServiceCheckInterval() {
		return this.mServiceCheckInterval;
	}

	public void setServiceRetryInterval(long interval) {
		this.mMask |= CFG_MASK_SERVICE_RETRY_INTERVAL;
		this.mServiceRetryInterval = interval;
	}

	public long getServiceRetryInterval() {
		return this.mServiceRetryInterval;
	}

	public void setGetDeviceIDRetryInterval(long interval, int count) {
		this.mMask |= CFG_MASK_GET_DEV_ID_RETRY_INTERVAL;
		this.mGetDevIDRetryInterval = interval;
		this.mGetDevIDRetryCount = count;
	}

	public long getGetDeviceIDRetryInterval() {
		return this.mGetDevIDRetryInterval;
	}

	public int getGetDeviceIDRetryCount() {
		return this.mGetDevIDRetryCount;
	}

	/**
	 * Held only in memory: the bit is set, but neither the JSON constructor nor getJSONString
	 * handles this flag.
	 */
	public void setIsFirstRun(boolean isFirstRun) {
		this.mMask |= CFG_MASK_IS_FIRST_RUN;
		this.mIsFirstRun = isFirstRun;
	}

	public boolean getIsFirstRun() {
		return this.mIsFirstRun;
	}

	public void setIfSaveLog(boolean ifSaveLog) {
		this.mMask |= CFG_MASK_IF_SAVE_LOG;
		this.mIfSaveLog = ifSaveLog;
	}

	public boolean getIfSaveLog() {
		return this.mIfSaveLog;
	}

	public void setLogLevel(int logLevel) {
		this.mMask |= CFG_MASK_LOG_LEVEL;
		this.mLogLevel = logLevel;
	}

	public int getLogLevel() {
		return this.mLogLevel;
	}

	public void setHttpConTimeout(int timeout) {
		this.mMask |= CFG_MASK_HTTP_CON_TIMEOUT;
		this.mHttpConTimeout = timeout;
	}

	public int getHttpConTimeout() {
		return this.mHttpConTimeout;
	}

	public void setHttpSoTimeout(int timeout) {
		this.mMask |= CFG_MASK_HTTP_SO_TIMEOUT;
		this.mHttpSoTimeout = timeout;
	}

	public int getHttpSoTimeout() {
		return this.mHttpSoTimeout;
	}

	/**
	 * Like the first-run flag, this has a mask bit but no JSON key.
	 */
	private boolean mIfRspStateQuery;

	public boolean getIfRspStateQuery() {
		return this.mIfRspStateQuery;
	}

	public void setIfRspStateQuery(boolean ifRspStateQuery) {
		this.mMask |= CFG_MASK_IF_RSP_STATE_QUERY;
		this.mIfRspStateQuery = ifRspStateQuery;
	}

	public boolean getNotifSvrIsSSL() {
		return this.mNotifSvrIsSSL;
	}

	public void setNotifSvrIsSSL(boolean notifSvrIsSSL) {
		this.mMask |= CFG_MASK_NOTIF_SVR_IS_SSL;
		this.mNotifSvrIsSSL = notifSvrIsSSL;
	}

	public void setCfgValidPeriod(int validPeriod) {
		this.mMask |= CFG_MASK_CFG_VALID_PERIOD;
		this.mCfgValidPeriod = validPeriod;
	}

	public int getCfgValidPeriod() {
		return this.mCfgValidPeriod;
	}

	/**
	 * The timestamp is masked but is neither parsed nor serialized here.
	 */
	public void setCfgTimestamp(long timestamp) {
		this.mMask |= CFG_MASK_CFG_TIMESTAMP;
		this.mCfgTimestamp = timestamp;
	}

	public long getCfgTimestamp() {
		return this.mCfgTimestamp;
	}

	public void setCfgServer(String cfgServer) {
		this.mMask |= CFG_MASK_CFG_SERVER;
		this.mCfgServer = cfgServer;
	}

	public String getCfgServer() {
		return this.mCfgServer;
	}

	public void setGetCfgRetryInterval(long timeout, int count) {
		this.mMask |= CFG_MASK_GET_CFG_RETRY_INTERVAL;
		this.mGetCfgRetryInterval = timeout;
		this.mGetCfgRetryCount = count;
	}

	public long getGetCfgRetryInterval() {
		return this.mGetCfgRetryInterval;
	}

	public int getGetCfgRetryCount() {
		return this.mGetCfgRetryCount;
	}

	public int getLatestMsgID() {
		return this.mLatestMsgID;
	}

	/**
	 * The latest message ID is masked but has no JSON key, so it is not carried through
	 * getJSONString.
	 */
	public void setLatestMsgID(int id) {
		this.mMask |= CFG_MASK_LATEST_MSG_ID;
		this.mLatestMsgID = id;
	}

	public void setTransactionTimeout(int tt) {
		this.mMask |= CFG_MASK_TRANSACTION_TIMEOUT;
		this.mTransactionTimeout = tt;
	}

	public int getTransactionTimeout() {
		return this.mTransactionTimeout;
	}
}
