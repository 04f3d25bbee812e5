/*
 * Shows one row per experiment, each with a checkbox per variant, keeps at most one box checked
 * per row, and records the choice per experiment. The constructor seeds selectedVariants with each
 * experiment's active variant name. getView pre-checks boxes from that map, and its listeners
 * write back to it. getExperimentWithSelectedBuckt hands the same map to the caller, where a null
 * value means every box for that experiment was cleared.
 */
package com.yahoo.android.yconfig.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.Variant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExperimentListAdapter extends BaseAdapter {

    /**
     * Copied into a list so that positions from getItem and getView index a fixed order.
     */
    private final List<Experiment> experiments;

    /**
     * Values are raw variant names, never the " (default)" label shown on the box.
     */
    private final Map<Experiment, String> selectedVariants;

    /**
     * Cleared while a listener unchecks sibling boxes, so their own callbacks return early instead
     * of overwriting the selection.
     */
    private boolean listening = true;

    public ExperimentListAdapter(Collection<Experiment> experiments) {
        this.experiments = new ArrayList<Experiment>(experiments);
        selectedVariants = new HashMap<Experiment, String>();
        for (Experiment experiment : experiments) {
            selectedVariants.put(experiment, experiment.getActiveVariantName());
        }
    }

    @Override
    public int getCount() {
        return experiments.size();
    }

    @Override
    public Object getItem(int position) {
        return experiments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call, so each row's boxes and listeners are rebuilt from
        // selectedVariants.
        View row = inflater.inflate(R.layout.row_experiment, null);

        final Experiment experiment = experiments.get(position);
        TextView textView = (TextView) row.findViewById(R.id.experiment_name);
        textView.setText(experiment.getName());

        ViewGroup variantGroup = (ViewGroup) row.findViewById(R.id.variant_selection_group);
        for (final Variant variant : experiment.getVariants().values()) {
            CheckBox checkBox = new CheckBox(context);
            String variantName = variant.getName();
            // The label marks the assigned variant, while the box that starts checked follows the
            // selected (initially active) name, so the two can differ.
            if (variantName.equals(experiment.getAssignedVariantName())) {
                variantName += " (default)";
            }
            checkBox.setText(variantName);
            checkBox.setTag(variant.getName());

            String selectedVariantName = selectedVariants.get(experiment);
            String variantNameStored = variant.getName();
            if (variantNameStored.equals(selectedVariantName)) {
                checkBox.setChecked(true);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!listening) return;
                    listening = false;
                    // Example: boxes A, B and C with A checked; checking B stores B, then unchecks
                    // A and C, whose callbacks see listening false and leave B in place.
                    if (isChecked) {
                        selectedVariants.put(experiment, variant.getName());
                        ViewGroup parent = (ViewGroup) buttonView.getParent();
                        int size = parent.getChildCount();
                        for (int i = 0; i < size; ++i) {
                            View child = parent.getChildAt(i);
                            if ((child != buttonView) && (child instanceof CheckBox)) {
                                ((CheckBox) child).setChecked(false);
                            }
                        }
                    } else {
                        // Reached only when the user unchecks the current box, which leaves the
                        // experiment with no selection.
                        selectedVariants.put(experiment, null);
                    }
                    listening = true;
                }
            });
            variantGroup.addView(checkBox);
        }

        return row;
    }

    /**
     * Returns the live map rather than a copy, so later clicks in the list show up in what the
     * caller holds.
     */
    public Map<Experiment, String> getExperimentWithSelectedBuckt() {
        return selectedVariants;
    }
}
