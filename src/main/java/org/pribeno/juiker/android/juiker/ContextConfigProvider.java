/*
 * Implements ConfigProvider by reading static settings and account values, adding a trailing slash
 * to both URLs. Only the user-agent lookup uses the Android context.
 */
package org.pribeno.juiker.android.juiker;

import android.content.Context;

import com.ixravel.basehttp.JuikerAccount;

import org.pribeno.settings.WebApiSettings;

public class ContextConfigProvider implements ConfigProvider {

	private Context context;

	public ContextConfigProvider(Context context) {
		// Keeps the application context instead of the one passed in, so this provider does not
		// hold on to an activity.
		this.context = context.getApplicationContext();
	}

	@Override
	public String getBaseUrl() {
		// The trailing slash lets relative paths be appended directly.
		return WebApiSettings.BASE_URL + "/";
	}

	@Override
	public String getChecksum() {
		return JuikerAccount.getHashPassword();
	}

	@Override
	public String getContactUrl() {
		return WebApiSettings.CONTACT_URL + "/";
	}

	@Override
	public String getPhoneNumber() {
		return JuikerAccount.getUsername();
	}

	@Override
	public String getUserAgent() {
		return WebApiSettings.getUserAgent(context);
	}

	@Override
	public String getUuid() {
		return JuikerAccount.getSyncPassword();
	}
}
