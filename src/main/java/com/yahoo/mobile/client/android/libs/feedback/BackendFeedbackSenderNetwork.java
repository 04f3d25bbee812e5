/*
 * Builds a multipart form from the user's feedback text, app and device details and optional
 * attachments, then posts it with the B cookie on the AsyncTask worker thread. The constructor
 * captures every input once, and doInBackground calls sendFeedback. sendFeedback returns the
 * joined response body, an empty string when no stream comes back, or null after an IOException.
 * FeedbackManager's screenshot switch picks the form layout. When it is off, the email is added
 * only if one is found and client tags may be added. When it is on, the email field is added and
 * the screenshot is attached if one was given.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnInputStream;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.network.MultiPartRequest.MultiPartEntity;
import com.yahoo.mobile.client.share.network.MultiPartRequest.MultiPartFormField;
import com.yahoo.mobile.client.share.network.MultiPartRequest.MultiPartFormFileField;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An abstract class for sending user feedback to the feedback service.
 */
public abstract class BackendFeedbackSenderNetwork extends AsyncTask {

    private Context context;
    private String description;
    /**
     * When true, the bytes held by the Log instance are attached as logs.txt, provided any exist.
     */
    private boolean includeLogs;
    /**
     * Attached as a PNG only when FeedbackManager has screenshots enabled; it is not used
     * otherwise.
     */
    private Bitmap screenshot;
    private DeviceInfo deviceInfo;
    private FeedbackManager feedbackManager;
    private DefaultNetworkApi networkApi;

    public BackendFeedbackSenderNetwork(Context context, String description, boolean includeLogs,
            Bitmap screenshot) {
        this.context = context;
        // Bound to the same context and handed to the HttpConnector that performs the post.
        this.networkApi = new DefaultNetworkApi(this.context);
        this.description = description;
        this.includeLogs = includeLogs;
        this.screenshot = screenshot;
        // Supplies the platform, version name and version code sent in the form.
        this.deviceInfo = new DeviceInfo(this.context);
        this.feedbackManager = FeedbackManager.getInstance();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread; the params array is not read, and the result is the string
        // from sendFeedback.
        return sendFeedback();
    }

    private String sendFeedback() {
        BufferedReader reader = null;
        StringBuilder responseBuilder = new StringBuilder();

        // The cookie is read at send time, not at construction, and is given a "B=" prefix further
        // down if it lacks one.
        String cookie = YIDCookie.getBCookie();
        HttpConnector connector = new HttpConnector(this.context, this.networkApi);

        MultiPartFormField fbFeedbackServerAppPath =
                new MultiPartFormField("product", this.feedbackManager.getProductName());
        MultiPartFormField formDescription =
                new MultiPartFormField("description", this.description);
        MultiPartFormField platform =
                new MultiPartFormField("platform", this.deviceInfo.getPlatform());
        // The version name and code are joined, so name "3.1" with code 42 is sent as "3.1 (42)".
        MultiPartFormField version =
                new MultiPartFormField("version",
                        this.deviceInfo.getAppVersionName() + " (" + this.deviceInfo.getAppVersionCode() + ")");

        // Parts go into the form in list order: product, description, platform and version first,
        // then whichever optional parts apply below.
        List<MultiPartFormField> fields = new ArrayList<MultiPartFormField>();
        fields.add(fbFeedbackServerAppPath);
        fields.add(formDescription);
        fields.add(platform);
        fields.add(version);

        // dev log attachment
        MultiPartFormFileField logs = null;

        if (includeLogs) {
            // If there are no log bytes, no log part is added even though includeLogs is true.
            byte[] logFile = Log.getInstance().getLogBytes();
            if (logFile != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(logFile);
                logs =
                        new MultiPartFormFileField("attach", "logs.txt", bais, logFile.length,
                                "text/plain");
                fields.add(logs);
            }
        }

        // Without a known email, the anonymous label is sent as the email
        MultiPartFormField emailField = null;
        // With screenshots disabled, the email part is added only when an email or the anonymous
        // label can be found, and tags may follow.
        if (!this.feedbackManager.isScreenshotEnabled()) {
            String email = this.feedbackManager.getEmail();
            if (email != null) {
                emailField = new MultiPartFormField("email", email);
                fields.add(emailField);
            } else {
                // Without a context or its resources the anonymous label cannot be read, so no
                // email part is added in this branch.
                if (this.context != null) {
                    Resources resources = this.context.getResources();
                    if (resources != null) {

                        emailField =
                                new MultiPartFormField("email",
                                        resources.getString(R.string.feedback_anonymous));
                        fields.add(emailField);
                    }
                }
            }

            // client side tags
            if (UserFeedbackActivity.tags != null) {
                // Tags come from a static field on UserFeedbackActivity, so every sender sees the
                // same value.
                MultiPartFormField postValue =
                        new MultiPartFormField("tags", UserFeedbackActivity.tags);
                fields.add(postValue);
            }

        } else {

            String email = this.feedbackManager.getEmail();
            if (email != null) {
                emailField = new MultiPartFormField("email", email.toString());
            } else {
                if (this.context != null) {
                    Resources resources = this.context.getResources();
                    if (resources != null) {

                        emailField =
                                new MultiPartFormField("email",
                                        resources.getString(R.string.feedback_anonymous));
                    }
                }

            }
            fields.add(emailField);

            // Screenshot
            if (this.screenshot != null) {
                ByteArrayOutputStream bosScreenshot = new ByteArrayOutputStream();
                // The bitmap is encoded in memory, and the resulting byte length is passed with
                // the stream so the part size is known before upload.
                this.screenshot.compress(Bitmap.CompressFormat.PNG, 80, bosScreenshot);
                byte[] screenshotByteArr = bosScreenshot.toByteArray();
                ByteArrayInputStream bis = new ByteArrayInputStream(screenshotByteArr);

                MultiPartFormFileField fileFieldScreenshot =
                        new MultiPartFormFileField("screenshot", "screenshot.png", bis,
                                screenshotByteArr.length, "image/png");
                fields.add(fileFieldScreenshot);
            }

        }

        // Custom data JSON; no custom data is supplied here, so nothing is attached
        Map<String, Object> customData = null;
        if ((customData != null) && (customData.size() > 0)) {
            String jsonString = SnoopyUtils.createJsonBuilder(customData).toJson();
            if ((jsonString != null) && (jsonString.length() > 0)) {
                byte[] jsonData = jsonString.getBytes();
                ByteArrayInputStream bais = new ByteArrayInputStream(jsonData);

                MultiPartFormFileField customFieldsJson =
                        new MultiPartFormFileField("attach", "customfields.json", bais,
                                jsonData.length, "application/json");
                fields.add(customFieldsJson);
            }
        }

        MultiPartEntity entity = new MultiPartEntity(null, fields);

        try {

            // Prefixes bare values so the header has the B=value form: "abc" becomes "B=abc",
            // while "B=abc" is left as it is.
            if (!cookie.startsWith("B=")) {
                cookie = "B=" + cookie;
            }

            // The Content-Type header must name the same boundary the entity uses to separate its
            // parts, so it is read from the entity.
            String[] headers =
                    new String[]{
                            "Content-Type",
                            "multipart/form-data; boundary=" + entity.getBoundary(),
                            "cookie", cookie};

            HttpConnInputStream stream =
                    connector.postWithEntity(
                            "https://feedback.service.example/api/v2/feedback", headers, null,
                            null, true, entity);
            // When no stream comes back, responseBuilder stays empty and the method returns an
            // empty string rather than null.
            if (stream != null) {
                reader =
                        new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()),
                                4096);
                String str;
                // Lines are appended with no separator, so a body of "a\nb" is returned as "ab".
                while ((str = reader.readLine()) != null) {
                    responseBuilder.append(str);
                }

                new StringBuilder("RESPONSE: ").append(responseBuilder.toString());
            }

        } catch (IOException e) {
            // Clearing the builder marks the failure, so the method returns null instead of any
            // partial text read before the error.
            responseBuilder = null;

        } finally {
            // The reader is closed on every path that opened it, and errors from closing are
            // ignored so they cannot replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }

        if (responseBuilder != null) {
            return responseBuilder.toString();
        }

        return null;
    }

}
