/*
 * Adapts a list of FilterOption values to a Spinner, with one layout for the closed spinner and
 * another for each drop-down row. Both views show a title and, when counts are enabled, the
 * option's count, either formatted with a unit string or as a bare number. A count of
 * Integer.MIN_VALUE means the option has no count to show. The drop-down row at mSelectedPosition
 * gets the active link color, and the others get the primary text color.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ViewHolder;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;

import java.util.List;

public class FilterOptionSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private boolean mShowCount = false;
    /**
     * Hides counts in the drop-down rows only. The closed spinner view does not check this flag.
     */
    private boolean mOnlyShowCountOnSelected = false;
    /**
     * Only affects drop-down coloring. The caller must keep it in step with the spinner's
     * selection.
     */
    private int mSelectedPosition = 0;
    private List<? extends FilterOption> mFilterOptions;
    /**
     * True formats the count through a resource string, and false shows the bare number.
     */
    private boolean mIsNeedUnit = true;

    public interface FilterOption {
        String getTitle();
        String getDropDownTitle();
        int getCount();
    }

    /**
     * Counts are off and the unit flag keeps its default of true.
     */
    public FilterOptionSpinnerAdapter(List<? extends FilterOption> filterOptions) {
        mFilterOptions = filterOptions;
    }

    public FilterOptionSpinnerAdapter(List<? extends FilterOption> filterOptions, boolean showCount) {
        mFilterOptions = filterOptions;
        mShowCount = showCount;
    }

    public FilterOptionSpinnerAdapter(List<? extends FilterOption> filterOptions, boolean showCount, boolean onlyShowSelectedCount, boolean isNeedUnit) {
        mFilterOptions = filterOptions;
        mShowCount = showCount;
        mOnlyShowCountOnSelected = onlyShowSelectedCount;
        mIsNeedUnit = isNeedUnit;
    }

    /**
     * Only swaps the reference and does not refresh views.
     */
    public void setFilterOptions(List<? extends FilterOption> filterOptions) {
        mFilterOptions = filterOptions;
    }

    public void setSelectedPosition(int index) {
        mSelectedPosition = index;
    }

    @Override
    public int getCount() {
        return ArrayUtils.getLengthSafe(mFilterOptions);
    }

    @Override
    public Object getItem(int position) {
        return mFilterOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every option has the same id, so ids cannot tell options apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Reuses the recycled view when given and inflates the closed-spinner layout only when
        // there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.auc_spinner_filter_option, parent, false);
        }
        final TextView tvTitle = ViewHolder.get(convertView, R.id.tv_spinner_filter_option_title);
        final TextView tvCount = ViewHolder.get(convertView, R.id.tv_spinner_filter_option_count);

        final FilterOption option = mFilterOptions.get(position);
        tvTitle.setText(mFilterOptions.get(position).getTitle());

        // Both conditions are needed: counts enabled, and an option that has a count. With
        // mShowCount true, an option whose getCount returns Integer.MIN_VALUE still hides its
        // count view.
        if (mShowCount && option.getCount() != Integer.MIN_VALUE) {
            if (mIsNeedUnit) {
                tvCount.setText(context.getResources().getString(R.string.auc_filter_option_count, option
                        .getCount()));
            } else {
                tvCount.setText(String.valueOf(option.getCount()));
            }
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.auc_spinner_dropdown_filter_option, parent, false);
        }
        final TextView tvTitle = ViewHolder.get(convertView, R.id.tv_spinner_dropdown_filter_option_title);
        final TextView tvCount = ViewHolder.get(convertView, R.id.tv_spinner_dropdown_filter_option_count);

        // Uses the drop-down title, which may differ from the title shown when the spinner is
        // closed.
        final FilterOption option = mFilterOptions.get(position);
        tvTitle.setText(option.getDropDownTitle());

        // Position is compared with the stored selection, so the highlight updates only when
        // setSelectedPosition is called and the rows are drawn again.
        if(position == mSelectedPosition) {
            tvTitle.setTextColor(StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucLinkActive));
        } else {
            tvTitle.setTextColor(StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.aucTextPrimary));
        }

        // With mOnlyShowCountOnSelected true, the drop-down rows never show a count, while the
        // closed view still can.
        if (mShowCount && !mOnlyShowCountOnSelected && option.getCount() != Integer.MIN_VALUE) {
            if (mIsNeedUnit) {
                tvCount.setText(context.getResources().getString(R.string.auc_filter_option_count, option
                        .getCount()));
            } else {
                tvCount.setText(String.valueOf(option.getCount()));
            }
            tvCount.setVisibility(View.VISIBLE);
        } else {
            tvCount.setVisibility(View.GONE);
        }

        return convertView;
    }
}
