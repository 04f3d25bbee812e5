/*
 * Loads every experiment and its variants off the main thread, lets the user pick a variant per
 * experiment, and applies those picks. onCreate wires the buttons, shows a progress dialog and
 * starts loader 0. The loader manager then calls onCreateLoader, ExperimentLoader.onStartLoading
 * forces loadInBackground, and onLoadFinished dismisses the dialog and sets an
 * ExperimentListAdapter on the list. OK passes each entry of the adapter's selection map to the
 * config manager.
 */
package com.yahoo.android.yconfig.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.Experiment;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.Collection;
import java.util.Map;

public class OptInActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Collection<Experiment>> {

    public static final String EXTRA_KEY_TEST_MODE = "optinactivity_test_mode";

    private ExperimentListAdapter adapter;
    private ListView listView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.optin);
        listView = (ListView) findViewById(R.id.experiment_list);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // adapter is assigned only in onLoadFinished, so this reads the selections of the
                // most recently loaded list.
                Map<Experiment, String> experimentWithSelectedBuckt = adapter.getExperimentWithSelectedBuckt();
                for (Map.Entry<Experiment, String> entry : experimentWithSelectedBuckt.entrySet()) {
                    // Utilize the implementation (ConfigManagerImpl)
                    ConfigManagerImpl cm = (ConfigManagerImpl) ConfigManager.getInstance(getApplicationContext());
                    // The value is null for an experiment whose boxes were all cleared, and it is
                    // passed through unchanged; the screen stays open afterwards.
                    cm.selectVariant(entry.getKey().getName(), entry.getValue());
                }
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // Closes without applying anything, so the selections held by the adapter are
                // dropped.
                finish();
            }
        });
        setProgressBarIndeterminateVisibility(true);
        // Dismissed in onLoadFinished once the experiments arrive.
        progressDialog = ProgressDialog.show(this, "Loading", "Loading possible experiments and buckets...");
        // With initLoader, id 0 reuses an existing loader across configuration changes instead of
        // starting a new one.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Collection<Experiment>> onCreateLoader(int id, Bundle args) {
        return new ExperimentLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Collection<Experiment>> loader, Collection<Experiment> experiments) {
        // Finish load the Experiments
        setProgressBarIndeterminateVisibility(false);
        progressDialog.dismiss();
        // Each finished load gets a new adapter seeded from each experiment's active variant, so
        // earlier unsaved picks are replaced.
        adapter = new ExperimentListAdapter(experiments);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Collection<Experiment>> loader) {
    }

    /**
     * Static, so it keeps no reference to the activity beyond the context it is given.
     */
    private static class ExperimentLoader extends AsyncTaskLoader<Collection<Experiment>> {
        private Context context;

        public ExperimentLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Collection<Experiment> loadInBackground() {
            // Runs on the loader's worker thread: it loads all experiments and variants into the
            // manager, then returns the manager's experiments.
            ConfigManagerImpl cm = (ConfigManagerImpl) ConfigManager.getInstance(context);
            cm.loadAllExperimentsAndVariants();
            return cm.getExperiments().values();
        }

        @Override
        protected void onStartLoading() {
            // Load payload
            super.onStartLoading();
            // AsyncTaskLoader does not start work on its own; without forceLoad, loadInBackground
            // would never run and the progress dialog would stay up.
            forceLoad();
        }
    }
}
