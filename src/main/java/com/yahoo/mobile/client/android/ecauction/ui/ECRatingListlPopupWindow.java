/*
 * Popup menu for a rating-list entry with an item-info toggle, a reply button and a comment
 * button. The bundle flags can hide the first two, while the comment button always stays. Any
 * button click reports its view id to the public clickListener, if one is set, and then dismisses
 * the popup.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

public class ECRatingListlPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Interface definition for a callback to be invoked when a button is clicked.
     */
    public interface ECRatingListPopupWindowClickListener {
        /**
         * Called when a button is clicked.
         * 
         * @param id The id associated with the button that was clicked.
         */
        void OnECRatingListPopupWindowClick(int id);
    }

    private Context context;
    private boolean itemInfoToggleEnabled = false;
    private boolean replyEnabled = false;
    private boolean itemInfoShown = false;

    public ECRatingListPopupWindowClickListener clickListener;

    public ECRatingListlPopupWindow(Context context, Bundle bundle) {
        this.context = context;
        // Missing keys read as false, so an empty bundle leaves only the comment button visible.
        itemInfoToggleEnabled = bundle.getBoolean("itemInfoToggleStatus");
        replyEnabled = bundle.getBoolean("replyStatus");
        itemInfoShown = bundle.getBoolean("itemInfoStatus");
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because a popup has no parent view, so the root's own layout
        // params are not applied.
        View view = mInflater.inflate(R.layout.popupwindow_rating_list_menu_more, null);
        Button btnShowItemInfo = (Button) ViewUtils.findViewById(view, R.id.btn_item_info_toggle);
        // Only a visible toggle gets a label and click handling; otherwise it is removed from
        // layout with GONE.
        if (itemInfoToggleEnabled) {
            if (itemInfoShown) {
                btnShowItemInfo.setText(this.context.getString(R.string.rating_popup_window_item_info_show));
            } else {
                btnShowItemInfo.setText(this.context.getString(R.string.rating_popup_window_item_info_hide));
            }
            btnShowItemInfo.setOnClickListener(this);
        } else {
            btnShowItemInfo.setVisibility(View.GONE);
        }

        Button btnReply = (Button) ViewUtils.findViewById(view, R.id.btn_reply);
        // A hidden reply button also gets no click listener.
        if (replyEnabled) {
            btnReply.setOnClickListener(this);
        } else {
            btnReply.setVisibility(View.GONE);
        }
        ((Button) ViewUtils.findViewById(view, R.id.btn_comment)).setOnClickListener(this);
        setContentView(view);
        // Sized to the content in both directions.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, so only the inflated layout's own styling shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Passes the clicked view's id, for example R.id.btn_reply, so one callback serves all
            // three buttons.
            clickListener.OnECRatingListPopupWindowClick(v.getId());
        }
        // Dismisses on every click, whether or not a listener is set.
        dismiss();
    }

}
