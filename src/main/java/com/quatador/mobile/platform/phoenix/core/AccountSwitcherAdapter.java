/*
 * Drives a RecyclerView list of signed-in accounts, shown either as an account switcher or as a
 * collapsible sidebar. Row types are worked out from the sorted account list plus two arrays of
 * trailing action rows. Those arrays are rebuilt from the persisted current user name and whether
 * the account key feature is available. onAttachedToRecyclerView must run first: it captures the
 * application context that every current-user lookup and action-row string needs, then sorts and
 * builds the row arrays. Row holders report taps through a weakly held listener. Picking an
 * inactive account first disassociates notifications from the stored account, then persists the
 * new current user and re-sorts.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * getItemCount and getItemViewType both pick one of three layouts: sign-in only, collapsed (fixed
 * rows from collapsedItemTypes), or expanded (one row per account followed by expandedItemTypes).
 */
public class AccountSwitcherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static String TAG = "AccountSwitcherAdapter";
    // View types: 1 active account, 2 manage accounts, 3 inactive account, 4 account key, 5 sign in
    private final static int[] signInOnlyTypes = {5};
    public enum AdapterType {ACCOUNT_SWITCHER, ACCOUNT_SIDEBAR_FRAGMENT}
    /**
     * After attach this holds a sorted copy with the current account first; the list passed to the
     * constructor is not reordered.
     */
    private List<IAccount> accounts;
    /**
     * Application context taken from the RecyclerView on attach; null until then, so current-user
     * lookups and holder construction depend on attach having happened.
     */
    private Context context;
    /**
     * Held weakly so the adapter does not keep the listener alive; click handlers must check both
     * the reference and get() for null.
     */
    WeakReference<AccountSwitcherAdaptorListener> listener;
    /**
     * Applied to the check mark and arrow of the active row on each bind; the switcher shows the
     * check mark, the sidebar shows the arrow.
     */
    private int checkMarkVisibility;
    private int arrowVisibility;
    /**
     * Always true in switcher mode after attach; in the sidebar it is flipped by arrow or row taps
     * on the active account.
     */
    private boolean expanded;
    private AdapterType adapterType;
    /**
     * Rows of the collapsed sidebar: the active account, plus the account key row unless it is
     * disabled.
     */
    private int[] collapsedItemTypes;
    /**
     * Action rows appended after every account row when expanded: manage accounts, plus account
     * key only when the current account is present and the key is available.
     */
    private int[] expandedItemTypes;
    /**
     * Sorting and row arrays are deferred to onAttachedToRecyclerView because they need the
     * context set there.
     */
    AccountSwitcherAdapter(List<IAccount> accounts, AdapterType adapterType) {
        this.accounts = accounts;
        this.adapterType = adapterType;
    }

    /**
     * Orders null user names before non-null ones, then compares case-insensitively, so "alice"
     * comes before "Bob".
     */
    private int compareByUserName(IAccount lhs, IAccount rhs) {

        if (lhs.getUserName() == null && rhs.getUserName() != null) {

            return -1;

        } else if (lhs.getUserName() != null && rhs.getUserName() == null) {

            return 1;

        } else if (lhs.getUserName() == null && rhs.getUserName() == null) {

            return 0;

        }

        return lhs.getUserName().compareToIgnoreCase(rhs.getUserName());

    }

    /**
     * Determine if account is set to current in persisted storage
     *
     * @param account the account to check
     * @return boolean where true means that account matches the current user
     */
    private boolean isCurrentAccount(@NonNull IAccount account) {

        // An unset current user matches no account, so with no stored name nothing sorts to the
        // front.
        String currentUser = getCurrentUserName();
        if(currentUser == null) {

            return false;

        }

        return currentUser.equalsIgnoreCase(account.getUserName());

    }

    /**
     * True when no name is stored or when the account AuthManager returns for that name is not in
     * the list, for example after it was removed.
     */
    private boolean isCurrentAccountMissing() {

        return getCurrentUserName() == null || !containsCurrentAccount(accounts);

    }

    /**
     * Puts the current account first and orders the rest by name; with current "bob" and ["Carl",
     * "alice", "bob"] the result is ["bob", "alice", "Carl"].
     */
    private int compareWithCurrentAccount(IAccount lhs, IAccount rhs) {

        if (isCurrentAccount(lhs)) {

            return -1;

        } else if (isCurrentAccount(rhs)) {

            return 1;

        } else {

            return compareByUserName(lhs, rhs);

        }

    }

    /**
     * Maps expanded positions: positions below the account count are account rows, later ones
     * index into expandedItemTypes.
     */
    private int getAccountItemViewType(int pos) {

        if(pos < accounts.size()) {

            String currentUser = accounts.get(pos).getUserName();

            // Example: with current user "Bob", a row named "bob" gets type 1 and every other
            // account gets 3; an empty name is always 3.
            return  !TextUtils.isEmpty(currentUser) && currentUser.equalsIgnoreCase(getCurrentUserName()) ? 1 : 3;

        }

        // With 3 accounts and expandedItemTypes {2, 4}, position 3 gives 2 and position 4 gives 4.
        return expandedItemTypes[pos - accounts.size()];

    }


    // RecyclerView Functions
    @Override
    public int getItemViewType(int position) {

        // Must agree with getItemCount's condition; in the sign-in-only case the count is 1, so
        // position is always 0 here.
        if(accounts.isEmpty() || AdapterType.ACCOUNT_SIDEBAR_FRAGMENT == adapterType && isCurrentAccountMissing()) {

            return signInOnlyTypes[position];

        }

        // Collapsed rows come straight from collapsedItemTypes, so row 0 is always the active
        // account type.
        return expanded ? getAccountItemViewType(position) : collapsedItemTypes[position];

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Types 2 and 4 inflate the same action item layout; the holder constructors fill in the
        // title and icon that tell them apart.
        switch(viewType) {

            case 1 : // active account

                view = inflater.inflate(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT ? com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_active : com.quatador.mobile.switcher.R.layout.phoenix_viewholder_active, parent, false);

                viewHolder = new ActiveAccountViewHolder(view);

                break;

            case 4 : // account key

                view = inflater.inflate(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT ? com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_action_item : com.quatador.mobile.switcher.R.layout.phoenix_viewholder_action_item, parent, false);

                viewHolder  = new AccountKeyViewHolder(view);

                break;

            case 3 : // inactive account

                view = inflater.inflate(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT ? com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_inactive : com.quatador.mobile.switcher.R.layout.phoenix_viewholder_inactive, parent, false);

                viewHolder = new InactiveAccountViewHolder(view);

                break;

            case 2 : // manage accounts

                view = inflater.inflate(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT ? com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_action_item : com.quatador.mobile.switcher.R.layout.phoenix_viewholder_action_item, parent, false);

                viewHolder  = new ManageAccountsViewHolder(view);

                break;

            case 5 : // sign in

                view = inflater.inflate(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT ? com.quatador.mobile.switcher.R.layout.phoenix_sidebar_viewholder_signin : com.quatador.mobile.switcher.R.layout.phoenix_viewholder_signin, parent, false);

                viewHolder  = new SignInViewHolder(view);

                break;

            default :

                // Reached only if getItemViewType returns a value outside 1 to 5.
                throw new IllegalArgumentException("Invalid View Type");

        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the type the holder was created for; manage accounts and sign in rows have
        // no per-position data and fall through.
        switch (holder.getItemViewType()) {

            case 3:

                InactiveAccountViewHolder inHolder = (InactiveAccountViewHolder) holder;
                inHolder.bind(accounts.get(position));
                break;

            case 1:

                ActiveAccountViewHolder activeHolder = (ActiveAccountViewHolder) holder;
                activeHolder.bind(accounts.get(position));

                break;

            case 4:

                AccountKeyViewHolder akHolder = (AccountKeyViewHolder) holder;
                // The account key row always acts on the first account, which after sorting is the
                // current one when it is in the list.
                akHolder.setAccount(accounts.get(0));
                break;

            default:

                break;

        }

    }

    @Override
    public int getItemCount() {

        // Example: a sidebar whose stored user was removed from the list shows only the sign-in
        // row, even though other accounts exist.
        if(accounts.isEmpty() || (adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT && isCurrentAccountMissing())) {

            return signInOnlyTypes.length;

        }

        // With 3 accounts and both action rows, expanded gives 3 + 2 = 5 rows; collapsed gives 1
        // or 2.
        return expanded ? accounts.size() + expandedItemTypes.length : collapsedItemTypes.length;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
        // Must be set before sorting and building the row arrays, since both read the current user
        // through this context.
        context = recyclerView.getContext().getApplicationContext();
        // Replaces the list with a sorted copy so the current account lands at position 0.
        accounts = sortAccounts(accounts);
        updateCollapsedItemTypes();
        updateExpandedItemTypes();
        // Switcher mode starts expanded with no arrow; the sidebar starts collapsed and lets the
        // arrow toggle it.
        if(adapterType == AdapterType.ACCOUNT_SWITCHER) {

            expanded = true;
            arrowVisibility = View.GONE;
            checkMarkVisibility = View.VISIBLE;

        } else {

            expanded = false;
            arrowVisibility = View.VISIBLE;
            checkMarkVisibility = View.GONE;

        }

    }

    /**
     * Get current user name from persisted storage
     */
    String getCurrentUserName() {

        // Reads the persisted current user name through the adapter's application context.
        return CurrentAccount.get(context);

    }

    @VisibleForTesting
    List<IAccount> sortAccounts(List<IAccount> accounts) {

        // Copies first, so the caller's list is never reordered.
        List<IAccount> newList = new ArrayList(accounts);

        if(accounts.size() > 0) {

            Collections.sort(newList, (lhs, rhs) -> compareWithCurrentAccount(lhs, rhs));

        }

        return newList;
    }

    /**
     * Determine if current account in persisted storage is also in passed set of accounts
     *
     * @param accounts the set to check
     * @return boolean where true means current account is in set
     */
    boolean containsCurrentAccount(final List<IAccount> accounts) {

        // Looks up the stored user's account and tests membership; a null name still reaches
        // getAccount.
        IAccount currentAccount = AuthManager.getInstance(context).getAccount(getCurrentUserName());

        return accounts.contains(currentAccount);

    }

    /**
     * Determine via ClassPresenceChecker whether the account key item is left out of the list
     *
     * @return boolean where true means the account key item should not be shown
     */
    boolean isSignInDisabled() {

        // When this is true, the account key row is dropped from both the collapsed and the
        // expanded rows.
        return !GlobalUtils.DependencyUtils.isAccountKeyAvailable();

    }

    @VisibleForTesting
    void updateCollapsedItemTypes() {


        // Collapsed row 0 is the active account; the key row follows only when it is enabled.
        if(isSignInDisabled()) {

            collapsedItemTypes = new int[]{1};

        } else {

            collapsedItemTypes = new int[]{1, 4};

        }

    }

    @VisibleForTesting
    void updateExpandedItemTypes() {

        // Without a current account in the list, only manage accounts is appended.
        if(isCurrentAccountMissing() || isSignInDisabled()) {

            expandedItemTypes = new int[]{2};

        } else {

            expandedItemTypes = new int[]{2, 4};

        }

    }

    /**
     * Only flips the flag; callers must call notifyDataSetChanged so the row count and types are
     * re-read.
     */
    void toggleExpanded() {

        expanded = !expanded;

    }

    void updateAccounts(List<IAccount> accounts) {

        // Recomputes the expanded action rows because the current account may have joined or left
        // the list; collapsed rows depend only on key availability and stay unchanged.
        this.accounts = sortAccounts(accounts);
        updateExpandedItemTypes();
        notifyDataSetChanged();

    }

    void setListener(AccountSwitcherAdaptorListener listener) {

        // Replaces any earlier listener; the adapter holds only a weak reference to it.
        this.listener = new WeakReference<>(listener);

    }


    ////////////////////////
    ///// ViewHolders /////
    //////////////////////
    class ActiveAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Holder for the current account row; the check mark, arrow and alert icon share the row
         * and the names layout is placed before whichever one is showing.
         */
        final TextView infoText;
        final TextView emailText;
        final ImageView alertIcon;
        final ImageView checkMark;
        final ImageView arrow;
        final View bottomDivider;
        private View rootView;
        private final TextView nameText;
        private final ImageView profileImage;
        @VisibleForTesting
        IAccount account;
        /**
         * Weak so the holder does not keep an Activity context alive; bind quits quietly once it
         * has been cleared.
         */
        WeakReference<Context> contextRef;
        private LinearLayout namesLayout;
        /**
         * Created lazily and reused across binds, with only its value range changed.
         */
        private ObjectAnimator arrowAnimator;

        ActiveAccountViewHolder(View view) {

            super(view);
            contextRef = new WeakReference<>(view.getContext());
            this.nameText = view.findViewById(com.quatador.mobile.switcher.R.id.account_name);
            this.emailText = view.findViewById(com.quatador.mobile.switcher.R.id.account_email);
            this.profileImage = view.findViewById(com.quatador.mobile.switcher.R.id.account_profile_image);
            this.checkMark = view.findViewById(com.quatador.mobile.switcher.R.id.account_check_mark);
            this.arrow = view.findViewById(com.quatador.mobile.switcher.R.id.account_arrow);
            this.rootView = view;
            this.infoText = view.findViewById(com.quatador.mobile.switcher.R.id.account_info);
            this.alertIcon = view.findViewById(com.quatador.mobile.switcher.R.id.account_alert);
            this.namesLayout = view.findViewById(com.quatador.mobile.switcher.R.id.account_names);
            this.infoText.setOnClickListener(this);
            this.bottomDivider = view.findViewById(com.quatador.mobile.switcher.R.id.viewholder_bottom_divider);

        }

        /**
         * Rotates the arrow by 180 degrees over 200 ms; after a toggle to expanded it goes from 0
         * to 180, after a toggle to collapsed from 180 to 360, which looks the same as 0.
         */
        private void animateArrow() {

            // Set the arrow direction based on expanded
            float startVal = expanded ? 0f : 180f;

            // Reuse keeps a single animator per holder instead of one per bind.
            if(null == arrowAnimator) {

                arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", startVal, startVal + 180f);
                arrowAnimator.setDuration(200);

            } else {

                arrowAnimator.setFloatValues(startVal, startVal + 180f);

            }

            arrowAnimator.start();

        }

        /**
         * Set profile names based on availability
         */
        private void bindNames(IAccount account) {

            // Prefers the display name, then the nickname, then the user name; in the last case
            // the second line is INVISIBLE, so it still keeps its space in the layout.
            String profileId = account.getUserName();
            String displayName = account.getDisplayName();
            String nickname = account.getNickname();

            emailText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(displayName)) {

                nameText.setText(displayName);
                emailText.setText(profileId);

            } else if (!TextUtils.isEmpty(nickname)){

                nameText.setText(nickname);
                emailText.setText(profileId);

            } else {

                nameText.setText(profileId);
                emailText.setVisibility(View.INVISIBLE);

            }

        }

        /**
         * Flips the expanded state, redraws every row so the count changes, then animates the
         * arrow to match.
         */
        private void onArrowClicked() {

            toggleExpanded();
            notifyDataSetChanged();
            animateArrow();

        }

        void bind(IAccount account) {

            // Validate the account and the user name

            if(account == null || TextUtils.isEmpty(account.getUserName()) || contextRef.get() == null) {

                return;

            }

            // Early return on missing data leaves whatever the recycled holder showed before.
            this.checkMark.setVisibility(checkMarkVisibility);
            this.arrow.setVisibility(arrowVisibility);
            this.arrow.setOnClickListener(this);

            this.account = account;
            bindNames(account);
            // Loads the profile image with the account network client, using the holder's own
            // context.
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(contextRef.get()).getOkHttpClient(), contextRef.get(), this.account.getImageUri(), this.profileImage);

            // The names layout is anchored with START_OF so its text ends before the visible
            // trailing icon.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)namesLayout.getLayoutParams();
            rootView.setOnClickListener(this);

            rootView.setContentDescription(account.getUserName() + "," + itemView.getContext().getString(R.string.phoenix_accessibility_select_account));

            // Runs on every bind, so each rebind after a toggle also plays the arrow rotation.
            animateArrow();

            // An inactive account shows the alert icon and anchors the names to it; otherwise they
            // are anchored to the arrow in the sidebar or the check mark in the switcher.
            if (!account.isActive()) {

                this.alertIcon.setVisibility(View.VISIBLE);

                layoutParams.addRule(RelativeLayout.START_OF,com.quatador.mobile.switcher.R.id.account_alert);

            } else {

                if(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT) {

                    this.alertIcon.setVisibility(View.GONE);
                    layoutParams.addRule(RelativeLayout.START_OF,com.quatador.mobile.switcher.R.id.account_arrow);

                } else {

                    this.alertIcon.setVisibility(View.GONE);
                    layoutParams.addRule(RelativeLayout.START_OF,com.quatador.mobile.switcher.R.id.account_check_mark);

                }

            }

            this.alertIcon.setOnClickListener(this);

        }

        /**
         * onClick Handler
         */
        @Override
        public void onClick(View view) {

            // The arrow is tested before the active check, so an inactive account can still expand
            // or collapse the sidebar.
            if (view == arrow) {

                onArrowClicked();
                return;

            } else if (!account.isActive()) {

                // An inactive account reports any other tap as invalid, by user name.
                listener.get().onTapInvalidAccount(account.getUserName());
                return;

            } else if(view == infoText) {

                listener.get().onTapAccountInfo(this.account);
                return;

            }

            // user has tapped on the row - treat it like arrow click if side fragment
            if(adapterType == AdapterType.ACCOUNT_SIDEBAR_FRAGMENT && view == rootView) {

                // In switcher mode a tap on the active row does nothing, since that account is
                // already selected.
                onArrowClicked();

            }

        }

    }

    /**
     * Holder for non-current accounts; tapping one switches the current account, and it shares the
     * name and image binding rules of the active row.
     */
    class InactiveAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameText;
        final TextView emailText;
        private final ImageView profileImage;
        final ImageView alertIcon;
        final View bottomDivider;
        @VisibleForTesting
        IAccount account;
        WeakReference<Context> contextRef;
        private LinearLayout namesLayout;
        private View rootView;

        /**
         * Unlike the active row, it has no arrow or check mark and no info text listener.
         */
        InactiveAccountViewHolder(View view) {
            super(view);
            this.contextRef = new WeakReference<>(view.getContext());
            this.nameText = view.findViewById(com.quatador.mobile.switcher.R.id.account_name);
            this.emailText = view.findViewById(com.quatador.mobile.switcher.R.id.account_email);
            this.profileImage = view.findViewById(com.quatador.mobile.switcher.R.id.account_profile_image);
            this.alertIcon = view.findViewById(com.quatador.mobile.switcher.R.id.account_alert);
            this.namesLayout = view.findViewById(com.quatador.mobile.switcher.R.id.account_names);
            this.rootView = view;
            this.bottomDivider = view.findViewById(com.quatador.mobile.switcher.R.id.viewholder_bottom_divider);

        }

        /**
         * Same validation as the active row; on early return the previous bound account and
         * listeners remain.
         */
        void bind(IAccount account) {

            // Validate the account and the user name

            if(account == null || TextUtils.isEmpty(account.getUserName()) || this.contextRef.get() == null) {

                return;

            }

            this.account = account;
            bindNames(this.account);
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(this.contextRef.get()).getOkHttpClient(), this.contextRef.get(), this.account.getImageUri(), this.profileImage);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)namesLayout.getLayoutParams();
            rootView.setOnClickListener(this);

            rootView.setContentDescription(account.getUserName() + "," + itemView.getContext().getString(R.string.phoenix_accessibility_select_account));

            if (!account.isActive()) {

                alertIcon.setVisibility(View.VISIBLE);

                layoutParams.addRule(RelativeLayout.START_OF,com.quatador.mobile.switcher.R.id.account_alert);

            } else {

                alertIcon.setVisibility(View.GONE);
                // Active accounts have no alert icon, so the names are aligned to the end of the
                // row holder instead.
                layoutParams.addRule(RelativeLayout.ALIGN_END,com.quatador.mobile.switcher.R.id.inactive_account_holder);

            }

            alertIcon.setOnClickListener(this);

        }

        /**
         * Set profile names based on availability
         *
         * @param account the IAccount to read names from
         */
        private void bindNames(IAccount account) {

            String profileId = account.getUserName();
            String displayName = account.getDisplayName();
            String nickname = account.getNickname();

            emailText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(displayName)) {

                nameText.setText(displayName);
                emailText.setText(profileId);

            } else if (!TextUtils.isEmpty(nickname)){

                nameText.setText(nickname);
                emailText.setText(profileId);

            } else {

                nameText.setText(profileId);
                emailText.setVisibility(View.INVISIBLE);

            }

        }

        /**
         * Persist the current account, reorder the accounts display and notify the data set changes
         *
         * @param view the view whose context is used for current account storage
         */
        private void selectAccount(View view, int pos, IAccount iAccount) {

            // Runs on the main thread by way of postSelectAccount.
            AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_account_picked", null);

            // The username is read from the picked account, not from the list at pos, so a list
            // change after the tap does not matter. updateAccounts then re-sorts, which moves the
            // picked account to position 0 and recomputes the action rows.
            CurrentAccount.set(view.getContext(), iAccount.getUserName());

            updateAccounts(accounts);

            if(null != listener && null != listener.get()) {

                listener.get().onTapAccount(iAccount);

            }

        }

        private void postSelectAccount(View view, int pos, IAccount iAccount) {

            // Posting to the main looper makes the adapter update and notifyDataSetChanged run on
            // the main thread whatever thread calls this.
            new Handler(Looper.getMainLooper()).post(() -> selectAccount(view, pos, iAccount));

        }

        private void dismissProgress() {

            if(null != listener && null != listener.get()) {

                listener.get().dismissProgressDialog();

            }

        }

        private void showProgress() {

            if(null != listener && null != listener.get()) {

                listener.get().showProgressDialog();

            }

        }

        /**
         * Static forwarders that the disassociate callback calls with this holder.
         */
        static void dismissProgressOf(InactiveAccountViewHolder viewHolder) {

            viewHolder.dismissProgress();

        }

        static void selectAfterDisassociate(InactiveAccountViewHolder viewHolder, View view, int pos, IAccount iAccount) {

            viewHolder.postSelectAccount(view, pos, iAccount);

        }

        /**
         * Retrieve account from storage based on user name
         * @return Account or null
         */
        @VisibleForTesting
        Account getAccountFromStorage() {

            // Returns the account for the stored current user name, or null when no name is
            // stored.
            final String userName = getStoredUserName();

            if(!TextUtils.isEmpty(userName)) {

                return (Account) AuthManager.getInstance(context).getAccount(userName);

            }

            return null;

        }

        /**
         * getter for stored current user name
         * @return String user name
         */
        @VisibleForTesting
        String getStoredUserName() {

            // Reads the name through the adapter's application context, not the holder's.
            return AccountUtils.getCurrentAccountName(AccountSwitcherAdapter.this.context);

        }

        /**
         * onClick Handler
         */
        @Override
        public void onClick(View view) {

            // NO_POSITION means the holder is no longer tied to a row, so a tap there does not
            // switch.
            int pos = getAdapterPosition();

            if (!account.isActive()) {

                listener.get().onTapInvalidAccount(account.getUserName());
                return;

            }

            // Inactive accounts were already handled above, so this path handles active accounts
            // only.
            if (pos != RecyclerView.NO_POSITION) {

                // Switching needs the network, so a disconnected device gets an error dialog and
                // no change.
                if (!AccountNetworkAPI.isNetworkConnected(view.getContext())) {

                    AccountMessenger.showErrorDialog(view.getContext(),
                            view.getContext().getString(R.string.phoenix_unable_to_use_this_account),
                            view.getContext().getString(R.string.phoenix_no_internet_connection_and_try_again));

                    return;

                }

                // The stored account is the one being switched away from; its notifications are
                // disassociated before the switch.
                Account storedAccount = getAccountFromStorage();

                if (storedAccount != null) {

                    final int position = pos;
                    GlobalUtils.Log.log("DISASSOCIATE", "In Switcher: " + storedAccount.getUserName());
                    // Progress shows until the disassociate callback dismisses it on either
                    // outcome.
                    showProgress();
                    // The switch runs only from these callbacks, so the current account does not
                    // change while the request is pending.
                    storedAccount.disassociateNotifications(view.getContext(), new OnDisassociateCompleteListener() {

                        private static void showTryAgainError(View view) {

                            AccountMessenger.showErrorDialog(view.getContext(),
                                    view.getContext().getString(R.string.phoenix_unable_to_use_this_account),
                                    view.getContext().getString(R.string.phoenix_try_again_error));

                        }

                        @Override
                        public void onSuccess() {

                            dismissProgressOf(InactiveAccountViewHolder.this);
                            selectAfterDisassociate(InactiveAccountViewHolder.this, view, position, account);

                        }

                        @Override
                        public void onError(int errorCode) {

                            dismissProgressOf(InactiveAccountViewHolder.this);

                            // A 401 or 403 still switches accounts; any other error code keeps the
                            // current one and shows a retry dialog.
                            if (errorCode == 401 || errorCode == 403) {

                                selectAfterDisassociate(InactiveAccountViewHolder.this, view, position, account);

                            } else {

                                // The dialog is posted to the main looper so it is shown on the UI
                                // thread.
                                new Handler(Looper.getMainLooper()).post(() -> showTryAgainError(view));

                            }

                        }

                    });

                } else {

                    // With no stored account there is nothing to disassociate, so the switch goes
                    // ahead at once.
                    postSelectAccount(view, pos, account);

                }

            }

        }

    }

    /**
     * Holder for the account key action row; it acts on whatever account onBindViewHolder gave it.
     */
    class AccountKeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IAccount account;

        /**
         * Reads its title from the adapter's application context, so it must be created after
         * attach.
         */
        AccountKeyViewHolder(View view) {

            super(view);
            TextView titleText = view.findViewById(com.quatador.mobile.switcher.R.id.yahoo_account_txt_menu_item);
            titleText.setText(context.getString(com.quatador.mobile.switcher.R.string.phoenix_account_key));
            ImageView imgIcon = view.findViewById(com.quatador.mobile.switcher.R.id.yahoo_account_img_icon);
            imgIcon.setImageResource(R.drawable.phoenix_account_key_icon);
            view.setOnClickListener(this);
            int dividerColor = UIUtils.AttributeUtils.resolveThemeAttribute(imgIcon.getContext(), R.attr.phoenixSwitcherDividerColor).data;
            View bottomDivider = view.findViewById(com.quatador.mobile.switcher.R.id.yahoo_account_divider_bottom);

            // The switcher hides the bottom divider; the sidebar tints it with the theme's divider
            // color.
            if(adapterType == AdapterType.ACCOUNT_SWITCHER) {

                bottomDivider.setVisibility(View.GONE);

            } else {

                bottomDivider.getBackground().setColorFilter(dividerColor, PorterDuff.Mode.SRC_ATOP);

            }

        }

        /**
         * Called on each bind with the first account in the list.
         */
        void setAccount(IAccount account) {

            this.account = account;

        }

        @Override
        public void onClick(View view) {

            if(null != listener && null != listener.get()) {

                // An inactive account is reported as invalid instead of opening the account key.
                if (!this.account.isActive()) {

                    listener.get().onTapInvalidAccount(this.account.getUserName());

                } else {

                    listener.get().onTapAccountKey(this.account);

                }

            }

        }

    }

    /**
     * Holder for the manage accounts row; its divider is always tinted, whatever the adapter type.
     */
    class ManageAccountsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ManageAccountsViewHolder(View view) {
            super(view);
            TextView titleText = view.findViewById(com.quatador.mobile.switcher.R.id.yahoo_account_txt_menu_item);
            titleText.setText(context.getString(com.quatador.mobile.switcher.R.string.phoenix_manage_accounts));
            ImageView imgIcon = view.findViewById(com.quatador.mobile.switcher.R.id.yahoo_account_img_icon);
            imgIcon.setImageResource(R.drawable.phoenix_manage_account_icon);
            view.setOnClickListener(this);
            int dividerColor = UIUtils.AttributeUtils.resolveThemeAttribute(imgIcon.getContext(), R.attr.phoenixSwitcherDividerColor).data;
            View bottomDivider = view.findViewById(com.quatador.mobile.switcher.R.id.yahoo_account_divider_bottom);
            bottomDivider.getBackground().setColorFilter(dividerColor, PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void onClick(View view) {
            if(null != listener && null != listener.get()) {
                // Nothing happens when no listener is set or it has been collected.
                listener.get().onTapManageAccount();
            }
        }
    }

    /**
     * Holder for the single row shown when there are no accounts, or when the sidebar's current
     * account is missing.
     */
    class SignInViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView signInText;
        private final View signInSignUpView;

        SignInViewHolder(View view) {

            super(view);

            this.signInSignUpView = view.findViewById(com.quatador.mobile.switcher.R.id.account_sign_in_sign_up);
            this.signInText = view.findViewById(com.quatador.mobile.switcher.R.id.account_sign_in);

            // Like the other action rows, uses the adapter's application context, so it must be
            // created after attach.
            String signInStr = context.getString(com.quatador.mobile.switcher.R.string.phoenix_sign_in);

            // Non-breaking spaces keep the sign up label on one line
            String signUpStr = context.getString(com.quatador.mobile.switcher.R.string.phoenix_sign_up).trim().replaceAll("\\s", "\u00A0");

            this.signInText.setText(String.format("%1$s / %2$s", signInStr, signUpStr));
            // The spoken description joins the labels with a space instead of the slash.
            this.signInText.setContentDescription(signInStr + " " + signUpStr);

            // The click listener goes on the inner sign-in view, not on the whole row.
            this.signInSignUpView.setOnClickListener(this);

            this.signInSignUpView.setBackgroundResource(R.drawable.phoenix_sidebar_ripple);

        }

        @Override
        public void onClick(View v) {

            // Forwards the tap only while the weakly held listener is still alive.
            if(null != listener && null != listener.get()) {

                listener.get().onTapSignIn();

            }

        }
    }

}
