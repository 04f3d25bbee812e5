/*
 * Vertical list of account rows, built from IdentityHolder entries, that fills the identity popup.
 * setAccounts stores the list and calls rebuildIdentities, which discards every row and inflates
 * one per holder. Each row shows a title, an optional subtitle and an icon, which is loaded from a
 * URL through the image cache when there is no drawable. Clicking a row reports its holder to the
 * AccountItemListener, which is read at click time, so the listener may be set before or after the
 * rows are built.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.share.imagecache.DefaultImageCacheLoaderFactory;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.adapter.IdentityHolder;
import com.yahoo.mobile.client.share.sidebar.util.AccountItemListener;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;

/**
 * List of identities that pops up out of the main menu.
 */

public class SidebarIdentityContainer extends LinearLayout {

    private LayoutInflater inflater;
    AccountItemListener accountListener;
    private IImageCacheLoader imageLoader;


    /**
     * Starts empty, so a rebuild before setAccounts produces no rows.
     */
    private ArrayList<IdentityHolder> identities = new ArrayList<IdentityHolder>();

    public SidebarIdentityContainer(Context context) {
        super(context);
        initView();
    }

    public SidebarIdentityContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams( new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(getContext());
        // If the image cache cannot be created, the loader stays null and rows that have only an
        // icon URL get an invisible icon.
        try {
            imageLoader = new DefaultImageCacheLoaderFactory().getImageCacheLoader(getContext());
        } catch (Exception e) {
            imageLoader = null;
        }
    }

    /**
     * Must be called again after the accounts change, because rows are only built here; all old
     * views are removed first, so nothing is duplicated.
     */
    public final void rebuildIdentities() {
        this.removeAllViews();
        if (Util.isEmptyList(this.identities)) {
            return;
        }

        for (final IdentityHolder holder : this.identities) {
            // inflate layout
            View sidebarView;
            // A null subtitle picks the one-row layout; any other value, even an empty string,
            // picks the two-row layout and fills its subtitle.
            if (holder.subtitle == null) {
                sidebarView = inflater.inflate( R.layout.sidebar_identity_popup_one_row, null);
            } else {
                sidebarView = inflater.inflate( R.layout.sidebar_identity_popup_two_row, null);
                TextView itemSub = (TextView) sidebarView.findViewById(R.id.identity_subtitle);
                if (itemSub != null) {
                    itemSub.setText(holder.subtitle);
                }
            }

            // set text
            TextView itemTitle = (TextView) sidebarView.findViewById(R.id.identity_title);
            if (itemTitle != null) {
                itemTitle.setText(holder.title);
                itemTitle.setContentDescription(holder.title);
            }

            // set icon
            final ImageView itemIcon = (ImageView) sidebarView.findViewById(R.id.identity_icon);
            // Icon order is a ready drawable first, then an icon URL when a loader exists, and
            // otherwise an invisible icon that still takes up its space.
            if (itemIcon != null) {
                if (holder.icon != null) {
                    itemIcon.setVisibility(View.VISIBLE);
                    itemIcon.setImageDrawable(holder.icon);
                } else if ((holder.iconUrl != null) && (imageLoader != null)) {
                    itemIcon.setVisibility(View.VISIBLE);
                    // Clears any previous image while the download is in progress.
                    itemIcon.setImageDrawable(null);
                    imageLoader.getDrawable( Uri.parse(holder.iconUrl),
                            new IImageCacheLoader$ILoadListener4() {
                                @Override
                                public void onDrawableLoaded(Drawable drawable) {
                                }
                                @Override
                                public void onLoadFailed(Uri uri, int reason) {
                                }
                                @Override
                                public void onLoadedWithOptions(
                                        Drawable drawable,
                                        Uri uri,
                                        ImageLoadOptions options
                                ) {
                                    // On success the drawable is kept on the holder as well as
                                    // shown; a null result shows the theme's signed-in identity
                                    // drawable instead.
                                    if (drawable != null) {
                                        holder.loadedIcon = drawable;
                                        itemIcon.setImageDrawable(holder.loadedIcon);
                                    } else {
                                        itemIcon.setImageDrawable(
                                                SidebarStyleable.getDrawableAttr(getContext(),
                                                        R.styleable.SidebarTheme_sidebarIdentitySignedIn));
                                    }
                                }
                            });
                } else {
                    itemIcon.setVisibility(View.INVISIBLE);
                }
            }

            // hide the drop down arrow whenever we update
            View dropDown = sidebarView.findViewById(R.id.identity_dropdown);
            if (dropDown != null) {
                dropDown.setVisibility(View.GONE);
            }

            // clicking a row picks its account
            sidebarView.setOnClickListener(new OnClickListener() {
                // Captures the holder of this row, so each click reports its own account.
                public void onClick(View view) {
                    if (accountListener != null) {
                        accountListener.onAccountSelected(holder);
                    }
                }
            });

            addView(sidebarView);
        }

    }

    /**
     * Build the list of available identities
     *
     * @param identities the list of accounts to add
     */
    public void setAccounts(ArrayList<IdentityHolder> identities) {
        // Keeps a reference to the caller's list rather than a copy, so later edits to that list
        // show up on the next rebuild.
        if (identities != null) {
            this.identities = identities;
        } else {
            this.identities.clear();
        }

        // Rebuilds right away so the rows match the new accounts.
        this.rebuildIdentities();
    }

    /**
     * Set the listener for actions on the identity popup
     *
     * @param listener the listener type we're assigning
     */
    public void setAccountListener(AccountItemListener listener) {
        this.accountListener = listener;
    }
}
