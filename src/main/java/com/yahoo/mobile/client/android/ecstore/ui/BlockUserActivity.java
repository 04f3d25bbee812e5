/*
 * Shows a blocking screen whose title and description come from a Bundle nested in the launch
 * intent, which createIntent builds. An empty description falls back to a string resource, and an
 * empty title keeps the layout's default. Back finishes this activity and the ones below it that
 * share its affinity.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.core.R;

public class BlockUserActivity extends StoBaseActivity {

    private static final String TAG = BlockUserActivity.class.getSimpleName();

    public static final String EXTRA_CONTENT = "content";

    public static final String EXTRA_CONTENT_TITLE = "content_title";
    public static final String EXTRA_CONTENT_DESCRIPTION = "content_description";

    /**
     * The bundle goes under EXTRA_CONTENT and is read with the EXTRA_CONTENT_TITLE and
     * EXTRA_CONTENT_DESCRIPTION keys; SINGLE_TOP reuses an instance already on top of the task.
     */
    public static Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BlockUserActivity.class);
        intent.putExtra(EXTRA_CONTENT, bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so back never returns to the screens beneath.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setShouldCheckGDPRByDefault(false);
        setContentView(R.layout.sto_activity_bolck_user);
        if (getIntent() != null) {
            final Bundle bundle = getIntent().getParcelableExtra(BlockUserActivity.EXTRA_CONTENT);
            // An intent without the bundle leaves the layout's default texts in place.
            if (bundle != null) {
                String title = bundle.getString(EXTRA_CONTENT_TITLE);
                String description = bundle.getString(EXTRA_CONTENT_DESCRIPTION);
                if (TextUtils.isEmpty(description)) {
                    description = getString(R.string.sto_error_maintenance_description);
                }
                TextView titleTextView = (TextView) findViewById(R.id.maintenance_title);
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setText(title);
                }
                TextView messageTextView = (TextView) findViewById(R.id.maintenance_description);
                messageTextView.setText(description);
            }
        } else {
            // With no intent at all the activity closes immediately.
            finish();
        }
    }
}
