/*
 * Fetches a JSON configuration over HTTP on a background thread and delivers it back through the
 * caller's Handler. getConfig checks the network and the configured server URL, then snapshots the
 * URL, device ID and timeouts into a GetConfigThread. That thread sends a GET authorized with the
 * device ID and reads the body. It always posts one Runnable to the handler, carrying a string
 * that is null on any failure. The Runnable offers the string to the callback first and broadcasts
 * it under a permission only when there is no callback or the callback returns false.
 */
package com.yahoo.platform.mobile.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.SNPConfig;
import com.yahoo.platform.mobile.push.net.SNPHttpClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

public class ConfigHandler {
	private final String TAG;
	private static final String CONTENT_TYPE = "application/json"; 
	private Context mContext;
	private Handler mHandler;
	
	public ConfigHandler(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		TAG = "ConfigHandler@" + mContext.getPackageName();
	}
	
	/**
	 * Returning true means the result was consumed; false lets the posted Runnable broadcast it
	 * instead. cfg is null when the fetch or decode failed.
	 */
	public interface IConfigHandlerCB {
		public boolean onGetConfigComplete(String cfg);
	}
	
	/**
	 * True means only that the request thread was started, and the outcome arrives later on the
	 * handler. Returns false without ever calling cb when the network is unavailable or no server
	 * URL is configured.
	 */
	public boolean getConfig(boolean isBackground, IConfigHandlerCB cb) {
		if (Log.sLevel <= 4)
			Log.i(TAG, "entry getConfig() : isBackground = " + isBackground);
		if (!NetworkHelper.networkAvailable(mContext, isBackground)) {
			if (Log.sLevel <= 6)
				Log.e(TAG, "getConfig() - return false, error parameters!");
			return false;
		}
		
		Config cfg = new SNPConfig(mContext).getConfig(536577);
		String url = cfg.getCfgServer();
		if (url == null) {
			if (Log.sLevel <= 6)
				Log.e(TAG, "getConfig() : return false due to empty server url");
			return false;
		}
		
		if (Log.sLevel <= 4)
			Log.i(TAG, "getConfig() : url = " + url + ", con timeout = " + cfg.getHttpConTimeout() + ", so timeout = " + cfg.getHttpSoTimeout());
		new GetConfigThread(mContext, mHandler, cb, cfg).start();
		return true;
	}
	
	/**
	 * Copies every setting out of the Config at construction, so run() works only from these final
	 * fields.
	 */
	private static class GetConfigThread extends Thread {
		private final String TAG;
		private final int mHttpConTimeout, mHttpSoTimeout;
		private final String mDevID, mServerURL;
		private final IConfigHandlerCB mCB;
		private final Context mContext;
		private final Handler mHandler;
		
		GetConfigThread(Context context, Handler handler, IConfigHandlerCB cb, Config cfg) {
			mCB = cb;
			mContext = context;
			mHandler = handler;
			mHttpConTimeout = cfg.getHttpConTimeout();
			mHttpSoTimeout = cfg.getHttpSoTimeout();
			mDevID = cfg.getDeviceID();
			mServerURL = cfg.getCfgServer();
			TAG = "ConfigHandler@" + mContext.getPackageName();
		}
		
		/**
		 * Decodes the body as UTF-8; returns null only if that charset is unsupported.
		 */
		private String json2String(byte[] data) {
			String jsonCfg = null;
			try {
				jsonCfg = new String (data, "UTF-8");
				if (Log.sLevel <= 3)
					Log.d(TAG, "json configure : " + jsonCfg);
			} catch (UnsupportedEncodingException e) {
				if (Log.sLevel <= 6)
					Log.e(TAG, "parseConfig() : exception - " + e);
			} 
			
			return jsonCfg;
		}
		
		public void run() {
			int retCode = -1;
			InputStream is = null;
			String jsonCfg = null;
			
			HttpGet request = new HttpGet(mServerURL);
			request.setHeader("Content-Type", CONTENT_TYPE);
			// The device ID itself is sent as the Authorization header value.
			request.setHeader("Authorization", mDevID);
			if (Log.sLevel <= 3)
				Log.d(TAG, "GetConfigThread.run() : set Authorization");
			
			try {
				HttpClient client = SNPHttpClientFactory.getHttpClient(mServerURL);
				// Timeouts are set on the client's parameters before each execute.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpConTimeout);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mHttpSoTimeout);
				HttpResponse response = client.execute(request);
				
				/* handle http response, and read data from input stream */
				retCode = response.getStatusLine().getStatusCode();
				if (retCode == HttpStatus.SC_OK) {
					is = response.getEntity().getContent();
					// A missing length comes back as -1, so the body is then read until the
					// stream ends.
					int dataLen = (int) response.getEntity().getContentLength();
					if (Log.sLevel <= 3)
						Log.d(TAG, "GetConfigThread.run() - length = " + dataLen);
					// Sized for a known length; when the length is unknown, the array is replaced
					// below by everything the stream delivers.
					byte[] data = new byte[Math.max(dataLen, 0)];
					int pos = 0;
					int got = 0;
					// Reads to end of stream, then sets both pos and dataLen to the byte count, so
					// the loop below is skipped and the pos == dataLen check passes.
					if (dataLen < 0) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						while ((got = is.read(buf)) != -1)
							bos.write(buf, 0, got);
						data = bos.toByteArray();
						pos = dataLen = data.length;
					}
					// Keeps reading into the unfilled part. For example, a length of 10 filled by
					// reads of 6 and 4 ends with pos 10. A read of 0 or -1 stops early and leaves
					// pos short.
					for (;pos < dataLen; pos += got) {
						got = is.read(data, pos, dataLen - pos);
						if (got <= 0)
							break;
					}
					
					// A length of 0 passes this check and yields an empty string rather than null.
					if (pos == dataLen) {
						jsonCfg = json2String (data);
					} else if (Log.sLevel <= 6) {
						Log.e(TAG, "GetConfigThread.run() - read failed!");
					}
				} else {
					if (Log.sLevel <= 6)
						Log.e(TAG, "http error response : " + response.getStatusLine().getStatusCode());
					// A non-200 status jumps to the catch and leaves jsonCfg null.
					throw new IOException();
				}
			} catch (Exception e) {
				if (Log.sLevel <= 6)
					Log.e(TAG, "GetConfigThread.run() -  e : " + e);
			} finally {
				if (Log.sLevel <= 4)
					Log.i(TAG, "GetConfigThread.run() - finally statusCode:" + retCode);
				// Runs on success and on failure, so the handler gets exactly one result per
				// thread; the value is copied into a final local for the Runnable.
				final String snpCfg = jsonCfg;
				mHandler.post(new Runnable() {
					@Override
					public void run ()  {
						// Broadcasts when there is no callback or when the callback returns false.
						if (!(mCB != null ? mCB.onGetConfigComplete(snpCfg) : false)) {
							Intent i = new Intent("com.yahoo.snp.android.GET_CONFIG_RESULT");
							i.putExtra("appID", mContext.getPackageName());
							i.putExtra("configure", snpCfg);
							
							mContext.sendBroadcast(i, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
						}
					}
				});
				
				// Closed after the post; the posted Runnable uses only the already decoded string,
				// never the stream.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						if (Log.sLevel <= 6)
							Log.e(TAG, "GetConfigThread.run() - close input stream exception : " + e);
					}
				}
			}	
		}
	}
}
