/*
 * Singleton that stores the app context and SDK options, keeps three listener lists, and starts or
 * stops the IM connection. initContext hands the context to IMConnectionManager, and initIM only
 * writes options into preferences. Each register method writes account fields into JuikerAccount,
 * fetches the IMApiManager instance and asks IMConnectionManager to connect when not yet
 * connected. Listener lists are created on first use and returned directly by their getters, so
 * other code reads the same lists.
 */
package com.ixravel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixravel.basehttp.JuikerAccount;

import java.util.ArrayList;
import java.util.List;

import org.pribeno.im.IMApiManager;
import org.pribeno.im.IMConnectionManager;
import org.pribeno.im.services.IMReceiver;
import org.pribeno.im.util.UserIDUtils;
import org.pribeno.sdk.init.InitIMSdkOptions;
import org.pribeno.util.PrefManager;

@SuppressWarnings("DeprecatedIsStillUsed")
public class IMManager {

    /**
     * Set only by initContext and null until then; getContext returns it as stored.
     */
    public static Context context;

    /**
     * Stays null until a register method calls initIMApiManager, so getIMApiManager returns null
     * before the first registration.
     */
    IMApiManager imApiManager;

    List<IMCoreListener> listeners = null;
    List<IMRegisterListener> registerListeners = null;
    List<CallMessageListener> calllisteners = null;
    org.pribeno.im.services.IMReceiver IMReceiver = null;

    /**
     * Holder idiom: the JVM builds the instance when getInstance first touches this class, with no
     * explicit locking.
     */
    private static final class LazyHolder {
        private static final IMManager instance = new IMManager();
    }

    public static IMManager getInstance() {
        return LazyHolder.instance;
    }

    private Handler mainHandler = null;

    /**
     * Creates a main-looper handler on the first call and reuses it afterwards.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Only persists the four option values into PrefManager; it neither connects nor touches the
     * listener lists.
     */
    public void initIM(InitIMSdkOptions initIMOptions) {
        PrefManager.SDKInitPref.setOpenEncodeMessageStatus(initIMOptions.encode_message);
        PrefManager.SDKInitPref.setUseJuikerDBStatus(initIMOptions.enable_juiker_db);
        PrefManager.SDKInitPref.setConnectTimeOut(initIMOptions.connect_timeout_ms);
        PrefManager.SDKInitPref.setIMConnectRetry(initIMOptions.enable_connect_retry);
    }

    /**
     * Static, so it can run before getInstance; the same context is also passed to
     * IMConnectionManager.init.
     */
    public static void initContext(Context mContext){
        context = mContext;
        IMConnectionManager.init(mContext);
    }

    public static Context getContext(){
        return context;
    }

    private void initIMApiManager() {
        imApiManager = IMApiManager.getInstance();
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public boolean isConnect() {
        return this.isConnected();
    }

    public boolean isConnected() {
        return IMConnectionManager.getInstance().isConnected();
    }

    public IMApiManager getIMApiManager() {
        return imApiManager;
    }

//    ------------------------------addIMCoreListener--------------------------
    public void addListener(IMCoreListener iMCoreListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(iMCoreListener)) listeners.add(iMCoreListener);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change the
     * registration.
     */
    public List<IMCoreListener> getIMCoreListener(){
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }

    /**
     * Removing an absent listener leaves the list unchanged; the list is created even here, so it
     * is not null afterwards.
     */
    public void removeListener(IMCoreListener iMCoreListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listeners.contains(iMCoreListener)) listeners.remove(iMCoreListener);
    }


    //    ------------------------------addCallMessageListener--------------------------
    public void addCallMessageListener(CallMessageListener callMessageListener) {
        if (calllisteners == null) {
            calllisteners = new ArrayList<>();
        }
        if (!calllisteners.contains(callMessageListener)) calllisteners.add(callMessageListener);
    }

    public List<CallMessageListener> getCallMessageListener(){
        if (calllisteners == null) {
            calllisteners = new ArrayList<>();
        }
        return calllisteners;
    }

    public void removeCallMessageListener(CallMessageListener callMessageListener) {
        if (calllisteners == null) {
            calllisteners = new ArrayList<>();
        }
        if (calllisteners.contains(callMessageListener))
            calllisteners.remove(callMessageListener);
    }

    //    ------------------------------IMRegisterListener--------------------------
    public void addIMRegisterListener(IMRegisterListener iMRegisterCallBackListener) {
        if (registerListeners == null) {
            registerListeners = new ArrayList<>();
        }
        if (!registerListeners.contains(iMRegisterCallBackListener))
            registerListeners.add(iMRegisterCallBackListener);
    }

    public List<IMRegisterListener> getIMRegisterListener(){
        if (registerListeners == null) {
            registerListeners = new ArrayList<>();
        }
        return registerListeners;
    }

    public void removeIMRegisterListener(IMRegisterListener iMRegisterCallBackListener) {
        if (registerListeners == null) {
            registerListeners = new ArrayList<>();
        }
        if (registerListeners.contains(iMRegisterCallBackListener))
            registerListeners.remove(iMRegisterCallBackListener);
    }

    /**
     * The brand-prefixed ID becomes the user ID and the caller's raw ID the custom user ID; the
     * hash password is read only after these fields are stored and becomes the IM password, while
     * the stune token is set empty.
     */
    public void registerIMbyUUID(String userId, String syncPassword , String xmppServer) {
        String finalUserId = new UserIDUtils().addBrandPrefixWithString(userId);
        JuikerAccount.setSyncPassword(syncPassword);
        JuikerAccount.setXMPPServer(xmppServer);
        JuikerAccount.setUserID(finalUserId);
        JuikerAccount.setCustomUserID(userId);
        String hashPassword = JuikerAccount.getHashPassword();
        JuikerAccount.setImPassword(hashPassword);
        JuikerAccount.setStuneApiToken("");
        initIMApiManager();
        registerIMServer();
    }

    /**
     * Sets no user ID, server or sync password, so it registers with whatever JuikerAccount
     * already holds.
     */
    public void registerIMbyAfterAccountReady() {
        String hashPassword = JuikerAccount.getHashPassword();
        JuikerAccount.setImPassword(hashPassword);
        JuikerAccount.setStuneApiToken("");
        initIMApiManager();
        registerIMServer();
    }

    /**
     * Unlike the UUID path, the given password is used directly as both IM password and stune
     * token, with no hash and no sync password.
     */
    public void registerIMbyPassword(String userId, String password, String xmppServer) {
        String finalUserId = new UserIDUtils().addBrandPrefixWithString(userId);
        JuikerAccount.setXMPPServer(xmppServer);
        JuikerAccount.setUserID(finalUserId);
        JuikerAccount.setCustomUserID(userId);
        JuikerAccount.setImPassword(password);
        JuikerAccount.setStuneApiToken(password);
        initIMApiManager();
        registerIMServer();
    }

    /**
     * Resets the reconnect time before a fresh connect attempt; when already connected nothing
     * happens, so registering again while connected stores new account fields without
     * reconnecting.
     */
    private void registerIMServer() {
        if (!IMConnectionManager.getInstance().isConnected()) {
            IMConnectionManager.resetReconnectTime();
            IMConnectionManager.getInstance().startConnect();
        }
    }

    /**
     * Disconnects only when connected; listeners, options and account fields stay as they are.
     */
    public void unRegisterIMServer() {
        if (IMConnectionManager.getInstance().isConnected()) {
            IMConnectionManager.getInstance().disconnect();
        }
    }


}
