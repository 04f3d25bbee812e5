/*
 * Requests an application token from a subscription server for each queued request and reports
 * every outcome as an Intent. startNextTransaction takes the head of a local list filled from the
 * command queue, raises and saves its try count, and calls getAppTopken. getAppTopken reads the
 * device ID, URL and timeouts from configuration and starts a worker thread. The thread posts a
 * serialized request over HTTP, parses the body, and in its finally block posts reportAppToken to
 * the supplied Handler. reportAppToken offers the Intent to the request's callback and broadcasts
 * it only when that declines; setCmdQueue must come first, and removeCurrentCmd drops the handled
 * head.
 */
package com.yahoo.platform.mobile.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.yahoo.platform.mobile.push.CmdQueue;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.GetAppTokenReq;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.SNPConfig;
import com.yahoo.platform.mobile.push.net.SNPHttpClientFactory;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp;
import com.yahoo.platform.mobile.push.pdu.WireSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class SubscribeHandler
{
  /**
   * Log tag made per package in the constructor.
   */
  private final String TAG ;
  private final static String CONTENT_TYPE = "application/x-protobuf";
  
  /**
   * Local batch of pending requests; index 0 is the current transaction, and the batch is refilled
   * from the queue only once it is empty.
   */
  private List<GetAppTokenReq> mCmdList = new ArrayList<GetAppTokenReq>();
  
  private CmdQueue mCmdQueue;
  private ISubscribeCB mCallback;
  /**
   * Forwards completion to mCallback, or removes the current command itself when no external
   * callback is set.
   */
  private SubscribeCB mSelfCallback;
  private GetAppTokenReq mCurrentCmd;
  
  private Context mContext;  
  /**
   * Worker threads post their results here, so reportAppToken runs on this handler's thread.
   */
  private Handler mHandler;
  
  /**
   * Set on each getAppTopken call and read later by the worker thread, so a newer call replaces
   * these values for threads still running.
   */
  private String mDeviceID;
  private String mServerURL;
  
  private int mHttpConTimeout;
  private int mHttpSoTimeout;
  
  /**
   * Compared with the server's retCode: 200 becomes result 0, and any other value becomes -1.
   */
  final private static int ERR_OK = 200;
  
  public SubscribeHandler(Context context, Handler handler)
  {
    mContext = context;
    mHandler = handler;
    
    TAG = "SubscribeHandler@" + context.getPackageName();
  }
  
  /**
   * Clears the batch and builds a fresh self callback; without this call startNextTransaction only
   * reports completion with a null Intent.
   */
  public void setCmdQueue(CmdQueue cmdQueue, ISubscribeCB callback) {
    mCmdQueue = cmdQueue;
    mCmdList.clear();
    mCallback = callback;
    mSelfCallback = new SubscribeCB();
  }
  
  /**
   * Returns false both when there is no work and when the request cannot be started; in the second
   * case, failure is reported at once instead of later.
   */
  public boolean startNextTransaction()
  {
    int ret = mCmdList.size();
    if (mCmdQueue == null) {
      if (mCallback != null) mCallback.onSubscribeComplete(null);
      return false;
    }
    if (ret == 0) {
      // The queue call returns how many requests it added to the list.
      ret = mCmdQueue.getGetAppTokenReq(mCmdList, -1);
    }
    if (ret == 0) {
      if (mCallback != null) mCallback.onSubscribeComplete(null);
      return false;
    }
    
    mCurrentCmd = mCmdList.get(0);
    // For example, a stored try count of 2 becomes 3 and is saved to the queue before any network
    // attempt.
    int n = mCurrentCmd.getTryCount() + 1;
    mCurrentCmd.setTryCount(n);
    mCmdQueue.updateTryCount(mCurrentCmd.getAppID(), n);
    boolean isOK = getAppTopken(mCurrentCmd.getReqID(), mCurrentCmd.getAppID(), mCurrentCmd.getExpire()
        , mCurrentCmd.getIsBackground(), n, mSelfCallback);
    // Sets the self callback so that the synchronous report, which has a null response, goes out
    // as result -1 with "internal error".
    if (isOK == false) {
      mCurrentCmd.setCallback(mSelfCallback);
      reportAppToken(null, mCurrentCmd);
    }
    return isOK;
  }
  
  /**
   * Assumes mCurrentCmd is the list head and removes it from both the list and the queue.
   */
  public void removeCurrentCmd()
  {
    if (!mCmdList.isEmpty()) 
    {
      mCmdList.remove(0);
      mCmdQueue.removeAppTokenReq(mCurrentCmd);
    }
  }
  
  /**
   * A true result means only that the worker thread started; the token comes later through the
   * callback. It returns false on an empty appID, no network, or a missing device ID or URL.
   */
  public boolean getAppTopken(int reqID, String appID, long expire, boolean isBackground, int trycnt, ISubscribeCB cb) 
  {
    if (Log.sLevel <= 4) {
      Log.i(TAG, "entry getAppToken() - appID = " + appID + ", isBackground : " + isBackground);
    }
    
    if (appID == null || appID.length() == 0 || !NetworkHelper.networkAvailable(mContext, isBackground)) {
      if (Log.sLevel <= 6) {
        Log.e(TAG, "getAppToken() - return false, error parameters!");
      }
      return false;
    }
    
    SNPConfig snpConfig = new SNPConfig(mContext);
    Config config = snpConfig.getConfig(12293);
      
    mDeviceID = config.getDeviceID();
    mServerURL = config.getSubURL();
        
    mHttpConTimeout = config.getHttpConTimeout();
    mHttpSoTimeout = config.getHttpSoTimeout();
      
    if (mDeviceID == null || mDeviceID.length() == 0 || mServerURL == null) {
      if (Log.sLevel <= 6) {
        Log.e(TAG, "SubscribeHandler() : devID = " + mDeviceID + ", url = " + mServerURL);
      }
      return false;
    }
    
    if (Log.sLevel <= 4) {
      Log.i(TAG, "SubscribeHandler() : devID = " + mDeviceID + ", url = " + mServerURL + 
          ", con timeout = " + mHttpConTimeout + ", so timeout = " + mHttpSoTimeout);
    }
    
    // A new request object carries cb, so the callback passed in travels with the worker's report.
    GetAppTokenReq appTokenReq = new GetAppTokenReq(reqID, appID, expire, isBackground, trycnt, cb);
    Thread getAppTokenThread = new GetAppTokenThread(appTokenReq);
    getAppTokenThread.start();
    return true;
  }
  
  class GetAppTokenThread extends Thread {
    private GetAppTokenReq mReq;
    
    GetAppTokenThread(GetAppTokenReq req) {
      mReq = req;
    }
    
    @Override
    public void run()
    {
      InputStream content = null;      
      int statusCode = -1;
      
      HttpPost httpPost = new HttpPost(mServerURL);
      httpPost.setHeader("Content-Type", CONTENT_TYPE);
      
      RegAppTokenRsp regAppTokenRsp = null;
            
      try {
        httpPost.setEntity(new ByteArrayEntity(createGetAppTokenReq(mReq)));
        HttpClient client = SNPHttpClientFactory.getHttpClient(mServerURL);
        
        HttpParams params = client.getParams();
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpConTimeout);
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, mHttpSoTimeout);
        
        HttpResponse response = client.execute(httpPost);
                
        statusCode = response.getStatusLine().getStatusCode();
        
        // A non-200 status is thrown as an IOException so the catch logs it and the response stays
        // null.
        if (statusCode != HttpStatus.SC_OK) {
          if (Log.sLevel <= 6) {
            Log.e(TAG, "http response != 200");
          }
          throw new IOException();
        }
        
        content = response.getEntity().getContent();
        // An unknown (-1) or zero content length takes the else branch and is reported as a
        // failure.
        int length = (int) response.getEntity().getContentLength();
        
        if (Log.sLevel <= 4) {
          Log.i(TAG, "mRunGetAppToken() - length = " + length);
        }
        
        // read the whole body; it is only parsed if exactly content-length bytes arrived
        int rspLen = 0;
        if (length > 0) {
          byte[] rspBytes = new byte[length];
          
          // Reads until the stream ends or the buffer is full. For example, with length 100, reads
          // of 60 and 40 make rspLen 100; the next read asks for 0 bytes and returns 0, which ends
          // the loop.
          for(;;) {
            int inLen = content.read(rspBytes, rspLen, length - rspLen);
            if(inLen <= 0) {
              break;
            }
            rspLen += inLen;
          }
          
          if (rspLen == length) {
            regAppTokenRsp = WireSDK.getInstance().a(rspBytes, RegAppTokenRsp.class);
          } else {
            if (Log.sLevel <= 6) {
              Log.e(TAG, "mRunnGetAppToken() - read failed!");
            }  
          }
        } else {
          if (Log.sLevel <= 6) {
            Log.e(TAG, "mRunnGetAppToken() - read failed!");
          }  
        }
        
      } catch (Exception e) {
        if (Log.sLevel <= 6) {
          Log.e(TAG, "mRunnGetAppToken() - e " + e.getMessage());
        }
      } finally {
        if (Log.sLevel <= 4) {
          Log.i(TAG, "mRunGetAppTOken() - finally statusCode:" + statusCode);
        }
        
        // A final copy lets the anonymous Runnable capture the response; null means failure.
        final RegAppTokenRsp appTokenRsp = regAppTokenRsp;
        mHandler.post(new Runnable() {
          public void run()
          {
            reportAppToken(appTokenRsp, mReq);
          }
        });
      
        // The stream is closed after the report has been queued on the handler.
        if (content != null) {
          try {
            content.close();
          } catch (IOException e) {
            if (Log.sLevel <= 6) {
              Log.e(TAG, "mRunGetAppTOken() - close input stream exception : " + e);
            }
          }
        }
      }
    }
  }
  
  private class SubscribeCB implements ISubscribeCB
  {
    @Override
    public boolean onSubscribeComplete(Intent intent) {
      // When an external callback exists, its return value decides, and removing the command is
      // left to it.
      if (mCallback != null) return mCallback.onSubscribeComplete(intent);
      removeCurrentCmd();
      return false;
    }     
  }
  
  public interface ISubscribeCB
  {
    public boolean onSubscribeComplete(Intent intent);
  }

  private void reportAppToken(RegAppTokenRsp rsp, GetAppTokenReq req)
  {
    int ret = 0;
    String appToken = "";
    String errMsg;
    
    Intent intent = new Intent("com.yahoo.snp.android.GET_APP_TOKEN_RSP");
    intent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
    
    // create rsp
    if(rsp != null)
    {
      // A missing retCode falls back to the default, which gives result -1 unless the default is
      // 200.
      ret = rsp.retCode != null ? rsp.retCode : RegAppTokenRsp.DEFAULT_RETCODE;
      appToken = rsp.appToken != null ? rsp.appToken : "";
      errMsg = rsp.errMsg != null ? rsp.errMsg : "";
      intent.putExtra("result", ret == ERR_OK ? 0 : -1);
      intent.putExtra("errMsg", errMsg);
      intent.putExtra("appToken", appToken);
    }
    else
    {
      intent.putExtra("result", -1);
      intent.putExtra("errMsg", "internal error");
      intent.putExtra("appToken", "");
    }
    intent.putExtra("appID", req.getAppID());
    intent.putExtra("reqID", req.getReqID());  
    intent.putExtra("expire", req.getExpire());
    intent.putExtra("tryCount", req.getTryCount());
        
    // The Intent is broadcast only when the request's callback did not handle it.
    boolean b = req.invokeCB(intent);
    if (Log.sLevel <= 4) Log.d(TAG, "reportAppToken() -ifDeal:"+b+" appID:"+req.getAppID()+" reqID:"+req.getReqID());
    if (!b) {
      // send response
      intent.setPackage(req.getAppID());
      // The broadcast is limited to the requesting app's package and to receivers holding the
      // permission.
      mContext.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
    }
     
    if (Log.sLevel <= 4)
      Log.i(TAG, "reportAppToken() - token : " + (rsp == null ? "$$" : appToken) + 
            ", ret : " + (rsp != null ? ret : "rsp==null") + ", action : " + intent.getAction());
  
  }

  private byte[] createGetAppTokenReq(GetAppTokenReq req)
  {		
    if (Log.sLevel <= 4) {
      Log.i(TAG, "createGetAppTokenReq() - entry");
    }
	    
    RegAppTokenReq tokenReq = new RegAppTokenReq.Builder()
                                  .appID(req.getAppID())
                                  .deviceID(mDeviceID)
                                  .expire((int)req.getExpire())
                                  .version(26).build();
    
    // Copies the serialized bytes into a buffer sized by getSerializedSize.
    int len = tokenReq.getSerializedSize();
    byte[] reqData = new byte[len];
    byte[] data = tokenReq.toByteArray();

    System.arraycopy(data, 0, reqData, 0, len);

    return reqData;
  }
}
