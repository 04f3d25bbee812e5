package com.yahoo.mobile.client.share.android.appgraph.tasks;

import com.android.volley.k;
import com.android.volley.n;
import com.android.volley.o;
import com.android.volley.t;
import com.d.a.c.d_2;
import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.appgraph.Result;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is responsible for POSTing the result data to AppGraph service.
 */
public class ResultPosterTask extends BaseRequestTask implements
        n,
        o<JSONObject>,
        ITask {

    /*
     * Synchronization logic. super class (BaseRequestTask)
     * doesn't really need to know about these.
     */
    private final Object lock = new Object();
    private boolean waiting = false;

    AppGraphContext context;
    private URL url;
    private JSONObject payload;

    private k<JSONObject> request;

    private Result result;

    /**
     * The payload is replaced by the enriched body in execute, so a second call would enrich it
     * again.
     */
    public ResultPosterTask(AppGraphContext context, JSONObject data, URL url) {
        this.context = context;
        this.payload = data;
        this.url = url;
    }


    /*
     * Make the HTTP call, return the result from server.
     */
    public final Result execute() {
        // create a URL request.
        String postUrl = url.toString();

        // add common meta-data to the request body.
        payload = super.buildRequestBody(context, payload, true);

        // method 1 is POST
        request = new GZipJSONObjectRequest(
                1,
                postUrl,
                payload,
                this,
                this
        ) {

            // Headers are supplied per request from the context each time Volley asks for them.
            @Override
            public final Map<String, String> i() {
                return ResultPosterTask.getHeaders(context);
            }
        };

        // call queue () to submit the request for execution.
        context.getQueue().a(request);
        // Set before entering the lock, so a callback that fires first clears it and the wait loop
        // never blocks.
        waiting = true;

        // block until one of the response callbacks wakes us up.
        synchronized(lock) {
            // Looping on the flag guards against spurious wakeups; an interrupt ends the wait with
            // a local 1001 result and the request is left queued.
            try {
                while (waiting) lock.wait();

            } catch (InterruptedException e) {
                waiting = false;
                return new Result(1001, "Result post error", null);
            }
        }
        return result;
    }

    /**
     * Error callback: status stays -1 when there is no network response, and json stays null when
     * the body is not a JSON object.
     */
    @Override
    public final void a(t error) {
        waiting = false;

        int status = -1;
        JSONObject json = null;
        d_2 errorResponse = error.a;
        if (errorResponse != null) {
            status = errorResponse.a;
            byte[] data = errorResponse.b;
            try {
                String json_string = new String(data);
                json = new JSONObject(json_string);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        result = new Result(status, null, json);

        // wake up the waiting thread
        synchronized(lock) {
            // Notify is sent only after result is assigned, so the woken thread sees the final
            // value.
            lock.notify();
        }
    }

    @Override
    public final void a(JSONObject response) {
        // Any successful response is reported as status 200, whatever the server actually
        // returned.
        waiting = false;
        result = new Result(200, null, response);
        synchronized(lock) {
            lock.notify();
        }
    }
}
