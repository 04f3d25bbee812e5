/*
 * Clears stored account credentials and wipes the default shared preferences; resetJuikerConfigs
 * does only the wipe and leaves the account fields alone.
 */
package org.pribeno.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.ixravel.basehttp.JuikerAccount;

public class ResetHelper {

    public static void cleanAccountData(Context ctx) {
	JuikerAccount.setUsername("");
	JuikerAccount.setSyncPassword("");
	JuikerAccount.setUserID("");
    }


    public static void cleanPreference(Context ctx) {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	Editor edit = prefs.edit();
	edit.clear();
	// commit writes synchronously, so the preferences are already empty when this returns.
	edit.commit();
    }


    public static void resetJuikerConfigs(Context ctx) {
	cleanPreference(ctx);
    }


}
