/*
 * Describes an app by ID, integer version and optional device ID, converts it to and from a
 * compact JSON string, and compares two descriptions to pick the preferred one.
 */
package com.yahoo.platform.mobile.push;

import org.json.JSONException;
import org.json.JSONObject;

class AppInfo 
{
	private final static String TAG  = "AppInfo";

	private final static String KEY_APPID   = "a";
	private final static String KEY_VERSION = "v";
	private final static String KEY_DEVID   = "d";

	public String       mAppID   = null;
    public int          mVersion = 0;
    public String       mDevID   = null;

    public AppInfo(String appID, int v)
    {
        this.mAppID = appID;
        this.mVersion = v;
    }
    
	public AppInfo(String appID, int v, String devID) 
	{
		this.mAppID = appID;
		this.mVersion = v;
        this.mDevID = devID;
	}
	
	/**
	 * Builds a JSON object with keys a, v and d; org.json drops a key whose value is null, so a
	 * null device ID leaves out d. Returns an empty string if building fails.
	 */
	public String serialize() 
	{
		String ret = "";

		try 
		{
			JSONObject data = new JSONObject();

			data.put(KEY_APPID,   this.mAppID);
			data.put(KEY_VERSION, this.mVersion);
			data.put(KEY_DEVID,   this.mDevID);

			ret = data.toString();
		} 
		catch (JSONException e) 
		{
			if (Log.sLevel <= 6)
			{
				Log.e(TAG, e.toString());
			}
		}

		return ret;
	}

    public static AppInfo deserialize(String info) 
    {
        String appID = null;
        int version = 0;
        String deviceID = null;
        AppInfo ret = null;

        try 
        {
            JSONObject data = new JSONObject(info);
            // getString and getInt throw on a missing key, so fields read before the failure
            // survive into the catch. Without d, a two-field AppInfo is returned; without a, the
            // result is null.
            appID = data.getString(KEY_APPID);
            version = data.getInt(KEY_VERSION);
            deviceID = data.getString(KEY_DEVID);
            if (deviceID != null && appID != null)
            {
                ret = new AppInfo(appID, version, deviceID);
            }
            else
            {
                if (appID != null)
                {
                    ret = new AppInfo(appID, version);
                }
            }
        }
        catch (JSONException e)
        {
            if (Log.sLevel <= 3)
            {
                Log.d(TAG, e.toString());
            }
            
            if(appID != null)
                ret = new AppInfo(appID, version);
        }
        catch (Exception ex) 
        {
            if (Log.sLevel <= 6)
            {
                Log.e(TAG, ex.toString());
            }

            if(appID != null)
                ret = new AppInfo(appID, version);
        }

        return ret;
    }
    
    /**
     * True when this has the larger version, or, on equal versions, when its app ID sorts before
     * ai's: this (3, "b") against ai (3, "c") gives true. Both app IDs must be non-null.
     */
    public boolean higherVersion(AppInfo ai)
    {
        if(ai.mVersion < this.mVersion ||
                (ai.mVersion == this.mVersion && ai.mAppID.compareTo(this.mAppID) > 0))
            return true;
        else
            return false;
    }
    
    /**
     * The device ID is ignored.
     */
    public boolean sameVersion(AppInfo ai)
    {
        if(ai.mVersion == this.mVersion &&
                ai.mAppID.equals(this.mAppID))
            return true;
        else
            return false;
    }
}
