/*
 * Binds the auc_post_shipping_date layout into one object of typed fields: a ScrollView holding
 * two CardView sections, image-based selection indicators, an editable field, ConstraintLayout
 * groups and text labels. inflate creates the layout, optionally adds it to a parent, and passes
 * the root to bind. bind resolves 25 child views by id in a fixed order, then either builds the
 * holder or throws naming the first missing id. All fields are final and set once in the private
 * constructor. If views are later replaced in the tree, a binding keeps pointing at the ones it
 * found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * A view binding for auc_post_shipping_date.xml
 */
public final class AucPostShippingDateBinding implements ViewBinding {
    /**
     * Root cast from the view given to bind. A root of any other type makes bind throw
     * ClassCastException at the constructor call rather than the missing-view error.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each of the two sections is a CardView with a ConstraintLayout row inside. All four views
     * are required, so a layout that drops either section cannot be bound.
     */
    @NonNull
    public final CardView containerShippingDateInStock;

    @NonNull
    public final ConstraintLayout containerShippingDateInStockMainRow;

    @NonNull
    public final CardView containerShippingDatePreOrder;

    @NonNull
    public final ConstraintLayout containerShippingDatePreOrderMainRow;

    /**
     * Dividers and the underline are looked up as plain View, so a widget of any class under these
     * ids satisfies the binding.
     */
    @NonNull
    public final View dividerShippingDatePreOrderMainRow;

    @NonNull
    public final View dividerShippingDatePreOrderSpec;

    /**
     * The only editable input in the binding. Its text comes back as an Editable, and this class
     * does no parsing or validation of it.
     */
    @NonNull
    public final EditText etShippingDateAfterDays;

    /**
     * ConstraintLayout Group helpers. Setting a Group's visibility applies it to every view the
     * group references, so callers can switch a whole set of views with one call instead of
     * touching each field.
     */
    @NonNull
    public final Group groupPreOrderComponentsAfterDays;

    @NonNull
    public final Group groupPreOrderComponentsEstimatedDate;

    /**
     * These selection indicators are ImageViews, not checkable widgets, so they hold no checked
     * state. Callers keep track of the chosen option and swap the images themselves.
     */
    @NonNull
    public final ImageView ivShippingDateAfterDaysRadiobutton;

    @NonNull
    public final ImageView ivShippingDateEstimatedDateRadiobutton;

    @NonNull
    public final ImageView ivShippingDateInStockRadiobutton;

    @NonNull
    public final ImageView ivShippingDatePreOrderRadiobutton;

    /**
     * Eleven TextViews follow. Fields, constructor parameters and bind lookups all use the same
     * alphabetical order, which keeps the three lists easy to compare when the layout changes.
     */
    @NonNull
    public final TextView tvShippingDateAfterDaysSpec;

    @NonNull
    public final TextView tvShippingDateAfterDaysSpecDetail;

    @NonNull
    public final TextView tvShippingDateAfterDaysTitle;

    @NonNull
    public final TextView tvShippingDateAfterDaysUnit;

    @NonNull
    public final TextView tvShippingDateAnnouncement;

    @NonNull
    public final TextView tvShippingDateEstimatedDate;

    @NonNull
    public final TextView tvShippingDateEstimatedDateSpec;

    @NonNull
    public final TextView tvShippingDateEstimatedDateSpecDetail;

    @NonNull
    public final TextView tvShippingDateEstimatedDateTitle;

    @NonNull
    public final TextView tvShippingDateInStockTitle;

    @NonNull
    public final TextView tvShippingDatePreOrderTitle;

    @NonNull
    public final View underlineShippingDateEstimatedDate;

    /**
     * Private, so instances come only from bind, which has already found every argument non-null.
     */
    private AucPostShippingDateBinding(@NonNull ScrollView rootView,
            @NonNull CardView containerShippingDateInStock,
            @NonNull ConstraintLayout containerShippingDateInStockMainRow,
            @NonNull CardView containerShippingDatePreOrder,
            @NonNull ConstraintLayout containerShippingDatePreOrderMainRow,
            @NonNull View dividerShippingDatePreOrderMainRow,
            @NonNull View dividerShippingDatePreOrderSpec,
            @NonNull EditText etShippingDateAfterDays,
            @NonNull Group groupPreOrderComponentsAfterDays,
            @NonNull Group groupPreOrderComponentsEstimatedDate,
            @NonNull ImageView ivShippingDateAfterDaysRadiobutton,
            @NonNull ImageView ivShippingDateEstimatedDateRadiobutton,
            @NonNull ImageView ivShippingDateInStockRadiobutton,
            @NonNull ImageView ivShippingDatePreOrderRadiobutton,
            @NonNull TextView tvShippingDateAfterDaysSpec,
            @NonNull TextView tvShippingDateAfterDaysSpecDetail,
            @NonNull TextView tvShippingDateAfterDaysTitle,
            @NonNull TextView tvShippingDateAfterDaysUnit,
            @NonNull TextView tvShippingDateAnnouncement,
            @NonNull TextView tvShippingDateEstimatedDate,
            @NonNull TextView tvShippingDateEstimatedDateSpec,
            @NonNull TextView tvShippingDateEstimatedDateSpecDetail,
            @NonNull TextView tvShippingDateEstimatedDateTitle,
            @NonNull TextView tvShippingDateInStockTitle,
            @NonNull TextView tvShippingDatePreOrderTitle,
            @NonNull View underlineShippingDateEstimatedDate) {
        this.rootView = rootView;
        this.containerShippingDateInStock = containerShippingDateInStock;
        this.containerShippingDateInStockMainRow = containerShippingDateInStockMainRow;
        this.containerShippingDatePreOrder = containerShippingDatePreOrder;
        this.containerShippingDatePreOrderMainRow = containerShippingDatePreOrderMainRow;
        this.dividerShippingDatePreOrderMainRow = dividerShippingDatePreOrderMainRow;
        this.dividerShippingDatePreOrderSpec = dividerShippingDatePreOrderSpec;
        this.etShippingDateAfterDays = etShippingDateAfterDays;
        this.groupPreOrderComponentsAfterDays = groupPreOrderComponentsAfterDays;
        this.groupPreOrderComponentsEstimatedDate = groupPreOrderComponentsEstimatedDate;
        this.ivShippingDateAfterDaysRadiobutton = ivShippingDateAfterDaysRadiobutton;
        this.ivShippingDateEstimatedDateRadiobutton = ivShippingDateEstimatedDateRadiobutton;
        this.ivShippingDateInStockRadiobutton = ivShippingDateInStockRadiobutton;
        this.ivShippingDatePreOrderRadiobutton = ivShippingDatePreOrderRadiobutton;
        this.tvShippingDateAfterDaysSpec = tvShippingDateAfterDaysSpec;
        this.tvShippingDateAfterDaysSpecDetail = tvShippingDateAfterDaysSpecDetail;
        this.tvShippingDateAfterDaysTitle = tvShippingDateAfterDaysTitle;
        this.tvShippingDateAfterDaysUnit = tvShippingDateAfterDaysUnit;
        this.tvShippingDateAnnouncement = tvShippingDateAnnouncement;
        this.tvShippingDateEstimatedDate = tvShippingDateEstimatedDate;
        this.tvShippingDateEstimatedDateSpec = tvShippingDateEstimatedDateSpec;
        this.tvShippingDateEstimatedDateSpecDetail = tvShippingDateEstimatedDateSpecDetail;
        this.tvShippingDateEstimatedDateTitle = tvShippingDateEstimatedDateTitle;
        this.tvShippingDateInStockTitle = tvShippingDateInStockTitle;
        this.tvShippingDatePreOrderTitle = tvShippingDatePreOrderTitle;
        this.underlineShippingDateEstimatedDate = underlineShippingDateEstimatedDate;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AucPostShippingDateBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent and no attaching. The root's layout_ attributes
        // therefore get no LayoutParams until it is put into a container later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AucPostShippingDateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToRoot false makes the inflater build LayoutParams of
        // parent's type for the root without adding it. attachToParent then decides whether
        // addView runs, and in that case parent must be non-null.
        View root = inflater.inflate(R.layout.auc_post_shipping_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths share bind. It can also be called on a root of this layout inflated
        // elsewhere.
        return bind(root);
    }

    @NonNull
    public static AucPostShippingDateBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets all 25 checks share one error path. A failed lookup breaks out
        // with id still holding its resource id, skipping the return. For example, if only
        // et_shipping_date_after_days were absent, the first six checks pass and the seventh
        // breaks. The message then names that id, and the remaining 18 views are never looked up.
        missingId: {
            id = R.id.container_shipping_date_in_stock;
            // findChildViewById infers its return type from the assignment. A view of a different
            // class under this id therefore throws ClassCastException on this line, before the
            // null check is reached.
            CardView containerShippingDateInStock = ViewBindings.findChildViewById(rootView, id);
            if (containerShippingDateInStock == null) {
                break missingId;
            }

            id = R.id.container_shipping_date_in_stock_main_row;
            ConstraintLayout containerShippingDateInStockMainRow = ViewBindings.findChildViewById(rootView, id);
            if (containerShippingDateInStockMainRow == null) {
                break missingId;
            }

            id = R.id.container_shipping_date_pre_order;
            CardView containerShippingDatePreOrder = ViewBindings.findChildViewById(rootView, id);
            if (containerShippingDatePreOrder == null) {
                break missingId;
            }

            id = R.id.container_shipping_date_pre_order_main_row;
            ConstraintLayout containerShippingDatePreOrderMainRow = ViewBindings.findChildViewById(rootView, id);
            if (containerShippingDatePreOrderMainRow == null) {
                break missingId;
            }

            id = R.id.divider_shipping_date_pre_order_main_row;
            View dividerShippingDatePreOrderMainRow = ViewBindings.findChildViewById(rootView, id);
            if (dividerShippingDatePreOrderMainRow == null) {
                break missingId;
            }

            id = R.id.divider_shipping_date_pre_order_spec;
            View dividerShippingDatePreOrderSpec = ViewBindings.findChildViewById(rootView, id);
            if (dividerShippingDatePreOrderSpec == null) {
                break missingId;
            }

            id = R.id.et_shipping_date_after_days;
            EditText etShippingDateAfterDays = ViewBindings.findChildViewById(rootView, id);
            if (etShippingDateAfterDays == null) {
                break missingId;
            }

            id = R.id.group_pre_order_components_after_days;
            // Group is a View subclass, so it is found by id like any other child even though it
            // serves only as a helper in the ConstraintLayout.
            Group groupPreOrderComponentsAfterDays = ViewBindings.findChildViewById(rootView, id);
            if (groupPreOrderComponentsAfterDays == null) {
                break missingId;
            }

            id = R.id.group_pre_order_components_estimated_date;
            Group groupPreOrderComponentsEstimatedDate = ViewBindings.findChildViewById(rootView, id);
            if (groupPreOrderComponentsEstimatedDate == null) {
                break missingId;
            }

            id = R.id.iv_shipping_date_after_days_radiobutton;
            ImageView ivShippingDateAfterDaysRadiobutton = ViewBindings.findChildViewById(rootView, id);
            if (ivShippingDateAfterDaysRadiobutton == null) {
                break missingId;
            }

            id = R.id.iv_shipping_date_estimated_date_radiobutton;
            ImageView ivShippingDateEstimatedDateRadiobutton = ViewBindings.findChildViewById(rootView, id);
            if (ivShippingDateEstimatedDateRadiobutton == null) {
                break missingId;
            }

            id = R.id.iv_shipping_date_in_stock_radiobutton;
            ImageView ivShippingDateInStockRadiobutton = ViewBindings.findChildViewById(rootView, id);
            if (ivShippingDateInStockRadiobutton == null) {
                break missingId;
            }

            id = R.id.iv_shipping_date_pre_order_radiobutton;
            ImageView ivShippingDatePreOrderRadiobutton = ViewBindings.findChildViewById(rootView, id);
            if (ivShippingDatePreOrderRadiobutton == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_after_days_spec;
            TextView tvShippingDateAfterDaysSpec = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateAfterDaysSpec == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_after_days_spec_detail;
            TextView tvShippingDateAfterDaysSpecDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateAfterDaysSpecDetail == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_after_days_title;
            TextView tvShippingDateAfterDaysTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateAfterDaysTitle == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_after_days_unit;
            TextView tvShippingDateAfterDaysUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateAfterDaysUnit == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_announcement;
            TextView tvShippingDateAnnouncement = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateAnnouncement == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_estimated_date;
            TextView tvShippingDateEstimatedDate = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateEstimatedDate == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_estimated_date_spec;
            TextView tvShippingDateEstimatedDateSpec = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateEstimatedDateSpec == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_estimated_date_spec_detail;
            TextView tvShippingDateEstimatedDateSpecDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateEstimatedDateSpecDetail == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_estimated_date_title;
            TextView tvShippingDateEstimatedDateTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateEstimatedDateTitle == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_in_stock_title;
            TextView tvShippingDateInStockTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDateInStockTitle == null) {
                break missingId;
            }

            id = R.id.tv_shipping_date_pre_order_title;
            TextView tvShippingDatePreOrderTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvShippingDatePreOrderTitle == null) {
                break missingId;
            }

            id = R.id.underline_shipping_date_estimated_date;
            View underlineShippingDateEstimatedDate = ViewBindings.findChildViewById(rootView, id);
            if (underlineShippingDateEstimatedDate == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. Many share a type, such as
            // the eleven TextViews, so a swapped pair would still compile but bind the wrong
            // views. The ScrollView cast runs only after every lookup has succeeded.
            return new AucPostShippingDateBinding((ScrollView) rootView, containerShippingDateInStock,
                    containerShippingDateInStockMainRow, containerShippingDatePreOrder,
                    containerShippingDatePreOrderMainRow, dividerShippingDatePreOrderMainRow,
                    dividerShippingDatePreOrderSpec, etShippingDateAfterDays,
                    groupPreOrderComponentsAfterDays, groupPreOrderComponentsEstimatedDate,
                    ivShippingDateAfterDaysRadiobutton, ivShippingDateEstimatedDateRadiobutton,
                    ivShippingDateInStockRadiobutton, ivShippingDatePreOrderRadiobutton,
                    tvShippingDateAfterDaysSpec, tvShippingDateAfterDaysSpecDetail,
                    tvShippingDateAfterDaysTitle, tvShippingDateAfterDaysUnit,
                    tvShippingDateAnnouncement, tvShippingDateEstimatedDate,
                    tvShippingDateEstimatedDateSpec, tvShippingDateEstimatedDateSpecDetail,
                    tvShippingDateEstimatedDateTitle, tvShippingDateInStockTitle,
                    tvShippingDatePreOrderTitle, underlineShippingDateEstimatedDate);
        }
        // getResourceName turns the integer id into its package:type/entry name for the message.
        // This line is reached only through a break, so id is always the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
