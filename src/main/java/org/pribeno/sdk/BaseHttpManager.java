/*
 * A process-wide singleton that copies init options into the static JuikerAccount store, starts
 * login and code verification through two presenters, and wraps web API calls for user status
 * lookups, push key updates and the wLogin flow. Web results come back through
 * OnJuikerResponseListener callbacks: status replies are mapped into public JKUserStatus objects,
 * key updates are reported to a BaseHandleListener, and wLogin results are sent to each registered
 * BaseHttpListener after the account data is synced. initContext and initBaseHttp set up the
 * context and account values that later calls read. A static block also tries to load an optional
 * native library, and falls back to extracting it from the installed package.
 */
package org.pribeno.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixravel.basehttp.BaseHandleListener;
import com.ixravel.basehttp.BaseHttpListener;
import com.ixravel.basehttp.JuikerAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.pribeno.auth.presenter.AuthenticatorPresenterImp;
import org.pribeno.auth.presenter.LoginPresenterImp;
import org.pribeno.juiker.JKUserInternalStatus;
import org.pribeno.juiker.JKUserStatus;
import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.OnJuikerResponseListener;
import org.pribeno.juiker.request.QueryStatusRequest;
import org.pribeno.juiker.request.UpdateKeyDeviceIDRequest;
import org.pribeno.juiker.request.UpdateKeyRequest;
import org.pribeno.juiker.response.ErrorResponse;
import org.pribeno.juiker.response.Guava;
import org.pribeno.juiker.response.QueryStatusInternalResponse;
import org.pribeno.juiker.response.QueryStatusResponse;
import org.pribeno.juiker.response.Response;
import org.pribeno.juiker.response.VerifyResponse;
import org.pribeno.sdk.init.InitBaseHttpOptions;
import org.pribeno.settings.DebugLog;
import org.pribeno.settings.DeviceIDHelper;
import org.pribeno.settings.JKLog;
import org.pribeno.settings.ResetHelper;
import org.pribeno.settings.WebApiSettings;
import com.syvatix.sdk.utils.Unzip;

public class BaseHttpManager {

    private final static String TAG = "BaseHttpManager";
    /**
     * User type code checked in the canVoip rule, and compared with response.status in
     * syncAccountData to set the prime flag.
     */
    public static final String RAW_TYPE_PRIME = "B";
    public static final String Version = "4.6.1";

    /**
     * Shared static context used by initBaseHttp, startLogIn and the native loader; it is assigned
     * only through initContext.
     */
    public static Context context;

    private AuthenticatorPresenterImp authPresenter = null;
    /**
     * Registered wLogin listeners, called in the order they were added; addListener does not check
     * for duplicates, so a listener added twice is called twice.
     */
    private List<BaseHttpListener> listeners = null;
    private String phoneNumber = "";
    private LoginPresenterImp loginPre;
    private String brandID;
    private String apiAccount;
    private String apiPassword;
    private String apiUrl;

    public String channelName;
    public Notification notification;
    public NotificationChannel notificationChannel;
    private String userName;
    private String uuID;
    private String userID;

    /**
     * Creates the listener list and both presenters once; callers reach the single instance
     * through getInstance.
     */
    BaseHttpManager() {
        this.listeners = new ArrayList<>();
        this.loginPre = new LoginPresenterImp();
        this.authPresenter=new AuthenticatorPresenterImp();
    }

    /**
     * Static inner class for Singleton
     */
    private static class LazyHolder {
        /**
         * The JVM initializes LazyHolder only on the first getInstance call, and class
         * initialization is thread safe, so the instance is created lazily and exactly once.
         */
        private static final BaseHttpManager instance = new BaseHttpManager();
    }

    public static BaseHttpManager getInstance() {
        return LazyHolder.instance;
    }

    public static void initContext(Context _context) {
        context = _context;
    }

    static {
        // Runs once when the class loads; any Throwable from the loader is caught and only logged
        // as a warning, so the class stays usable without the library.
        try {
            initNativeLib("juikersetting");
        } catch (Throwable e) {
            JKLog.w("JuikerSDKManager", "Unable to load optional library lib juikersetting");
        }
    }

    /**
     * Delegates with whatever value the static context holds at that moment.
     */
    private static void initNativeLib(String juiker) {
        initNativeLib(context,juiker);
    }

    public void addListener(BaseHttpListener listener) {
        listeners.add(listener);
    }

    public List<BaseHttpListener> getBaseHttpListener() {
        return listeners;
    }

    public String getChannelName() {
        return channelName;
    }

    public Notification getNotification() {
        return notification;
    }

    public NotificationChannel getNotificationChannel() {
        return notificationChannel;
    }



    public void getUserStatusWithPhoneNumbers(final List<String> numbers, final OnJuikerResponseListener<QueryStatusResponse> listener) {

        JKLog.d(TAG, "getUserStatusWithPhoneNumbers");
        // The request comes from the web API factory and is then filled with the stored user ID
        // and the caller's phone list.
        final QueryStatusRequest request = JuikerWebApi.getInstance().createUserRequest(QueryStatusRequest.class);
        request.setUserID(JuikerAccount.getUserID());
        request.setPhones(numbers);

        final OnJuikerResponseListener<QueryStatusInternalResponse> responseListener = new OnJuikerResponseListener<QueryStatusInternalResponse>() {

            @Override
            public void onFailure(Throwable throwable, ErrorResponse errorResponse) {
                // Failures are passed to the caller unchanged.
                listener.onFailure(throwable, errorResponse);
            }

            @Override
            public void onSuccess(QueryStatusInternalResponse response) {
                List<JKUserStatus> statuses = new ArrayList<JKUserStatus>();
                QueryStatusResponse queryStatusResponse = new QueryStatusResponse();

                JKLog.d(TAG, "UserStatuses: " + response.getUserStatuses().toString());
                // Each internal status becomes a new JKUserStatus, in the order of the server
                // reply.
                for (JKUserInternalStatus status : response.getUserStatuses()) {
                    JKUserStatus rstatus = new JKUserStatus();
                    rstatus.setUserID(status.getUserID());
                    rstatus.setBrandID(status.getBrandID());
                    rstatus.setCorpID(status.getCorpID());
                    rstatus.setEmail(status.getEmail());
                    rstatus.setPhoneNumber(status.getPhone());
                    rstatus.setSemiUID(status.getSemiUID());

                    // VOIP needs a non-empty identifier (user ID, email or semi UID) and one of
                    // the six listed user types; for example, an entry with only an email and type
                    // "B" gives true, while an entry with a user ID but type "E" gives false.
                    boolean canVoip = (!Guava.Strings.isNullOrEmpty(rstatus.getUserID()) || !Guava.Strings.isNullOrEmpty(rstatus.getUserID()) ||
                            !Guava.Strings.isNullOrEmpty(rstatus.getEmail()) || !Guava.Strings.isNullOrEmpty(rstatus.getSemiUID())) &&
                            (status.getUserType().equals("A") || status.getUserType().equals(RAW_TYPE_PRIME) ||
                                    status.getUserType().equals("C") ||
                                    status.getUserType().equals("D") ||
                                    status.getUserType().equals("1") ||
                                    status.getUserType().equals("2"));

                    rstatus.setCanVOIP(canVoip);

                    // IM depends only on the user ID, so an email-only entry of type "A" can use
                    // VOIP but not IM.
                    boolean canIM = !Guava.Strings.isNullOrEmpty(rstatus.getUserID());
                    rstatus.setCanIM(canIM);

                    statuses.add(rstatus);
                }
                queryStatusResponse.setUserStatusList(statuses);
                // The caller gets a single callback with the full list, after every entry has been
                // mapped.
                listener.onSuccess(queryStatusResponse);
            }
        };

        JuikerWebApi.getInstance().getUserStatus(request, responseListener);
    }

    public void initBaseHttp(final InitBaseHttpOptions option) {

        DebugLog.d(TAG, "initBaseHttp customUserID=" + option.customUserID);
        // The web API is initialized with the static context before any account value is written.
        JuikerWebApi.init(context);

        this.brandID=option.brandID;
        this.apiAccount=option.apiAccount;
        this.apiPassword=option.apiPassword;
        this.apiUrl=option.apiUrl;

        // The user name, user ID and uuID (stored as the sync password) are written only when
        // non-empty, so an empty option keeps the value already stored.
        if (!Guava.Strings.isNullOrEmpty(option.userName)) {
            JuikerAccount.setUsername(option.userName);
        }

        if (!Guava.Strings.isNullOrEmpty(option.userID)) {
            JuikerAccount.setUserID(option.userID);
        }

        if (!Guava.Strings.isNullOrEmpty(option.uuID)) {
            JuikerAccount.setSyncPassword(option.uuID);
        }

        ///////////////////////设定JuikerAccount///////////////////////////
        JuikerAccount.setBrandID(brandID);
        // Brand and API credentials are written as given, even when null or empty.
        JuikerAccount.setApiAccount(apiAccount);
        JuikerAccount.setApiPassword(apiPassword);
        JuikerAccount.setApiUrl(apiUrl);

        if (!Guava.Strings.isNullOrEmpty(option.storageUrl)) {
            JuikerAccount.setStuneApiServer(option.storageUrl);
        }

        // Unlike the storage URL above, storage credentials, turn key, contacts URL, flags, custom
        // ID and device model are written unconditionally.
        JuikerAccount.setStuneApiAccount(option.storageAccount);
        JuikerAccount.setStuneApiPassword(option.storagePassword);
        JuikerAccount.setTurnKey(option.turnKey);
        JuikerAccount.setContactApiUrl(option.contactsApiUrl);
        JuikerAccount.setDevelop(option.isDevelop);
        JuikerAccount.setDebug(option.debug);
        JuikerAccount.setCustomID(option.customUserID);
        JuikerAccount.setDeviceModel(option.deviceModel);

        if (!Guava.Strings.isNullOrEmpty(option.callAccount)) {
            JuikerAccount.setSIPAccount(option.callAccount);
        }

        if (!Guava.Strings.isNullOrEmpty(option.callHost)) {
            JuikerAccount.setSIPTLSServer(option.callHost);
        }

        if (!Guava.Strings.isNullOrEmpty(option.callPassword)) {
            JuikerAccount.setSIPPassword(option.callPassword);
        }

        // The device ID is derived from brand, custom user ID and device model only when a custom
        // user ID is given; otherwise an empty string is stored, which sends updateGCMToken down
        // its key-only branch.
        String deviceID = "";

        if (!Guava.Strings.isNullOrEmpty(option.customUserID)) {
            deviceID = DeviceIDHelper.generateDeviceID(brandID, option.customUserID, option.deviceModel);
            DebugLog.d(TAG, "generateDeviceID =" + deviceID);
        }

        JuikerAccount.setDeviceID(deviceID);

        /////////////////////////////////////////////////
        this.notificationChannel=option.notificationChannel;
        // Kept on the singleton for the notification getters.
        this.notification=option.notification;
        this.channelName =option.channelName;



        // Runs last, after every account value above has been written.
        WebApiSettings.setBaseUrl();

        JuikerWebApi.getInstance().reloadAccountInfo();
    }

    public boolean isSelfNumber(String number) {
        // Null-safe exact string comparison with no normalization, so "+15550100" and "15550100"
        // do not match.
        if (number != null && number.equals(JuikerAccount.getUsername())) {
            return true;
        }

        return false;
    }

    public boolean isUserMember() {
        // Membership needs both a non-empty sync password (the uuID from options or wLogin) and a
        // non-empty username.
        boolean isMember1 = !Guava.Strings.isNullOrEmpty(JuikerAccount.getSyncPassword());
        boolean isMemeber2 = !Guava.Strings.isNullOrEmpty(JuikerAccount.getUsername());

        return isMember1 && isMemeber2;
    }

    public String preInputNumber() {
        return JuikerAccount.getUsername();
    }

    public void removeListener(BaseHttpListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void startLogIn(String number, boolean isKoreaPhoneNumber) {
        // Account data is cleared through ResetHelper before the new number is stored as the
        // username and login starts.
        ResetHelper.cleanAccountData(context);

        phoneNumber = number;
        JuikerAccount.setUsername(number);
        loginPre.onStartLogin(number, isKoreaPhoneNumber);
    }

    public void startVerify(String number, String code) {
        // A null code becomes an empty string; plain verification passes a null turn key to the
        // presenter.
        if (code == null) {
            code = "";
        }
        authPresenter.onPreVerify(number, null, code);
    }

    public void startVerifyByTurnKey(String number, String code) {
        if (code == null) {
            code = "";
        }

        // Same as startVerify, but passes the turn key stored by initBaseHttp.
        authPresenter.onPreVerify(number, JuikerAccount.getTurnKey(), code);
    }

    public void updateGCMToken(String key, final BaseHandleListener listener) {
        // The request type depends on the stored device ID: when it is empty, only the key is sent
        // in an UpdateKeyRequest; otherwise the device ID is added in an UpdateKeyDeviceIDRequest.
        String deviceId = JuikerAccount.getDeviceID();

        if (Guava.Strings.isNullOrEmpty(deviceId)) {
            final UpdateKeyRequest request = JuikerWebApi.getInstance().createUserRequest(UpdateKeyRequest.class);
            request.setKey(key);

            final OnJuikerResponseListener<Response> updateKeyListener = new OnJuikerResponseListener<Response>() {
                @Override
                public void onFailure(Throwable throwable, ErrorResponse errorResponse) {
                    // Both branches report the server return code; the message is the server's on
                    // failure and an empty string on success.
                    listener.onRespone(errorResponse.getReturnCode(), errorResponse.getReturnMessage());
                }

                @Override
                public void onSuccess(Response response) {
                    listener.onRespone(response.getReturnCode(), "");
                }
            };

            JuikerWebApi.getInstance().updateKey(request, updateKeyListener);
        } else {

            final UpdateKeyDeviceIDRequest request = JuikerWebApi.getInstance().createUserRequest(UpdateKeyDeviceIDRequest.class);
            request.setKey(key);
            request.setDeviceID(deviceId);

            final OnJuikerResponseListener<Response> updateKeyListener = new OnJuikerResponseListener<Response>() {
                @Override
                public void onFailure(Throwable throwable, ErrorResponse errorResponse) {
                    listener.onRespone(errorResponse.getReturnCode(), errorResponse.getReturnMessage());
                }

                @Override
                public void onSuccess(Response response) {
                    listener.onRespone(response.getReturnCode(), "");
                }
            };
            JuikerWebApi.getInstance().updateKey(request, updateKeyListener);
        }
    }

    /**
     * Replaces the port of a "host:port" address with 443.
     */
    public static class HardCode443 {

        /**
         * Keeps everything before the first colon: "host:5061" becomes "host:443", and "a:b:c"
         * becomes "a:443"; input with no colon, or null or empty input, is returned unchanged.
         */
        public static String replacePort(String input) {
            if (Guava.Strings.isNullOrEmpty(input)) {
                return input;
            }
            int index = input.indexOf(":");
            if (index == -1) {
                return input;
            }

            return input.substring(0, index) + ":" + "443";
        }
    }

    /**
     * wLogin
     */
    public void startWlogIn() {

        JKLog.d("sibo", "startWlogIn " + "userId : " + JuikerAccount.getUserID() + " userName : " + JuikerAccount.getUsername());

        final OnJuikerResponseListener<VerifyResponse> loginListener = new OnJuikerResponseListener<VerifyResponse>() {
            @Override
            public void onFailure(Throwable throwable, ErrorResponse errorResponse) {
                // On failure, each registered listener receives the server return code and
                // message.
                for (BaseHttpListener listener : BaseHttpManager.getInstance().getBaseHttpListener()) {
                    listener.wLogInCallback(errorResponse.getReturnCode(), errorResponse.getReturnMessage());
                }
            }

            @Override
            public void onSuccess(VerifyResponse response) {
                // Success counts only when the reply carries a user ID; account data is synced
                // before the user ID is stored, and an empty ID is reported to the listeners as
                // code -1.
                if (!Guava.Strings.isNullOrEmpty(response.userID)) {
                    syncAccountData(response);
                    JuikerAccount.setUserID(response.userID);

                    for (BaseHttpListener listener : BaseHttpManager.getInstance().getBaseHttpListener()) {
                        listener.wLogInCallback(response.getReturnCode(), "success");
                    }
                } else {
                    for (BaseHttpListener listener : BaseHttpManager.getInstance().getBaseHttpListener()) {
                        listener.wLogInCallback(-1, "getUserID failed, response userId is empty");
                    }
                }
            }
        };

        // The response handler parses the reply as a VerifyResponse and passes it to
        // loginListener.
        JuikerWebApi.getInstance().wlogin(JuikerWebApi.getInstance().createResponseHandler(VerifyResponse.class, loginListener));

    }

    public void syncAccountData(VerifyResponse response) {

        // The server's SIP address has its port forced to 443 before it is compared with the
        // stored value.
        String sipTLSServer = BaseHttpManager.HardCode443.replacePort(response.sipServer);
        String currentSIPTLSServer = JuikerAccount.getSIPTLSServer();

        JKLog.d(TAG, "current SIP TLS Server " + currentSIPTLSServer);
        JKLog.d(TAG, "new SIP TLS Server " + sipTLSServer);
        // Each stored value is replaced only when it differs; equals is called on the stored
        // value, so these reads are expected to return non-null strings.
        if (!currentSIPTLSServer.equals(sipTLSServer)) {
            JuikerAccount.setSIPTLSServer(sipTLSServer);
        }

        String currentSIPPassword = JuikerAccount.getSIPPassword();
        String sipPassword = response.sipPassword;

        if (!currentSIPPassword.equals(sipPassword)) {
            JuikerAccount.setSIPPassword(sipPassword);
        }

        JuikerAccount.setSipApiServer(response.sipApiServer);

        String lastXMPPServer = JuikerAccount.getXMPPServer();
        String xmppServer = response.xmppServer;
        if (!lastXMPPServer.equals(xmppServer)) {
            JuikerAccount.setXMPPServer(xmppServer);
        }

        String lastXMPPAPIServer = JuikerAccount.getXMPPApiServer();
        String xmppApiServer = response.xmppApiServer;
        if (!lastXMPPAPIServer.equals(xmppApiServer)) {
            JuikerAccount.setXMPPApiServer(xmppApiServer);
        }

        JuikerAccount.setStuneApiServer(response.storageApiServer);
        // The account counts as prime only when the server status equals RAW_TYPE_PRIME.
        JuikerAccount.setPrime(response.status.equals(RAW_TYPE_PRIME));
        JuikerAccount.setWhiteList(response.whiteList);
        JuikerAccount.setSyncPassword(response.uuid);
        JuikerAccount.setGroup(response.mvpnGroup);

        VerifyResponse.CallFeedbackRate rate = response.feedbackRate;
        if (rate != null) {
            JuikerAccount.setFeedBackRateTime(rate.getRateTime());
            JuikerAccount.setFeedBackRateValue(response.feedbackRate.getRateValue());
        }

        JuikerAccount.setDenyContactsStr(response.denyContactsStr);
        // Exit codes from the server are kept only for the one brand ID compared here; every other
        // brand stores an empty list.
        if (JuikerAccount.getBrandID().equals("juiker")) {
            JuikerAccount.setExitCodeList(response.exitCodeList);
        } else {
            JuikerAccount.setExitCodeList(new ArrayList<>());
        }

        try {
            // The whole response is stored as JSON text; a serialization error is printed and the
            // store is not updated.
            JuikerAccount.setJoinedCompanies(JuikerWebApi.getInstance().getMapper().writeValueAsString(response));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        try {
            // A non-numeric or null upload limit falls back to 20; for example, "50" stores 50 and
            // "abc" stores 20.
            JuikerAccount.setUploadLimit(Integer.valueOf(response.uploadLimit));
        } catch (NumberFormatException e) {
            JuikerAccount.setUploadLimit(20);
        }

        // A company array holding a single empty string is stored as "none"; otherwise the entries
        // are joined with commas, so {"A","B"} becomes "A,B". An array of length 0 takes the join
        // path.
        boolean isCompanyEmpty = response.company.length == 1 && TextUtils.isEmpty(response.company[0]);
        if (isCompanyEmpty) {
            JuikerAccount.setCompany("none");
        } else {
            JuikerAccount.setCompany(Guava.Joiner.on(",").join(response.company));
        }
    }

    /**
     * Tries System.loadLibrary first; if that fails, loads a copy from files/libs, extracting it
     * from the package's sourceDir for Build.CPU_ABI when needed, and falls back to cache/libs
     * when extraction throws IOException.
     */
    public static void initNativeLib(final Context activity, final String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();

            final ApplicationInfo appInfo = activity.getApplicationInfo();
            final String libSoName = "lib" + libName + ".so";

            JKLog.e("NativeLib", "UnsatisfiedLinkError: " + libSoName);

            String libOutputPath = activity.getFilesDir().toString() + File.separator + "libs";
            File outputFolder = new File(libOutputPath);
            outputFolder.mkdirs();

            try {
                String libSoPath = libOutputPath + File.separator + libSoName;
                File libSoFile = new File(libSoPath);

                // A copy extracted earlier is reused; if it fails to load, it is deleted and
                // extracted again.
                if (libSoFile.exists()) {
                    try {
                        System.load(libSoPath);
                        return;
                    } catch (UnsatisfiedLinkError e2) {
                        libSoFile.delete();
                    }
                }

                // The package entry path is lib/<ABI>/lib<name>.so; for example, ABI arm64-v8a and
                // name juikersetting give lib/arm64-v8a/libjuikersetting.so.
                Unzip.unzip(appInfo.sourceDir,
                        "lib/" + Build.CPU_ABI + "/" + libSoName,
                        libOutputPath);
                System.load(libSoPath);
            } catch (IOException e2) {
                // The second attempt uses the cache directory and deletes any old copy first.
                String libOutputPath2 = activity.getCacheDir().toString() + File.separator + "libs";
                File outputFolder2 = new File(libOutputPath2);
                outputFolder2.mkdirs();

                String libSoPath2 = libOutputPath2 + File.separator + libSoName;
                // Always update the cache lib
                new File(libSoPath2).delete();

                try {
                    Unzip.unzip(appInfo.sourceDir,
                            "lib/" + Build.CPU_ABI + "/" + libSoName,
                            libOutputPath2);
                    System.load(libSoPath2);
                } catch (IOException e3) {
                    // When the cache attempt also throws, the first extraction exception (e2) is
                    // logged and printed.
                    JKLog.e("NativeLib","Exception in InstallInfo.init(): " + e2);
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the SDK version constant.
     */
    public static String getVersion(){
        return Version;
    }
}
