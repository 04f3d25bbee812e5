/*
 * Opens an image connection for a URL, adds the active account's cookies when one is signed in,
 * follows up to five 3xx redirects and returns the body as a buffered stream together with the
 * content length. The two constructors only pass their arguments on to the superclass.
 */
package com.yahoo.mobile.client.android.ecauction.delegate;

import android.content.Context;
import android.net.Uri;

import com.d.a.b.d.a_2;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.share.account.IAccount;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image downloader that sends authentication cookies.
 * 
 *
 */
public class ECAuthImageDownloader extends a_2 {

	public ECAuthImageDownloader(Context context, int connectTimeout,
			int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	/**
	 * Constructor with default timeout
	 * @param context context
	 */
	public ECAuthImageDownloader(Context context) {
		super(context);
	}

    @Override
    protected final InputStream b(String url, Object extra)
            throws IOException {
        // encode the url, keeping reserved and already escaped characters
        url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

        // Uri.encode leaves the listed characters alone, so "a b/c%20" becomes "a%20b/c%20" and
        // the existing escape is not encoded again.
        HttpURLConnection conn = (HttpURLConnection) new URL(url)
                .openConnection();

        IAccount account = ECAccountUtils.getActiveAccount();
        if (account != null) {
            String yid = YIDCookie.a();

            // The header joins three parts with semicolons: "B=" plus the YIDCookie value, then
            // the account's Y and T cookies as returned; with no active account no Cookie header
            // is sent.
            conn.setRequestProperty("Cookie", "B=" + yid + ";" + account.getCookieY() + ";" + account.getCookieT());
        }

        conn.setConnectTimeout(a_3);
        conn.setReadTimeout(b);

        conn.connect();

        int redirectCount = 0;
        // Integer division maps every code from 300 to 399 to 3; after five redirects the loop
        // stops even on another 3xx, and that response is read as it is.
        while (conn.getResponseCode() / 100 == 3
                && redirectCount < 5) {
            conn = a(conn.getHeaderField("Location"));
            redirectCount++;
        }

        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            // release the error stream before rethrowing
            android.support.v4.content.a.a_2.a(conn.getErrorStream());
            throw e;
        }
        if (!a(conn)) {
            android.support.v4.content.a.a_2.a((Closeable) imageStream);
            throw new IOException("Image request failed with response code "
                    + conn.getResponseCode());
        }

        return new com.d.a.b.a.a_2(new BufferedInputStream(
                imageStream, 32768), conn.getContentLength());
    }
}
