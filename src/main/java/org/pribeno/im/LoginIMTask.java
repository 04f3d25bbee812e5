/*
 * Runs one XMPP login off the main thread and reports its outcome. doInBackground calls login,
 * which drives the connection held by the IMConnectionManager singleton and turns success or each
 * kind of failure into a small result code. onPostExecute then switches on that code on the main
 * thread to update the manager's status, receiver registration and reconnect state, and to notify
 * the IMManager listeners. cancel stores a listener and sets bCancel before cancelling, so both
 * onCancelled and the cancelled branch of onPostExecute disconnect and call that listener.
 */
package org.pribeno.im;

import android.content.Context;
import android.os.AsyncTask;

import com.ixravel.IMCoreListener;
import com.ixravel.IMManager;
import com.ixravel.IMRegisterListener;
import com.ixravel.IMRegisterState;

import org.pribeno.im.model.LoginConfig;
import org.pribeno.settings.JKLog;
import org.pribeno.util.NetWorkUtil;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class LoginIMTask extends AsyncTask<String, Integer, Integer> {

	public interface ILoginTaskCancel {
		public void OnCancel();
	}

	private static final String TAG = "LoginIMTask";

	private Context context;

	private LoginConfig loginConfig;
	IMConnectionManager connectionManager;
	/**
	 * Set only by cancel and read in onPostExecute, so a result that still arrives after cancel is
	 * dropped instead of acted on.
	 */
	private boolean bCancel = false;
	private ILoginTaskCancel cancelListener = null;

	public LoginIMTask(Context context, LoginConfig loginConfig) {
		this.context = context;
		this.loginConfig = loginConfig;
		connectionManager = IMConnectionManager.getInstance();
	}

	private void checkRegisterXMPPReceiverState(int resultCode) {
		connectionManager.checkRegisterXMPPReceiverState(resultCode);
	}

	// Result codes: 0 success, 1 no network, 2 authentication failure,
	// 3 other or host error, 4 already connected, 5 certificate error, 6 unexpected error.
	private Integer login() {
		// Listeners hear about progress before the network and config checks, so an early return
		// of 1 or 2 still ends with a RegistrationFailed notice from onPostExecute.
		notifyXMPPStatus(IMRegisterState.RegistrationProgress, "");
		connectionManager.xmppStatusChange(new IMConnectionManager.XMPPStatus(
				"login"));
		if (!NetWorkUtil.haveInternet()) {
			return 1;
		}
		if (loginConfig == null) {
			return 2;
		}

		int resultCode = 0;
		// A new connection object is created on every attempt before getConnection reads it back.
		connectionManager.newXMPPTCPConnection();
		String username = loginConfig.getUsername();
		String password = loginConfig.getPassword();
		JKLog.d(TAG, "username = " + username);
		try {
			AbstractXMPPConnection connection = connectionManager.getConnection();
			JKLog.d(TAG, "start connect ");

			if (!connection.isConnected()) {
				connection.connect();
				// If connecting alone leaves the connection authenticated, this returns 0 at once
				// and skips login.
				if (connection.isAuthenticated()) {
					return 0;
				}
			}
			// Also reached when the connection was already connected at entry: an authenticated
			// connection gives 4, and an unauthenticated one is logged in with the stored
			// credentials.
			if (!connection.isAuthenticated()) {
				connection.login(username, password);
				resultCode = 0;
				JKLog.d(TAG, "xmpp login success");
			} else {
				JKLog.d(TAG, "xmpp IS_ALREADY_CONNECTED");
				resultCode = 4;
			}
		} catch (Exception ee) {
			JKLog.d(TAG, "Exception " + ee.getMessage());
			Exception xee = ee;
			JKLog.d(TAG, "xee = " + xee);
			// Typed XMPP and SASL errors are checked first, then message text in a fixed order,
			// and the first match wins; a message holding both "not-authorized" and
			// "UnknownHostException" gives 2.
			if (xee instanceof XMPPException.XMPPErrorException) {
				StanzaError error = ((XMPPException.XMPPErrorException) xee).getStanzaError();
				StanzaError.Condition errorCondition = error.getCondition();

				JKLog.d(TAG, String.format("errorCondition = %s",
						(errorCondition == null) ? "null" : errorCondition
								.toString()));
				switch (errorCondition) {
					case not_authorized:
						resultCode = 2;
						break;
					case forbidden:
						resultCode = 2;
						break;
					default:
						resultCode = 3;
						break;
				}
			} else if (xee instanceof SASLErrorException) {
				SASLError errorCondition = ((SASLErrorException) xee).getSASLFailure().getSASLError();
				switch (errorCondition) {
					case not_authorized:
						resultCode = 2;
						break;
					default:
						resultCode = 3;
						break;
				}
			} else if ("Client is already connected".equals(xee.getMessage())) {
				resultCode = 4;
			} else if (xee.getMessage() != null && xee.getMessage().contains("CertPathValidatorException")) {
				resultCode = 5;
			} else if ("No non-anonymous SASL authentication mechanism available".equals(xee.getMessage())) {
				// This case disconnects here and returns 6, which onPostExecute answers with
				// reconnectXmpp.
				connectionManager.disconnect();
				resultCode = 6;
			} else if (xee.getMessage() != null && xee.getMessage().contains("not-authorized")) {
				resultCode = 2;
			} else if (xee.getMessage() != null && xee.getMessage().contains("UnknownHostException")) {
				resultCode = 3;
			} else {
				resultCode = 6;
			}
		}
		return resultCode;
	}

	private void notifyXMPPStatus(IMRegisterState action, String message) {
		for (IMCoreListener listener : IMManager.getInstance()
				.getIMCoreListener()) {
			listener.registrationState(action, message);
		}
		for (IMRegisterListener listener : IMManager.getInstance()
				.getIMRegisterListener()) {
			listener.registrationState(action, message);
		}
	}

	public void cancel(ILoginTaskCancel cancelListener) {
		JKLog.d(TAG, "cancel login task");
		this.cancelListener = cancelListener;
		bCancel = true;
		// Passing true allows the running login thread to be interrupted; AsyncTask then calls
		// onCancelled instead of onPostExecute.
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		return login();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onCancelled(Integer integer) {
		connectionManager.disconnect();
		if (cancelListener != null) {
			cancelListener.OnCancel();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		JKLog.i(TAG, String.format("bCancel : %b [login] result : %d", bCancel, result));
		if (bCancel) {
			connectionManager.disconnect();
			if (cancelListener != null) {
				cancelListener.OnCancel();
			}
			return;
		}

		// The logged-in flag is set for every result that is not cancelled, failures included;
		// only the calls below depend on the code.
		IMConnectionManager.getInstance().setLogined(true);
		switch (result) {
			case 0:
				// On success the status becomes connected, the receiver is registered and the
				// reconnect timer is reset before the receiver state is checked with code 0.
				connectionManager.xmppStatusChange(new IMConnectionManager.XMPPStatus("connected"));
				connectionManager.registerXMPPReceiver();
				IMConnectionManager.resetReconnectTime();
				checkRegisterXMPPReceiverState(result);
				break;
			case 2:
			case 3:
			case 6:
				connectionManager.xmppStatusChange(new IMConnectionManager.XMPPStatus("login_fail"));

				IMConnectionManager.getInstance();
				// The static failure counter is decremented for codes 2, 3 and 6 only.
				IMConnectionManager.failedCount--;
				notifyXMPPStatus(IMRegisterState.RegistrationFailed, result.toString());
				if (result == 6) {
					IMConnectionManager.reconnectXmpp();
				}
				break;
			case 5:
			case 1:
				// No network and certificate errors only notify listeners, with no status change
				// or reconnect.
				notifyXMPPStatus(IMRegisterState.RegistrationFailed, result.toString());
				break;
			case 4:
				notifyXMPPStatus(IMRegisterState.RegistrationFailed, result.toString());
				// An already connected client counts as up, so the reconnect timer is reset as on
				// success.
				IMConnectionManager.resetReconnectTime();
				break;
		}
		super.onPostExecute(result);
	}
}
