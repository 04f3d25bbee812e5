/*
 * Shows every location grouped by region as three-column grids of checkboxes, and lets the user
 * choose at most one location for the post model passed in through the arguments. A static table
 * built once per class load maps each region to its locations. onCreateView adds a header, a grid
 * and a divider for each region. The grid click listener and each adapter share the static
 * selected location, which onViewCreated loads from the model. Each click updates that field and
 * the model together and turns the confirm button on or off depending on whether a location is
 * selected.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucMainPostLocationPickerBinding;
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel;
import com.yahoo.mobile.client.android.ecauction.ui.ECGridView;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationRegion;
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ECProductLocationPickerFragment extends ECPostDialogFragment {
    private static final EnumSet<LocationRegion> REGIONS = EnumSet
            .allOf(LocationRegion.class);
    /**
     * Region-to-locations table, filled once in the static block below. The lists are read by the
     * adapters and never changed afterwards.
     */
    private static final Map<LocationRegion, ArrayList<LocationType>> LOCATION_DATA;

    static {
        final EnumSet<LocationType> locations = EnumSet
                .allOf(LocationType.class);
        LOCATION_DATA = new HashMap<LocationRegion, ArrayList<LocationType>>();
        for (LocationRegion region : REGIONS) {
            // Every region gets an empty list first, so a region with no locations still has a
            // list and the lookup below never returns null.
            LOCATION_DATA.put(region, new ArrayList<LocationType>());
        }
        for (LocationType location : locations) {
            // EnumSet iterates in declaration order, so each region's list keeps the order in
            // which its LocationType constants are declared.
            LOCATION_DATA.get(location.getRegion()).add(location);
        }
    }

    private AucMainPostLocationPickerBinding mBinding;
    FrameLayout mFrameLayout;
    private LinearLayout mLocationLayout;
    private PostDataModel mPostDataModel;

    /**
     * Static, so every adapter and click listener shares one selection. Its value survives across
     * instances of this fragment until onViewCreated reloads it from the model.
     */
    private static LocationType mProductLocation;

    /**
     * Binds one region's locations to checkbox cells, checking the cell that matches the shared
     * selection.
     */
    private static class LocationPickerAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<LocationType> mLocationTypes;
        private final Configuration mConfig;
        private final Resources resources;
        /**
         * Locale in effect when the adapter was built. getView switches back to it after the
         * temporary Traditional Chinese switch.
         */
        private final Locale mOrgLocal;

        LocationPickerAdapter(Context context, ArrayList<LocationType> locationTypes) {
            mContext = context;
            mLocationTypes = locationTypes;
            mConfig = new Configuration();
            resources = mContext.getResources();
            final Configuration conf = resources.getConfiguration();
            mOrgLocal = conf.locale;
        }

        @Override
        public int getCount() {
            return mLocationTypes.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the location's own id rather than the position, so the id given to
            // item-click listeners identifies the location.
            return mLocationTypes.get(position).getLocationId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LocationType locationType = mLocationTypes.get(position);
            CheckBox checkBox;
            if (convertView == null) {
                checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.auc_toggle_styled_checkbox,
                        parent, false);
            } else {
                // Recycled cells are reused as they are. Text, tag and checked state are all reset
                // below, so nothing from the previous location carries over.
                checkBox = (CheckBox) convertView;
            }
            checkBox.setText(locationType.getResourceId());

            // Temporarily switch the resources to Traditional Chinese, then restore the original locale
            mConfig.locale = Locale.TRADITIONAL_CHINESE;
            resources.updateConfiguration(mConfig, null);
            // The tag holds the LocationType itself. The click listener reads it back, and
            // findViewWithTag uses it to find the previously checked cell in another region's
            // grid.
            checkBox.setTag(locationType);
            // Only the one cell whose location is the shared selection is checked, so at most one
            // checkbox across all grids appears selected.
            checkBox.setChecked(mProductLocation != null && mProductLocation == locationType);
            mConfig.locale = mOrgLocal;
            resources.updateConfiguration(mConfig, null);

            return checkBox;
        }

        @Override
        public LocationType getItem(int position) {
            return mLocationTypes.get(position);
        }
    }

    /**
     * The model travels in the arguments under the key that onCreate reads back.
     */
    public static ECProductLocationPickerFragment newInstance(PostDataModel postDataModel) {
        final ECProductLocationPickerFragment fragment = new ECProductLocationPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_EC_POST_DATA_MODEL", postDataModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public PostDataModel getPostDataModel() {
        return mPostDataModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPostDataModel = getArguments().getParcelable("KEY_EC_POST_DATA_MODEL");
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup viewGroup = v.findViewById(R.id.vg_post_model_base_content);
        mBinding = AucMainPostLocationPickerBinding.inflate(inflater, viewGroup);
        mLocationLayout = mBinding.mainPostLocationPicker;
        final Resources res = getResources();

        final int largeMarginItem = res.getDimensionPixelSize(R.dimen.auc_margin_item_large);
        final int marginItem = res.getDimensionPixelSize(R.dimen.auc_margin_item);
        // These sizes are already converted to pixels, which is why the text size below is applied
        // with COMPLEX_UNIT_PX rather than as sp.
        final int textSize = res.getDimensionPixelSize(R.dimen.text_size_16);
        final int textSecondaryColor = StyledAttrsKt.getStyledAttrs(requireContext()).getColor(R.attr.aucTextSecondary);
        final int itemDividerColor = ContextCompat.getColor(requireContext(), R.color.auc_item_divider_color);

        // Builds one section per region in enum order: a secondary-colored header, a grid of that
        // region's locations, then a divider.
        for (final LocationRegion region : REGIONS) {
            final TextView textView = new TextView(getActivity());
            textView.setText(region.getResourceId());
            textView.setPadding(largeMarginItem, largeMarginItem, 0, marginItem);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textSecondaryColor);
            textView.setGravity(Gravity.LEFT);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLocationLayout.addView(textView);

            final LocationPickerAdapter adapter = new LocationPickerAdapter(
                    getActivity(), LOCATION_DATA.get(region));

            final ECGridView gridView = new ECGridView(getActivity());
            final int numColumns = 3;
            gridView.setNumColumns(numColumns);
            gridView.setVerticalSpacing(marginItem);
            gridView.setHorizontalSpacing(marginItem);
            gridView.setPadding(largeMarginItem, 0, largeMarginItem, largeMarginItem);
            // The grid is expanded to its full height so it can sit inside the scrolling linear
            // layout alongside the other regions.
            gridView.setExpanded(true);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final CheckBox checkBox = (CheckBox) view;
                    final LocationType locationType =
                            (LocationType) checkBox.getTag();

                    // This is the state before the tap, because the box is toggled only at the
                    // end. Unchecked means the user is selecting; checked means the user is
                    // clearing.
                    final boolean isChecked = checkBox.isChecked();
                    if (!isChecked) {
                        // Keeps selection single across regions. For example, if location A in one
                        // grid is selected and B in another is tapped, A's box is found by its tag
                        // anywhere in the layout and unchecked, then B becomes the selection.
                        if (mProductLocation != null && mProductLocation != locationType) {
                            final CheckBox lastCheckBox = mLocationLayout.findViewWithTag(mProductLocation);
                            lastCheckBox.setChecked(false);
                        }
                        mProductLocation = locationType;
                        mPostDataModel.setLocation(mProductLocation);
                    } else {
                        // Tapping the already-selected box clears both the shared field and the
                        // model, leaving nothing selected.
                        mProductLocation = null;
                        mPostDataModel.resetLocation();
                    }
                    // The visual state is flipped only after the field and model are updated,
                    // matching the branch chosen from the pre-tap state.
                    checkBox.toggle();

                    // Confirm stays enabled only while some location is selected.
                    activateConfirmButton(mProductLocation != null);
                }
            });
            // Stops the checkbox cells from taking focus, so taps reach the grid's item-click
            // listener instead of the checkbox alone.
            gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            mLocationLayout.addView(gridView);

           // A 1-pixel full-width line separates one region's grid from the next header.
           final View line = new View(getActivity());
            line.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(itemDividerColor);
            mLocationLayout.addView(line);

        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references before the base class tears down the view, so the fragment
        // does not hold onto a destroyed layout.
        mLocationLayout = null;
        mBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Syncs the shared selection with the model each time the view is created, so the cells
        // check the right box when they are bound.
        mProductLocation = mPostDataModel.getLocation();
        activateConfirmButton(mProductLocation != null);
    }

    @Override
    public void setTitle(TextView tvTitle) {
        tvTitle.setText(R.string.auc_mainpost_product_location_picker_title);
    }
}
