/*
 * Wraps an app-private SharedPreferences file as a store of string values keyed by name.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class KeyValueStore
{
	SharedPreferences mPreference;

	public KeyValueStore(Context context, String prefName)
	{
		this.mPreference = context.getSharedPreferences(prefName , Context.MODE_PRIVATE);
	}

	public void put(String name, String value)
	{
		SharedPreferences.Editor editor = this.mPreference.edit();
		editor.putString(name, value);
		// commit writes synchronously before returning, and its success flag is ignored.
		editor.commit();
	}

	public String get(String name, String defValue)
	{
		return this.mPreference.getString(name, defValue);
	}

	public String toJSONString()
	{
		// Dumps every stored entry as a JSON object and falls back to "{}" if the conversion
		// throws.
		String str = "{}";
		try
		{
			str = new JSONObject(this.mPreference.getAll()).toString();
		}
		catch (Exception e)
		{
		}
		return str;
	}
}
