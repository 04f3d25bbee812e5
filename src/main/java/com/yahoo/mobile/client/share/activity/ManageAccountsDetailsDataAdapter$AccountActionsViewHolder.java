/*
 * Binds the top row of the account details list, which holds the account key text, a sign-in
 * button, a remove link and a progress spinner. Clicks on the three controls are routed by view id
 * to the shared OnItemClickedCallback. The data adapter calls setLoading and setSignedIn on each
 * bind to switch which views are visible.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.activity.ui.FujiProgressDrawable;

class ManageAccountsDetailsDataAdapter$AccountActionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView accountKeyText;
    private final ManageAccountsDetailsDataAdapter$OnItemClickedCallback onItemClickedCallback;
    private final FujiProgressDrawable progressDrawable;
    private final ImageView progressView;
    private final TextView removeLinkText;
    private final Button signInButton;

    public ManageAccountsDetailsDataAdapter$AccountActionsViewHolder(View itemView, ManageAccountsDetailsDataAdapter$OnItemClickedCallback clickedCallback) {
        super(itemView);
        this.onItemClickedCallback = clickedCallback;
        this.accountKeyText = (TextView) itemView.findViewById(R.id.yahoo_account_txt_account_key);
        this.signInButton = (Button) itemView.findViewById(R.id.yahoo_account_btn_signin);
        this.removeLinkText = (TextView) itemView.findViewById(R.id.account_remove_link);
        // Each holder owns its own spinner drawable, installed in the progress image so that
        // setLoading can start and stop its animation.
        this.progressDrawable = new FujiProgressDrawable(itemView.getContext());
        this.progressView = (ImageView) itemView.findViewById(R.id.yahoo_account_linked_account_fuji_progress_drawable);
        this.progressView.setImageDrawable(this.progressDrawable);
        // The holder listens to all three controls itself and tells them apart by id in onClick.
        this.accountKeyText.setOnClickListener(this);
        this.signInButton.setOnClickListener(this);
        this.removeLinkText.setOnClickListener(this);
    }

    /**
     * Showing and starting, or hiding and stopping, always happen together, so the spinner never
     * animates while it is gone.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            this.progressView.setVisibility(View.VISIBLE);
            this.progressDrawable.start();
            return;
        }
        this.progressView.setVisibility(View.GONE);
        this.progressDrawable.stop();
    }

    /**
     * Exactly one of the two views is visible: the sign-in button when signed out, the account key
     * text when signed in.
     */
    public final void setSignedIn(boolean signedIn) {
        if (signedIn) {
            this.signInButton.setVisibility(View.GONE);
            this.accountKeyText.setVisibility(View.VISIBLE);
            return;
        }
        this.signInButton.setVisibility(View.VISIBLE);
        this.accountKeyText.setVisibility(View.GONE);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // A click from any view other than the three wired in the constructor does nothing.
        int viewId = v.getId();
        if (viewId == R.id.account_remove_link) {
            this.onItemClickedCallback.signOutClicked();
        } else if (viewId == R.id.yahoo_account_btn_signin) {
            this.onItemClickedCallback.useThisAccountClicked();
        } else if (viewId == R.id.yahoo_account_txt_account_key) {
            this.onItemClickedCallback.accountKeyClicked();
        }
    }
}
