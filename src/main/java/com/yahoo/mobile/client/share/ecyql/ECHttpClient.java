/*
 * Provides one shared HTTP client that turns OAuth-style request objects into Apache HttpClient
 * requests, copies their headers, and sends them. They are sent either on the calling thread,
 * which returns a wrapped response and logs timing and status to telemetry, or through the
 * inherited sendRequest$3ecc756d with a response handler. Every execute variant follows the same
 * order: getHttpRequest builds the method, the request's headers are added, then automatic
 * redirects are switched off on the shared client. State lives in the one static instance: the
 * context used only for telemetry's network type, the thread pool, and any socket factory
 * installed by setAllowAllSSLCertificate.
 */
package com.yahoo.mobile.client.share.ecyql;

import android.content.Context;

import com.b.a.a.a_2;
import com.b.a.a.h;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.oauth.client.httpclient4.HttpMethodResponse;
import net.oauth.http.HttpResponseMessage;
import net.oauth.http.b_2;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class ECHttpClient extends a_2 implements net.oauth.http.a_2 {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object and
	 * every caller shares its pool, context and socket factory.
	 */
	private static final ECHttpClient client = new ECHttpClient();

	/**
	 * Stays null until setContext is called; the synchronous execute methods pass it to
	 * Telemetry.getNetworkType.
	 */
	private Context context = null;
	
	protected ECHttpClient() {
		super();
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // Core size is 5 / 2 = 2 by integer division and the maximum is 5, with idle threads above
        // the core kept for 2 seconds. Because the LinkedBlockingQueue is unbounded,
        // ThreadPoolExecutor queues extra tasks rather than starting threads beyond the 2 core
        // ones.
        int NUM_CONNECTIONS = 5;
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                NUM_CONNECTIONS / 2, NUM_CONNECTIONS, 2, TimeUnit.SECONDS,
                workQueue);
        // The pool must be built before setThreadPool, because the inherited asynchronous sending
        // runs on whatever pool is set here.
        setThreadPool(threadPool);
	}
	
	public static ECHttpClient getInstance () {
		return client;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 
	 * @param isAllow whether the custom ssl socket factory should be installed
	 */
	public void setAllowAllSSLCertificate(Boolean isAllow) {
		// The Boolean is unboxed, so null throws NullPointerException; false does nothing, and a
		// factory installed earlier is left in place.
		if(isAllow) {
			allowAllSSLCertificate();
		}
	}
	
	/**
	 * install the custom ssl socket factory
	 */
	private void allowAllSSLCertificate() {
		// set up https socket factory
	    try {

	        // KeyStore.load with a null stream and password creates an empty store of the default
	        // type; this store goes only to the superclass constructor.
	        KeyStore trustStore = KeyStore.getInstance(KeyStore
	                .getDefaultType());
	        trustStore.load(null, null);

	        SSLSocketFactory sf = new MySSLSocketFactory(
	                trustStore);
	        sf.setHostnameVerifier(MySSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        // Reached only if every step above succeeded; any exception skips this call, so the
	        // client keeps whatever socket factory it had.
	        setSSLSocketFactory(sf);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Creates sockets from its own TLS context rather than the superclass's, while still using the
	 * superclass's hostname verifier on layered sockets.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
	    private SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore)
	            throws NoSuchAlgorithmException, KeyManagementException,
	            KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
	                TrustManagerFactory.getDefaultAlgorithm());
	        // A null KeyStore makes the TrustManagerFactory use the platform's default trusted
	        // certificates.
	        tmf.init((KeyStore) null);

	        // Null key managers mean no client certificate is offered, and a null SecureRandom
	        // selects the default source.
	        sslContext.init(null, tmf.getTrustManagers(), null);
	    }

	    @Override
	    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
	            throws IOException {
	        // Layers TLS over an already connected socket. The host name checked on the next line
	        // is the one passed in here.
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
	                port, autoClose);
	        // Checks the peer certificate against host before the socket is returned; a mismatch
	        // surfaces as an IOException to the caller.
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }

	    @Override
	    public Socket createSocket() throws IOException {
	        // Returns an unconnected socket from the same TLS context; no host name check happens
	        // in this method.
	        return sslContext.getSocketFactory().createSocket();
	    }
	}

	/**
	* HTTP request method ENUM.
	*
	*/
	private static enum RequestMethod {
	       /**
	        * GET method
	        */
	       GET,
	       /**
	        * POST method
	        */
	       POST,
	       /**
	        * PUT method
	        */
	       PUT,
	       /**
	        * DELETE method
	        */
	       DELETE
	}
	
	/**
	 * Synchronous path. The method object is built from the request's method and URL only, because
	 * a body is attached only by the overload that takes data.
	 */
	@Override
	public HttpResponseMessage execute(b_2 request) throws IOException {
		HttpRequestBase httpMethod = getHttpRequest(request);
        
        for (Map.Entry<String, String> header : request.headers) {
        	httpMethod.addHeader(header.getKey(), header.getValue());
        }
        
        HttpClient client = getHttpClient();
		// The parameter is set on the shared client's params, so it persists for later requests; a
		// 3xx response comes back to the caller unfollowed.
		client.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
		long logStartTime = System.currentTimeMillis();
		TelemetryLog telemetryLog = TelemetryLog.getInstance();
		HttpResponse httpResponse = client.execute(httpMethod);
		// Logged only after execute returns, so a request that throws IOException is not logged.
		// Duration is end minus start: a start at 1000 ms and a finish at 1250 ms logs 250.
		telemetryLog.logNetworkRequest("ECAuctionNetwork", logStartTime, System.currentTimeMillis() - logStartTime, request.url.toExternalForm(), 0L, String.valueOf(httpResponse.getStatusLine()), 0, Telemetry.getNetworkType(this.context));
		return new HttpMethodResponse(httpMethod, httpResponse, null, request.getContentCharset());
	}
	
	/**
	 * Same steps as the one-argument execute, but data becomes the entity of a POST or PUT.
	 */
	public HttpResponseMessage execute(b_2 request, String data) throws IOException {
    	HttpRequestBase httpMethod = getHttpRequest(request, data);
        for (Map.Entry<String, String> header : request.headers) {
        	httpMethod.addHeader(header.getKey(), header.getValue());
        }
        
        HttpClient client = getHttpClient();
        client.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
        long logStartTime = System.currentTimeMillis();
        TelemetryLog telemetryLog = TelemetryLog.getInstance();
        HttpResponse httpResponse = client.execute(httpMethod);
        telemetryLog.logNetworkRequest("ECAuctionNetwork", logStartTime, System.currentTimeMillis() - logStartTime, request.url.toExternalForm(), 0L, String.valueOf(httpResponse.getStatusLine()), 0, Telemetry.getNetworkType(this.context));
        return new HttpMethodResponse(httpMethod, httpResponse, null, request.getContentCharset());
    }
	
    /**
     * Asynchronous path with no telemetry; the result reaches responseHandler through the
     * inherited sender using the shared HTTP context. The cast requires getHttpClient to return a
     * DefaultHttpClient, otherwise a ClassCastException is thrown.
     */
    public void execute(b_2 request, final h responseHandler) {

        HttpRequestBase httpMethod = getHttpRequest(request);
        
        for (Map.Entry<String, String> header : request.headers) {
        	httpMethod.addHeader(header.getKey(), header.getValue());
        }
        
        DefaultHttpClient browser = (DefaultHttpClient) getHttpClient();
        browser.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
        sendRequest$3ecc756d(browser, getHttpContext(), httpMethod, null, responseHandler, null);
    }

	/**
	 * Runs the same steps as the overload above; YQLClient sends through this one.
	 */
	public void execute(b_2 request, final h responseHandler, Context context) {

		HttpRequestBase httpMethod = getHttpRequest(request);
        
        for (Map.Entry<String, String> header : request.headers) {
        	httpMethod.addHeader(header.getKey(), header.getValue());
        }
        
		DefaultHttpClient browser = (DefaultHttpClient) getHttpClient();
		
        browser.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
        sendRequest$3ecc756d(browser, getHttpContext(), httpMethod, null, responseHandler, null);
	}

	/**
	 * The method string is compared case-sensitively, so "get", "HEAD" or any other value becomes
	 * a DELETE; a null method throws NullPointerException.
	 */
	private HttpRequestBase getHttpRequest(b_2 request) {
		HttpRequestBase httpMethod;
        //if it is a get method
        if (request.method.equals("GET")) {
                httpMethod = new HttpGet(request.url.toExternalForm());
        } else if (request.method.equals("POST")) { //if it is a post method
                httpMethod = new HttpPost(request.url.toExternalForm());
        } else if (request.method.equals("PUT")) { //if it is a put method
            httpMethod = new HttpPut(request.url.toExternalForm());
        } else { //otherwise a delete method
            httpMethod = new HttpDelete(request.url.toExternalForm());        
        }
        return httpMethod;
	}
	
	private HttpRequestBase getHttpRequest(b_2 request, String data) throws UnsupportedEncodingException {
		HttpRequestBase httpMethod;
        //if it is a get method
        if (request.method.equals("GET")) {
                httpMethod = new HttpGet(request.url.toExternalForm());
        } else if (request.method.equals("POST")) { //if it is a post method
                HttpPost tempHttpMethod = new HttpPost(request.url.toExternalForm());
                // A null or empty data string leaves the request without an entity; otherwise the
                // text is sent encoded as UTF-8.
                if(data != null && !data.equals("")) {
            		StringEntity queryBody = new StringEntity(data, HTTP.UTF_8);
                	tempHttpMethod.setEntity(queryBody);
                }
                httpMethod = tempHttpMethod;
        } else if (request.method.equals("PUT")) { //if it is a put method
            HttpPut tempHttpMethod = new HttpPut(request.url.toExternalForm());
            if(data != null && !data.equals("")) {
        		StringEntity queryBody = new StringEntity(data, HTTP.UTF_8);
            	tempHttpMethod.setEntity(queryBody);
            }
            httpMethod = tempHttpMethod;
        } else { //otherwise a delete method
            httpMethod = new HttpDelete(request.url.toExternalForm());
        }
        return httpMethod;
	}

}
