/*
 * Parses a response body as a JSON object, first gunzipping it when the response's header map
 * gives "gzip" as Content-Encoding, while other responses go unchanged to the inherited parse.
 * Both constructors just forward their arguments to the superclass. Decompression copies the
 * stream into a buffer 1024 bytes at a time, decodes the bytes into a String and builds a
 * JSONObject from it. Any IOException, RuntimeException or JSONException is wrapped into the
 * returned result instead of being thrown, and the stream is closed on every path.
 */
package com.yahoo.mobile.client.share.android.appgraph.tasks;

import android.support.v4.content.a.a_2;

import com.android.volley.j;
import com.android.volley.n;
import com.android.volley.o;
import com.android.volley.toolbox.p;
import com.d.a.c.d_2;
import com.yahoo.android.fonts.b_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GZipJSONObjectRequest extends p {
    public GZipJSONObjectRequest(int method, String url, JSONObject jsonRequest,
                             o<JSONObject> listener, n errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public GZipJSONObjectRequest(String url, JSONObject jsonRequest,
                             o<JSONObject> listener, n errorListener) {
		super(url, jsonRequest, listener, errorListener);
	}

	@Override
	protected final b_2<JSONObject> a(d_2 response) {
        b_2<JSONObject> result;
        // The match is exact and case-sensitive, so a missing header (null from get) or a value
        // such as "GZIP" falls through to the inherited parse.
        if ("gzip".equals(response.c.get("Content-Encoding"))) {
            // need to ungzip this response
            GZIPInputStream gzipInput = null;
            try {
                gzipInput = new GZIPInputStream(new ByteArrayInputStream(response.b));
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] scratch = new byte[1024];
                // read returns -1 at end of stream, which ends the loop, and a return of 0 writes
                // nothing and reads again.
                int n = gzipInput.read(scratch, 0, 1024);
                while (n >= 0) {
                    output.write(scratch, 0, n);
                    n = gzipInput.read(scratch, 0, 1024);
                }
                // new String(byte[]) decodes with the platform default charset.
                String json = new String(output.toByteArray());
                JSONObject jsonObject = new JSONObject(json);
                result = b_2.a(jsonObject, a_2.a(response));
            } catch (IOException e) {
                result = b_2.a(new j(e));
            } catch (RuntimeException e) {
                result = b_2.a(new j(e));
            } catch (JSONException e) {
                result = b_2.a(new j(e));
            } finally {
                // gzipInput stays null when the GZIPInputStream constructor throws, for example on
                // a body without a valid gzip header, so close is skipped.
                if (gzipInput != null) {
                    try {
                        gzipInput.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        } else {
            result = super.a(response);
        }
		return result;
	}
}
