/*
 * Base class for one fetch of configuration data, meant to be run on a worker thread. run() calls
 * the subclass's openStream(), copies the stream into memory as a UTF-8 payload, and turns any
 * failure into a ConfigManagerError instead of throwing. It then always calls the subclass's
 * close(). Subclasses fill the protected m-fields during openStream(), and callers read results
 * through the getters after run() returns.
 */
package com.yahoo.android.yconfig.internal.transport;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.NetworkRequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Transport implements Runnable {
    protected String mCookieHeader = "";
    protected String mEtag;
    protected long mDuration;
    protected int mResponseCode;
    protected String mRequestId;
    protected String mYUID;
    protected String mGUID;
    protected String mReasonCode;
    protected NetworkRequestType mRequestType;

    /**
     * Empty until a subclass sets it.
     */
    protected String endpoint = "";
    private String payload;
    private ConfigManagerError error;

    /**
     * Parses the stored payload on each call, so every call returns a new object.
     */
    public JSONObject getJsonPayload() throws JSONException {
        return new JSONObject(payload);
    }

    @Override
    public void run() {
        // Only the error is reset; after a failed run the payload still holds what an earlier run
        // produced, if any.
        error = null;
        InputStream is = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteBuffer buffer = null;

        try {
            is = openStream();

            if (is != null) {
                ReadableByteChannel readableByteChannel = Channels.newChannel(is);
                byteArrayOutputStream = new ByteArrayOutputStream();
                WritableByteChannel outWritableByteChannel = Channels.newChannel(byteArrayOutputStream);
                // The copy loop reads into a 16 KiB buffer, flips it to write, and compacts it to
                // keep any bytes not yet written. It stops only once the input has ended and the
                // buffer is empty.
                buffer = ByteBuffer.allocateDirect(16 * 1024);

                while (true) {
                    int read = readableByteChannel.read(buffer);
                    if ((read < 0) && (0 >= buffer.position())) {
                        break;
                    }
                    ((Buffer) buffer).flip();
                    outWritableByteChannel.write(buffer);
                    buffer.compact();
                }
                byteArrayOutputStream.flush();
                byte[] responseString = byteArrayOutputStream.toByteArray();
                payload = new String(responseString, "utf-8");
            } else {
                // A null stream returns early, but the finally block still calls close().
                error = new ConfigManagerError(ConfigManagerError.Category.IO, "Null InputStream");
                return;
            }

        } catch (MalformedURLException mue) {
            ConfigManagerImpl.increaseErrorCounter();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, mue.toString());
        } catch (IOException e) {
            e.getMessage();
            ConfigManagerImpl.increaseErrorCounter();
            error = new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.getMessage();
                }
            }
            close();
        }
    }

    protected abstract void close();

    protected abstract InputStream openStream() throws IOException;

    public long getDuration() {
        return mDuration;
    }

    public String getETag() {
        return mEtag;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public ConfigManagerError getError() {
        return error;
    }

    public String getGUID() {
        return mGUID;
    }

    public String getPayload() {
        return payload;
    }

    public String getReasonCode() {
        return mReasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.mReasonCode = reasonCode;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public NetworkRequestType getRequestType() {
        return mRequestType;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getYUID() {
        return mYUID;
    }
}
