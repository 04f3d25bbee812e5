package com.yahoo.mobile.client.share.network;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.network.R;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Basic class to do HTTP connections. Abstracting away low level network
 * syscall wrappers.
 */
public class HttpConnector implements HttpConnInputStreamCloseListener,
    IHTTPConnector {
    /**
     * Android context.
     */
    private Context context;

    /**
     * Http User-Agent string.
     */
    private String userAgent;

    /**
     * HTTP connection timeout for a HTTP request.
     */
    private int connectTimeout = -1;
    
    /**
     * HTTP socket timeout value for receiving a single content packet.
     */
    private int socketTimeout = -1;
    
    /**
     * Socket buffer size.
     */
    private int bufferSize = -1;
    
    /**
     * When set true, the network state is checked before the actual
     * connection attempt. Network errors will be thrown immediately if
     * there is no connectivity.
     */
    private boolean checkNetworkFirst = true;
    
    /**
     * Network api.
     */
    private INetworkApi networkApi = null;
    
    /**
     * User-Agent container to cache the user-agent string.
     */
    private ApplicationCore.UserAgentContainer userAgentContainer = null;
    
    /**
     * Response last received.
     */
    @Deprecated
    private HttpResponse lastResponse;
    
    /**
     * If to throw an exception when the HTTP status code is outside the
     * 2xx range.
     */
    private boolean throwOnError = false;
    
    /**
     * Constructs a new HttpConnector.
     *  
     * @param context The Android context.
     * @param networkApi An instance of networking API for this connector.
     */
    public HttpConnector(Context context,
        INetworkApi networkApi) {
        this.context = context;
        this.networkApi = networkApi;
        // check if we have the Application
        if (context.getApplicationContext() instanceof ApplicationBase) {
            userAgent =
                ((ApplicationBase)context.getApplicationContext()).getUserAgent();
        } else {
            // userAgentContainer is always null here in a new instance, so a fresh container is
            // built for every connector whose application is not an ApplicationBase.
            if (userAgentContainer == null) {
                userAgentContainer =
                    new ApplicationCore.UserAgentContainer(context);
            }
            userAgent = userAgentContainer.getUserAgent(context);
        }

        // Matches the 8192 byte buffer NetworkUtilities applies to clients it creates for the same
        // device; a positive bufferSize also forces the params-based execute path below.
        if (NetworkUtilities.isHtcMecha()) {
            // HTC Mecha devices get an explicit socket buffer size.
            bufferSize = 8192;
        }
    }
    
    /**
     * Constructs a new HttpConnector.
     *  
     * @param context The Android context.
     * @param networkApi An instance of networking API for this connector.
     * @param connectTimeout Connection time out in millisecond for this 
     *        connector.
     * @param socketTimeout Socket time out in millisecond for this 
     *        connector.
     */
    public HttpConnector(Context context,
            INetworkApi networkApi, int connectTimeout, int socketTimeout) {
        
        // Chained first so the user-agent and buffer setup run before the timeouts are stored;
        // values of zero or below keep the client defaults, since only positive timeouts are
        // applied.
        this(context, networkApi);
        
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }
    
    /**
     * Specify this HTTPConnector to throw an exception when the HTTP status
     * code is outside the 2xx range. 
     * 
     * @param throwOnError true to throw on non-2xx responses.
     */
    @Override
    public final void setThrowOnError(boolean throwOnError) {
        this.throwOnError = throwOnError;
    }
    /**
     * Return the last received header value.
     * 
     * @tag network,http
     * @param name Name of the requested header.
     * @return Header, <code>null</code> if it is not found. 
     */
    @Override
    @Deprecated
    public final Header getHeader(String name) {
        // Reflects only the most recent response of this connector, so concurrent requests on one
        // instance overwrite each other's headers.
        return (lastResponse != null) ? lastResponse.getFirstHeader(name)
            : null;
    }

    /**
     * Issues a HTTP GET request.
     * @tag network,http
     * @param URL URL for the request.
     * @param extraHeaders extra HTTP headers.
     * @return HTTP input stream.
     */
    @Override
    public final HttpConnInputStream get(String URL, String[] extraHeaders) {
        return doHttpRequest(HTTP_GET, URL, extraHeaders, null, true, null);
    }
    
    /**
     * Issue a HTTP POST request.
     * 
     * @tag network,http
     * @param URL URL for the request.
     * @param extraHeaders extra HTTP headers,
     * @param contentType content type
     * @param input input data.
     * @param expectContinue If to use "Expect-Continue" header for this request.
     * @param httpEntity Alternative payload for the request.
     * @return HTTP input stream.
     */
    @Override
    public final HttpConnInputStream postWithEntity(String URL,
        String[] extraHeaders, String contentType, byte[] input, boolean expectContinue,
        HttpEntity httpEntity) {
        return doHttpRequest(
            HTTP_POST,
            URL,
            addContentTypeHeader(contentType, extraHeaders),
            input,
            expectContinue,
            httpEntity);
    }
    
    /**
     * Issue a HTTP POST.
     * 
     * @param URL URL for the request.
     * @param extraHeaders extra HTTP headers,
     * @param contentType content type
     * @param input input data.
     * @return HTTP input stream.
     */
    @Override
    public final HttpConnInputStream post(String URL,
        String[] extraHeaders, String contentType, byte[] input) {
        return doHttpRequest(
            HTTP_POST,
            URL,
            addContentTypeHeader(contentType, extraHeaders),
            input,
            true,
            null);
    }
    
    /**
     * Do a HTTP request.
     *
     * @param type HTTP request method type.
     * @param URL URL for the request.
     * @param extraHeaders extra HTTP headers,
     * @param input input data. If null, then use entity.
     * @param expectContinue If to use "Expect-Continue" for this HTTP request.
     * @param entity Alternative payload for the request.
     * @return HTTP input stream.
     */
    private HttpConnInputStream doHttpRequest(int type,
        String URL, String[] extraHeaders, byte[] input,
        boolean expectContinue, HttpEntity entity) {
        // Start time for telemetry; every exit path logs the elapsed time since this point,
        // including retries.
        final long clockTimeInitial = System.currentTimeMillis();

        TelemetryLog telemetryLog = TelemetryLog.getInstance();
        telemetryLog.loadEnabled(context);
        
        // When enabled, check the network state before connecting.
        boolean connected = checkNetworkFirst;

        // -1 from getConnectionType means no connectivity; when checkNetworkFirst is false the state
        // stays -1 but the throw below is skipped because connected is false.
        int state = -1;
        if (connected) {
            state = networkApi.getConnectionType(context, false);
        }
        
        if (connected && state == -1) {
            String resultStr =
                context.getResources().getString(
                    R.string.network_unavailable_error);
            // Result code 2 means no network with permission granted, 1 means the network
            // permission is missing; both are reported with HTTP status 500.
            int resultCode = 2;
            
             // error due to permission problem ?
            if (networkApi.hasNetworkPermission(context)) {
                resultCode = 2;
            } else {
                resultCode = 1;
            }

            throw HttpConnector.<RuntimeException>sneakyThrow(new HttpConnException(500, resultStr, resultCode));
        }

        InputStream content = null;
        long text_length = 0;
        int http_rsp_code = 0;
        
        int retryCnt = 0;
        // Runs at most twice: an HttpConnException or IOException on the first attempt (retryCnt
        // 1) retries once, and a second failure is logged and rethrown.
        for (;;) {
            retryCnt++;
            // A type other than the four HTTP_* constants leaves request null and it is passed to
            // execute as is.
            HttpRequestBase request = null;
            try {
                if (HTTP_GET == type) {
                    request = new HttpGet(URL);
                } else if (HTTP_POST == type) {
                    request = new HttpPost(URL);
                } else if (HTTP_DELETE == type) {
                    request = new HttpDelete(URL);
                } else if (HTTP_PUT == type) {
                    request = new HttpPut(URL);
                }

                // Prepare the request
                if (null != request) {
                    // explicitly ask for no caching
                    final String NO_CACHING = "no-cache, no-transform";
                    final String DEFAULT_ACCEPT_CHARSET = "*/*";
                    HttpProtocolParams.setUseExpectContinue(
                        request.getParams(), expectContinue);
                    request.setHeader("Cache-Control", NO_CACHING);
                    
                    // We support gzip-compressed responses.
                    request.setHeader("Accept-Encoding", "gzip");
                    request.setHeader("Accept", DEFAULT_ACCEPT_CHARSET);
                    
                    // Setup the user-agent
                    String customizedUserAgent = null; // get the customized one
                    // customizedUserAgent is always null here, so the cached userAgent is always
                    // sent.
                    if (!Util.isEmpty(customizedUserAgent)) {
                        request.setHeader("User-Agent",
                            customizedUserAgent);
                    } else {
                        request.setHeader("User-Agent",
                            userAgent);
                    }
                    // set the additional headers if they are given
                    if (extraHeaders != null) {
                        // Headers are flat key/value pairs: the loop advances i twice per pass, so
                        // {"A","1","B","2"} sets A: 1 and B: 2. An odd length makes the last key
                        // read past the end of the array.
                        for (int i = 0; i < extraHeaders.length; i++) {
                            String key = extraHeaders[i++];
                            String value = extraHeaders[i];
                            // Pairs with a null or empty key, or a null value, are skipped
                            // silently.
                            if (key != null && key.length() > 0
                                && value != null) {
                                request.setHeader(key, value);
                            }
                        }
                    }

                    // When both input and entity are given, entity wins; input is wrapped only
                    // when entity is null. Bodies are attached for POST and PUT only and ignored
                    // for GET and DELETE.
                    if (input != null) {
                        if (HTTP_POST == type) {
                            ((HttpPost) request).setEntity(entity != null ? entity 
                                : new ByteArrayEntity(input));
                        } else if (HTTP_PUT == type) {
                            ((HttpPut) request).setEntity(entity != null ? entity 
                                : new ByteArrayEntity(input));
                        }
                    } else if (entity != null) {
                        if (HTTP_POST == type) {
                            ((HttpPost) request).setEntity(entity);
                        } else if (HTTP_PUT == type) {
                            ((HttpPut) request).setEntity(entity);
                        }
                    }
                }

                HttpResponse response = null;
                // A fresh BasicHttpParams carries only the positive settings; when none is
                // positive the request goes through the execute overload without params.
                if (this.connectTimeout > 0
                    || this.socketTimeout > 0
                    || this.bufferSize > 0) {

                    BasicHttpParams params = new BasicHttpParams();

                    if (this.connectTimeout > 0) {
                        HttpConnectionParams.setConnectionTimeout(params,
                            this.connectTimeout);
                    }
                    
                    if (this.socketTimeout > 0) {
                        HttpConnectionParams.setSoTimeout(params,
                            this.socketTimeout);
                    }

                    if (this.bufferSize > 0) {
                        HttpConnectionParams.setSocketBufferSize(params,
                            this.bufferSize);
                    }

                    // do the HTTP request
                    response = networkApi.executeRequestWithParams(params, request);
                    
                } else {
                    response = networkApi.executeRequest(request);
                }

                // Stored before the status check so getHeader also sees headers of error
                // responses.
                lastResponse = response;

                // try to find the length in the header.
                Header[] heads = response
                    .getHeaders("Content-Length");
                if (!Util.isEmpty(heads)) {
                    try {
                        // A missing or unparsable Content-Length leaves text_length at 0, which is
                        // what telemetry then records.
                        text_length = Long.parseLong(heads[0].getValue());
                    } catch (Exception e) {
                        // failed... probably chunked.
                    }
                }

                // grab the response status code
                StatusLine statusLine = response.getStatusLine();
                http_rsp_code =
                    (statusLine == null) ? 0 : statusLine.getStatusCode();

                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    // if there is no entity we don't do anything
                    
                    // get the response stream
                    content = resEntity.getContent();
                    
                    // gzip?
                    Header contentEncoding = resEntity.getContentEncoding();
                    // Only an exact "gzip" Content-Encoding value is unwrapped; other encodings
                    // are returned raw.
                    if (contentEncoding != null
                        && StringHelper.equals(
                            "gzip", contentEncoding.getValue())) {
                        // decode gzip
                        content = new GZIPInputStream(content);
                    }
                    
                    // If configured to throw an exception for certain error codes.
                    // Now attempt to generate an exception if our
                    // HTTP response was not in the 200 range.
                    if(this.throwOnError) {
                        // anything outside 200..299 is an error
                        int div = http_rsp_code - 200;
                        String httpEntityContent = null;
                        String httpEntityContentType = null;
                        // div outside 0..99 means a status outside 200..299; e.g. 404 gives div
                        // 204 and 199 gives -1.
                        if (0 > div || 99 < div) {
                            // Read the message that the server returned.
                            BufferedReader reader =
                                new BufferedReader(new InputStreamReader(
                                    content, Charset.defaultCharset()));
                            StringBuilder message = new StringBuilder();
                            String line = "";
        
                            // Lines are joined without their separators, so a multi-line error
                            // body comes back as one line.
                            while ((line = reader.readLine()) != null) {
                                message.append(line);
                            }
    
                            httpEntityContent = message.toString();
                            httpEntityContentType = (resEntity.getContentType() != null) ? 
                                resEntity.getContentType().getValue() : null;
                            
                            // throw ws api error 
                            throw new HttpConnException(
                                    http_rsp_code, null, httpEntityContentType,
                                    httpEntityContent);
                        }
                    }
                }
                // load success, exit this loop
                break;

            } catch (SSLException e) {
            	// Promote certificate and other SSL errors to a network
            	// error for the callers.
            	
            	HttpConnException exp;
            	
            	// SSL failures are never retried. The status falls back to the error code when no
            	// response code was read yet; the hostname-mismatch case uses status 4001 with
            	// result code 4000.
            	if (e instanceof SSLPeerUnverifiedException)
            		exp = new HttpConnException
            			(http_rsp_code> 0 ? http_rsp_code : 4002,
            			context.getString(R.string.ssl_peer_unverified_error),
            			4002);
            	else if (e.getMessage() != null
            			&& e.getMessage().contains("hostname in certificate didn't match"))
            		exp = new HttpConnException
            			(http_rsp_code> 0 ? http_rsp_code : 4001,
            			context.getString(R.string.ssl_hostname_no_match_error),
            			4000);
            	else 
            		exp = new HttpConnException
	        			(http_rsp_code> 0 ? http_rsp_code : 4001,
	        			context.getString(R.string.ssl_generic_error),
	        			4001);
            	
            	// Keeps the original SSLException available to callers through getCause.
            	exp.initCause(e);
            	
            	throw HttpConnector.<RuntimeException>sneakyThrow(exp);
            } catch (HttpConnException e) {
                if (retryCnt <= 1) {
                    // we haven't retried yet, re-try
                    continue;
                } else {
                    final long clockTimeFinal = 
                        System.currentTimeMillis() - clockTimeInitial;
                    telemetryLog
                            .logNetworkRequest(
                                "doHttpRequest",
                                clockTimeInitial,
                                clockTimeFinal,
                                URL,
                                0, 
                                String.valueOf(http_rsp_code),
                                retryCnt - 1,
                                null);
                    throw HttpConnector.<RuntimeException>sneakyThrow(e);
                }
            } catch (IOException e) {
                if (retryCnt <= 1) {
                    // we haven't retried yet, re-try
                    continue;
                } else {
                    final long clockTimeFinal = 
                            System.currentTimeMillis() - clockTimeInitial;
                    telemetryLog
                            .logNetworkRequest(
                                "doHttpRequest",
                                clockTimeInitial,
                                clockTimeFinal,
                                URL,
                                0, 
                                String.valueOf(http_rsp_code),
                                retryCnt - 1,
                                null);
                    // The IOException propagates unchanged even though this method declares no
                    // checked exceptions.
                    throw HttpConnector.<RuntimeException>sneakyThrow(e);
                }
            } catch (IllegalStateException e) {
                // Route setup failure, e.g. when the client has been shut down.
                HttpConnException exp = 
                    new HttpConnException(
                            123457,
                            context.getString(R.string.ssl_routing_error),
                            4003);
                
                // Route setup failures are not retried and are reported with result code 4003.
                exp.initCause(e);
                
                final long clockTimeFinal = 
                    System.currentTimeMillis() - clockTimeInitial;
                
                telemetryLog
                        .logNetworkRequest(
                            "doHttpRequest",
                            clockTimeInitial,
                            clockTimeFinal,
                            URL,
                            0, 
                            String.valueOf(http_rsp_code),
                            retryCnt - 1,
                            null);
                throw HttpConnector.<RuntimeException>sneakyThrow(exp);

            }
        } // retry-loop

        // Registering this connector as close listener lets it react when the caller closes the
        // stream; content stays null when the response had no entity.
        HttpConnInputStream contentISW = new HttpConnInputStream(content);
        // that way we can clean up the connection stuff
        contentISW.setCloseListener(this);
        
        final long clockTimeFinal = 
                System.currentTimeMillis() - clockTimeInitial;

        telemetryLog
                .logNetworkRequest(
                    "doHttpRequest",
                    clockTimeInitial,
                    clockTimeFinal,
                    URL,
                    text_length, 
                    String.valueOf(http_rsp_code),
                    retryCnt - 1,
                    null);
        // The caller owns the returned stream and must close it.
        return contentISW;
    }

    /**
     * Appends the content type to the extra HTTP header array.
     * 
     * @param contentType Content type
     * @param extraHeaders Extra HTTP headers.
     */
    private static final String[] addContentTypeHeader(String contentType,
        String[] extraHeaders) {
        
        // A null contentType returns extraHeaders unchanged, possibly null.
        if (contentType != null) {
            if (extraHeaders != null) {
                // take note of the array size and copy the array's data
                int length = extraHeaders.length;
                // A new array is built so the caller's array is not modified; e.g. {"A","1"} with
                // "text/plain" becomes {"A","1","Content-Type","text/plain"}.
                String[] header = new String[length + 2];
                System.arraycopy(extraHeaders, 0, header, 0, length);
                extraHeaders = header;
                // don't forget to add the content type now
                extraHeaders[length] = "Content-Type";
                extraHeaders[length + 1] = contentType;
            } else {
                // size of a collection of header is 2,
                // that is 1 key and its corresponding value
                extraHeaders = new String[] { "Content-Type", contentType };
            }
        }

        return extraHeaders;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the exception leaves as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /** HTTP constant for get */
    private static final int HTTP_GET = 1;

    /** HTTP constant for post */
    private static final int HTTP_POST = 2;

    private static final int HTTP_DELETE = 3;

    private static final int HTTP_PUT = 4;
}
