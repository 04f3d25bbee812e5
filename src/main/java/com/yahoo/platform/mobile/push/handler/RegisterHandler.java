/*
 * Requests a device ID from the registration server by POSTing a protobuf request on a background
 * thread, then reports the answer through the caller's Handler. The constructor reads the
 * registration URL and HTTP timeouts from config once. getDeviceID checks the network, stores the
 * callback and starts mRunGetDeviceID. That Runnable always posts reportDeviceID, which turns the
 * response or failure reason into a GET_DEVICEID_RESULT intent. The intent goes to the callback
 * and is broadcast under a permission unless the callback returns true.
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
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDReq;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp;
import com.yahoo.platform.mobile.push.pdu.WireSDK;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;

public class RegisterHandler {
	private static final String TAG = "RegisterHandler";
	private static final String CONTENT_TYPE = "application/x-protobuf"; // pb
	/**
	 * The server retCode that maps to result 0 in the reported intent; any other code maps to -1.
	 */
	private static final int ERR_OK = 200;
	
	public interface IGetDeviceIDCB {
		public boolean onGetDeviceIDComplete(Intent i);
	}
	
	/**
	 * Written by getDeviceID and read only when reportDeviceID runs, so a later getDeviceID call
	 * replaces the callback that an earlier pending request will report to.
	 */
	private IGetDeviceIDCB mCallback = null;
	private Context mContext;
	private int mHttpConTimeout, mHttpSoTimeout;
	private Handler mHandler;
	private String mServerURL;
	
	public RegisterHandler(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		SNPConfig snpCfg = new SNPConfig(mContext);
		Config cfg = snpCfg.getConfig(12290);
		
		// Read once here; this instance keeps using these values for every request.
		mServerURL = cfg.getRegURL();
		mHttpConTimeout = cfg.getHttpConTimeout();
		mHttpSoTimeout = cfg.getHttpSoTimeout();
		if (Log.sLevel <= 4)
			Log.i(TAG, "RegisterHandler() : url = " + mServerURL + "con timeout = " + mHttpConTimeout + ", so timeout = " + mHttpSoTimeout);
	}
	
	/**
	 * When the network is unavailable, returns false without storing the callback or starting a
	 * thread.
	 */
	public boolean getDeviceID(IGetDeviceIDCB callback) {
		if (Log.sLevel <= 4)
			Log.i(TAG, "entry getDeviceID()");
		if (!NetworkHelper.networkAvailable(mContext, false)) {
			if (Log.sLevel <= 6)
				Log.e(TAG, "getDeviceID() - network not available!");
		} else {
			mCallback = callback;
			new Thread(mRunGetDeviceID, "getDeviceID").start();
			return true;
		}	
		return false;
	}
	
	/**
	 * Builds a request that sets only the version field, and copies its serialization into an
	 * array of exactly getSerializedSize bytes.
	 */
	private byte[] createGetDeviceIDReq() {
		RegDeviceIDReq r = new RegDeviceIDReq.Builder()
				.version(26)
				.build();
		
		int len = r.getSerializedSize();
		byte[] body = new byte[len];
		System.arraycopy(r.toByteArray(), 0, body, 0, len);
		
		return body;
	}
	
	/**
	 * Runs on its own thread and reaches the caller's thread only through mHandler.post.
	 */
	private Runnable mRunGetDeviceID = new Runnable() {
		public void run() {
			InputStream is = null;
			RegDeviceIDRsp rsp = null;
			String exception = null;
			int retCode = -1;
			
			HttpPost request = new HttpPost(mServerURL);
			request.setHeader("Content-Type", CONTENT_TYPE);
			try {
				request.setEntity(new ByteArrayEntity(createGetDeviceIDReq()));
				HttpClient client = SNPHttpClientFactory.getHttpClient(mServerURL);
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpConTimeout);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mHttpSoTimeout);
				
				/* send request to http stack */
				HttpResponse response = client.execute(request);
				
				/* handle http response, and read data from input stream */
				retCode = response.getStatusLine().getStatusCode();;
				if (retCode == HttpStatus.SC_OK) {
					is = response.getEntity().getContent();
					int dataLen = (int) response.getEntity().getContentLength();
					if (Log.sLevel <= 3)
						Log.d(TAG, "mRunGetDeviceID - length = " + dataLen);
	                    
					// Only a positive Content-Length is read; a missing (-1) or zero length leaves
					// rsp null without any exception.
					if (dataLen > 0) {
						byte[] pduRsp = new byte[dataLen];						
						int pos = 0;
						int got = 0;
						// Fills pduRsp until dataLen bytes have arrived, stopping early on a read
						// that returns 0 or -1.
						for (;pos < dataLen; pos += got) {
							got = is.read(pduRsp, pos, dataLen - pos);
							if (got <= 0)
								break;
						}
						
						// Parsed only after a full read; a short read leaves both rsp and the
						// reason null.
						if (pos == dataLen) {
							rsp = WireSDK.getInstance().a(pduRsp, RegDeviceIDRsp.class);
						}
					} else if (Log.sLevel <= 6) {
						Log.e(TAG, "mRunnGetDeviceID() - read failed!");
					}
				} else {
					// A non-200 status goes to the catch, where the exception's toString() becomes
					// the reported reason.
					throw new IOException();
				}
			} catch (Exception e) {
				exception = e.toString();
				if (Log.sLevel <= 6)
					Log.e(TAG, "mRunGetDeviceID() -  e : " + e);
			} finally {
				if (Log.sLevel <= 4)
					Log.i(TAG, "mRunGetDeviceID() - finally statusCode: " + retCode);
				// Posted on every path, so each run produces exactly one report; the final locals
				// carry the outcome into the Runnable.
				final RegDeviceIDRsp devIDRsp = rsp;
				final String reason = exception;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						reportDeviceID(devIDRsp, reason);
					}
				 });
				
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						if (Log.sLevel <= 6)
							Log.e(TAG, "mRunGetDeviceID() - close input stream exception : " + e);
					}
				}
			}
		}
	};
	
	/**
	 * Runs on the handler's thread.
	 */
	private void reportDeviceID(RegDeviceIDRsp devIDRsp, String reason) {
		Intent i = new Intent("com.yahoo.snp.android.GET_DEVICEID_RESULT");
		i.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
		String id = "";
		int ret = RegDeviceIDRsp.DEFAULT_RETCODE; 
				
		// With a response, a missing errMsg or deviceID becomes "", and result is 0 only when
		// retCode equals 200. For example, 200 gives 0, 500 gives -1, and a missing code falls
		// back to DEFAULT_RETCODE before the same comparison.
		if (devIDRsp != null) {
			String errMsg = "";
			errMsg = (devIDRsp.errMsg != null) ? devIDRsp.errMsg : "";
			i.putExtra("errMsg", errMsg);
				
			id = (devIDRsp.deviceID != null) ? devIDRsp.deviceID : "";
			ret = (devIDRsp.retCode != null) ? devIDRsp.retCode : RegDeviceIDRsp.DEFAULT_RETCODE;
			if (ret == ERR_OK)
				i.putExtra("result", 0);
			else
				i.putExtra("result", -1);
		} else {
			// Without a response, errMsg is the caught exception's text, or "internal error" when
			// nothing was thrown (a short read or a non-positive length).
			i.putExtra("result", -1);
			if (reason != null) {
				i.putExtra("errMsg", reason);
			} else {
				i.putExtra("errMsg", "internal error");
			}
		}
		// devID is always present, and is "" unless the response carried one.
		i.putExtra("devID", id);
		// appID is added only for the broadcast, after the callback has seen the intent without
		// it; a callback returning true suppresses the broadcast.
		if (!(mCallback != null ? mCallback.onGetDeviceIDComplete(i) : false)) {
			i.putExtra("appID", mContext.getPackageName());
			mContext.sendBroadcast(i, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
		}
		// Logs "##" in place of ret when there was no response.
		if (Log.sLevel <= 4)
			Log.i(TAG, "reportDeviceID() - id : " + id + ", ret : " + 
				((devIDRsp != null) ? ret : "##") + ", action : " + i.getAction());
	}	
}
