/*
 * A process-wide facade over JuikerRestClient for the Juiker API endpoints. init must store a
 * Context before getInstance lazily builds the single instance with a ContextConfigProvider. The
 * constructor loads account values, creates the REST client with the provider's user agent and
 * base URL, and reuses that client's mapper. Endpoint methods pair a relative path with a request;
 * some build user requests from the cached username, UUID and checksum. All of them forward
 * through sendRequest. Global errors from handlers made by createResponseHandler reach the
 * listener set with setOnGlobalErrorListener.
 */
package org.pribeno.juiker;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixravel.basehttp.JuikerAccount;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Constructor;
import java.util.concurrent.ThreadPoolExecutor;

import org.pribeno.juiker.android.juiker.ConfigProvider;
import org.pribeno.juiker.android.juiker.ContextConfigProvider;
import org.pribeno.juiker.request.EmptyRequest;
import org.pribeno.juiker.request.LoginRequest;
import org.pribeno.juiker.request.QueryStatusRequest;
import org.pribeno.juiker.request.Request;
import org.pribeno.juiker.request.UpdateKeyRequest;
import org.pribeno.juiker.request.UserRequest;
import org.pribeno.juiker.request.VerifyRequest;
import org.pribeno.juiker.request.WloginRequest;
import org.pribeno.juiker.response.ErrorResponse;
import org.pribeno.juiker.response.Guava;
import org.pribeno.juiker.response.QueryStatusInternalResponse;
import org.pribeno.juiker.response.Response;

public class JuikerWebApi implements JuikerResponseHandler.ApiMessageHandler {

    /**
     * Created on the first getInstance call after init; later calls return the same object.
     */
    private static JuikerWebApi instance;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Ends the current process if init has not run. Because the method is synchronized, concurrent
     * first calls still build only one instance.
     */
    public static synchronized JuikerWebApi getInstance() {
        if (mContext == null) android.os.Process.killProcess(android.os.Process.myPid());
        if (instance == null && mContext != null)
            instance = new JuikerWebApi(mContext, new ContextConfigProvider(mContext));
        return instance;
    }

    /**
     * Used only to build the instance, so calling init again does not rebuild one that already
     * exists.
     */
    private static Context mContext;

    private ObjectMapper mapper;
    private OnGlobalErrorListener globalListener;
    private JuikerRestClient juikerClient;
    /**
     * Cached credentials, passed in this order to every user request.
     */
    private String username;
    private String uuid;
    private String checksum;
    private ConfigProvider configProvider;

    /**
     * reloadAccountInfo fills the caches first. initJsonObjectMapper must run after initHttpClient
     * because it reads the mapper from juikerClient.
     */
    private JuikerWebApi(Context context, ConfigProvider configProvider) {
        if (context == null || configProvider == null)
            throw new IllegalArgumentException();

        this.configProvider = configProvider;
        reloadAccountInfo();

        initHttpClient(context);
        initJsonObjectMapper();
    }

    /**
     * A null or empty cached value is fetched again from the provider on every call. If the
     * provider also returns empty, the lookup repeats on each call.
     */
    private String getChecksum() {
        if (Guava.Strings.isNullOrEmpty(checksum))
            checksum = configProvider.getChecksum();
        return checksum;
    }

    private String getUUID() {
        if (Guava.Strings.isNullOrEmpty(uuid))
            uuid = configProvider.getUuid();
        return uuid;
    }

    private String getUserName() {
        if (Guava.Strings.isNullOrEmpty(username))
            username = configProvider.getPhoneNumber();
        return username;
    }

    private void initHttpClient(Context context) {
        juikerClient = new JuikerRestClient(context, configProvider.getUserAgent());
        juikerClient.setBaseUrl(configProvider.getBaseUrl());
    }

    private void initJsonObjectMapper() {
        mapper = juikerClient.getMapper();
    }

    /**
     * Without a listener the error is dropped; with one, resp must be non-null.
     */
    @Override
    public void OnGlobalError(ErrorResponse resp) {
        if (globalListener != null)
            globalListener.onGlobalError(resp.getReturnCode(), resp.getReturnMessage());
    }

    public void announce(AsyncHttpResponseHandler responseHandler) {
        sendRequest("announce",
                new EmptyRequest(),
                responseHandler);
    }

    public <T extends Response> JuikerResponseHandler<T> createResponseHandler(Class<T> cls, OnJuikerResponseListener<T> listener) {
        return new JuikerResponseHandler<T>(cls, this, listener);
    }

    /**
     * Calls a (String, String, String) constructor by reflection, private ones included, with
     * username, UUID and checksum in that order. Any failure, such as a missing constructor, is
     * rethrown as RuntimeException.
     */
    public <T extends UserRequest> T createUserRequest(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor(String.class, String.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(getUserName(), getUUID(), getChecksum());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public JuikerRestClient getJuikerClient() {
        return juikerClient;
    }

    @Override
    public ObjectMapper getMapper() {
        return mapper;
    }

    public void getUserStatus(QueryStatusRequest queryStatusRequest, OnJuikerResponseListener<QueryStatusInternalResponse> listener) {
        sendRequest("contacts/v2/getUserStatus",
                queryStatusRequest,
                createResponseHandler(QueryStatusInternalResponse.class, listener));
    }

    public void login(String type, boolean isCallEndVerify, AsyncHttpResponseHandler responseHandler) {
        sendRequest("login",
                isCallEndVerify ? new LoginRequest(type, "missedCall") : new LoginRequest(type),
                responseHandler);
    }

    /**
     * Overwrites all three caches unconditionally; empty results are fetched again later by the
     * lazy getters.
     */
    public void reloadAccountInfo() {
        username = configProvider.getPhoneNumber();
        uuid = configProvider.getUuid();
        checksum = configProvider.getChecksum();
    }

    public void sendRequest(String uri, Request request, AsyncHttpResponseHandler responseHandler) {
        juikerClient.sendRequest(uri, request, responseHandler);
    }

    public void setOnGlobalErrorListener(OnGlobalErrorListener listener) {
        globalListener = listener;
    }

    public void setThreadPool(ThreadPoolExecutor threadPool) {
        juikerClient.setThreadPool(threadPool);
    }

    /**
     * Overrides the cached value until the next reloadAccountInfo; an empty value makes
     * getUserName fetch from the provider again.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean shouldSendRequest() {
        return JuikerAccount.shouldSendApiRequest();
    }

    public void updateKey(UpdateKeyRequest updateKeyRequest, OnJuikerResponseListener<Response> responseListener) {
        sendRequest("updateKey",
                updateKeyRequest,
                createResponseHandler(Response.class, responseListener));
    }

    public void verify(VerifyRequest request, AsyncHttpResponseHandler responseHandler) {
        sendRequest("verify", request, responseHandler);
    }

    /**
     * With no device ID, sends a plain UserRequest. Otherwise builds a WloginRequest through the
     * singleton and attaches the ID before sending.
     */
    public void wlogin(AsyncHttpResponseHandler responseHandler) {
        String deviceId = JuikerAccount.getDeviceID();
        if (Guava.Strings.isNullOrEmpty(deviceId))
            sendRequest("wlogin",
                    createUserRequest(),
                    responseHandler);
        else {
            WloginRequest request = JuikerWebApi.getInstance().createUserRequest(WloginRequest.class);
            request.setDeviceID(deviceId);
            sendRequest("wlogin", request, responseHandler);
        }
    }

    /**
     * Takes the current cached or reloaded values through the lazy getters.
     */
    public UserRequest createUserRequest() {
        return  new UserRequest(getUserName(), getUUID(), getChecksum());
    }

    /**
     * Receives the return code and message of each global error passed to OnGlobalError.
     */
    public static interface OnGlobalErrorListener {
        public void onGlobalError(int code, String message);
    }
}
