/*
 * Shows a checklist of services that other apps report for an account and broadcasts the user's
 * choices. onCreate sends an ordered broadcast asking for services. The final result receiver
 * reads the collected extras and adds one checked row per service id, tagging each row with its
 * partner and id. When Done is tapped with an account loaded, each checked row becomes an extra
 * that maps its tag to the account username. These extras are sent in a second broadcast, and then
 * the activity finishes.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountServiceSelectActivity extends Activity implements View.OnClickListener {
    /**
     * Rows are keyed by service id alone, so an id reported by two partners is shown once, under
     * whichever partner is read first.
     */
    private Map<String, View> serviceViews = new HashMap<String, View>(5);
    private Button doneButton;
    AccountServicesResultReceiver resultReceiver;
    private LinearLayout servicesList;
    private IAccountManager accountManager;
    private IAccount account;

    /**
     * Receives the merged result of the ordered broadcast on the main thread after onCreate has
     * returned, by which time servicesList is set.
     */
    class AccountServicesResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The expected keys follow partner prefixes: for partner p1 with service mail, p1_ids
            // lists mail, p1_ser_mail holds its name and p1_dec_mail its description.
            Bundle bundle = getResultExtras(true);
            for (String key : bundle.keySet()) {
                // Every key of one partner yields the same prefix (p1_ser_mail gives p1), so that
                // partner's list is read repeatedly and the containsKey check keeps rows from
                // being added twice.
                String partnerId = key.substring(0, key.indexOf('_'));
                ArrayList<String> services = bundle.getStringArrayList(partnerId + "_ids");
                for (String id : services) {
                    if (!serviceViews.containsKey(id)) {
                        View serviceView = AccountServiceSelectActivity.this.getLayoutInflater().inflate(R.layout.account_service_item, null);
                        TextView serviceName = (TextView) serviceView.findViewById(R.id.account_service_item_name);
                        TextView serviceDesc = (TextView) serviceView.findViewById(R.id.account_service_item_description);
                        CheckBox serviceCheckbox = (CheckBox) serviceView.findViewById(R.id.account_service_item_checkbox);
                        // The tag, for example p1_mail, becomes the extra key sent in onClick.
                        serviceView.setTag(partnerId + "_" + id);
                        serviceName.setText(bundle.getString(partnerId + "_ser_" + id));
                        serviceDesc.setText(bundle.getString(partnerId + "_dec_" + id));
                        serviceCheckbox.setChecked(true);
                        serviceViews.put(id, serviceView);

                        servicesList.addView(serviceView);
                    }
                }
            }
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE)) {
            ColorDrawable background = new ColorDrawable(this.getResources().getColor(R.color.account_background_dark));
            getWindow().setBackgroundDrawable(background);
        }
        Intent intent = new Intent("com.yahoo.mobile.client.share.account.askforservices");
        resultReceiver = new AccountServicesResultReceiver();
        // This is sent before the layout is set, which works because the result receiver is called
        // on the main thread and so cannot run before onCreate finishes. The result starts from
        // RESULT_OK with an empty extras bundle that receivers fill in.
        sendOrderedBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", resultReceiver, null, Activity.RESULT_OK, null, new Bundle());
        setContentView(R.layout.account_service);
        doneButton = (Button) findViewById(R.id.account_btn_done);
        doneButton.setOnClickListener(this);
        servicesList = (LinearLayout) findViewById(R.id.account_services_list);

        // retrieve account info
        String yid = getIntent().getStringExtra("account_yid");
        // Without a yid no account is loaded, so Done does nothing and the action bar setting is
        // not applied.
        if (!Util.isEmpty(yid)) {
            accountManager = AccountManager.getInstance(getApplicationContext());
            account = accountManager.getAccount(yid);

            // Hide actionbar based on preference
            if (!getResources().getBoolean(R.bool.account_config_showAccountServiceSelectActivityActionBar)
                    && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar ab = getActionBar();
                if (ab != null) {
                    ab.hide();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == doneButton.getId()) {
            // Done is ignored and the screen stays open when no account was loaded.
            if (account == null) {
                // no account details were received, nothing to send
            } else {
                Bundle selectedServices = new Bundle();
                String partner;
                for (View item : serviceViews.values()) {
                    CheckBox checkbox = (CheckBox) item.findViewById(R.id.account_service_item_checkbox);
                    if (checkbox.isChecked()) {
                        partner = (String) item.getTag();
                        selectedServices.putString(partner, account.getUsername());
                    }
                }
                // Nothing is broadcast when no row is checked, but the activity still finishes
                // with RESULT_OK.
                if (!selectedServices.isEmpty()) {
                    Intent intent = new Intent("com.yahoo.mobile.client.share.account.broadcastselected");
                    intent.putExtras(selectedServices);
                    sendBroadcast(intent);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered, ignore
        }
        resultReceiver = null;
    }
}
