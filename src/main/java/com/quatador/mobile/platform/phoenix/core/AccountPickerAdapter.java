/*
 * Backs the account picker list with a header row, one row per account and a trailing add-account
 * row. Accounts are loaded from the auth manager, copied and sorted on every reload. Taps are
 * forwarded to a Callback, which is also told when a reload finds no accounts. Adapter positions
 * are offset by one for the header, so account index i sits at position i + 1.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout for n accounts: position 0 is the header, positions 1 to n are accounts, and position
 * n + 1 is the add-account row. For example, 3 accounts give 5 items.
 */
public class AccountPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  protected static final int TYPE_HEADER_ITEM = 0;
  protected static final int TYPE_ACCOUNT_ITEM = 1;
  protected static final int TYPE_ADD_ACCOUNT_ITEM = 2;

  /**
   * A new list is built on each reload, so lists from earlier reloads are never changed
   * afterwards.
   */
  private List<IAccount> accounts;
  private AuthManager authManager;
  private Callback callback;

  AccountPickerAdapter(@NonNull Callback callback, @NonNull IAuthManager authManager) {
    this.callback = callback;
    // The IAuthManager passed in must actually be an AuthManager, or this cast throws.
    this.authManager = (AuthManager) authManager;
    // Loading here means the callback may see onNoAccountsFound while the adapter is still being
    // constructed.
    reloadAccounts();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_HEADER_ITEM:
        return new HeaderViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_accounts_list_item_header, parent, false));
      case TYPE_ACCOUNT_ITEM:
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_picker_list_item_account, parent, false), callback);
      case TYPE_ADD_ACCOUNT_ITEM:
        return new AddAccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_accounts_list_item_add_account, parent, false), callback);
      default:
        // Only the three TYPE_ constants returned by getItemViewType are expected here.
        throw new IllegalArgumentException("view type not defined");
    }
  }

  private IAccount getAccountAt(int position) {
    // The minus one skips the header row. Position 1 maps to the first sorted account.
    return accounts.get(position - 1);
  }

  @Override
  public int getItemViewType(int position) {
    // With no accounts, position 1 equals accounts.size() + 1, so the list shows just the header
    // and the add-account row.
    if (position == 0) {
      return TYPE_HEADER_ITEM;
    } else if (position == accounts.size() + 1) {
      return TYPE_ADD_ACCOUNT_ITEM;
    } else {
      return TYPE_ACCOUNT_ITEM;
    }
  }

  /**
   * An empty or null result leaves the list empty and notifies the callback. The change is still
   * reported, so the list redraws as header plus add row.
   */
  private void reloadAccounts() {
    List<IAccount> fetchedAccounts = authManager.getAccountInstances();
    accounts = new ArrayList<>();
    if (Util.isEmpty(fetchedAccounts)) {
      callback.onNoAccountsFound();
    } else {
      accounts.addAll(fetchedAccounts);
      // Sorting happens on the copy, never on the list returned by the auth manager.
      AccountUtils.sortAccounts(accounts);
    }
    notifyDataSetChanged();
  }

  /**
   * Returns 0 when the list is empty, so getItemCount never goes below 2.
   */
  public int getAccountCount() {
    if (!Util.isEmpty(accounts)) {
      return accounts.size();
    }
    return 0;
  }

  @Override
  public int getItemCount() {
    return getAccountCount() + 2;   // one header + one add account button
  }

  // called when an account state might have changed
  public void notifyAccountSetChanged() {
    // A full reload, not just a redraw, so removed accounts disappear and an empty set triggers
    // the callback.
    reloadAccounts();
  }

  /**
   * The header is bound once when its holder is created, so it needs nothing here.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof AccountViewHolder) {
      ((AccountViewHolder) holder).bind(getAccountAt(position));
    } else if (holder instanceof AddAccountViewHolder) {
      ((AddAccountViewHolder) holder).bindData();
    }
  }

  /**
   * onAccountSelected receives the adapter position, which includes the header offset, together
   * with the account itself.
   */
  public interface Callback {
    void onAccountSelected(int position, IAccount account);
    void onAddAccount();
    void onNoAccountsFound();
  }

  /**
   * The header text is set in the constructor from the app name and is never rebound.
   */
  static class HeaderViewHolder2 extends RecyclerView.ViewHolder {
    private final TextView headerText;

    HeaderViewHolder2(View itemView) {
      super(itemView);
      this.headerText = itemView.findViewById(R.id.account_manage_accounts_header);
      this.headerText.setText(
              itemView.getResources().getString(
                      R.string.phoenix_manage_accounts_header, AccountUtils.getAppName(itemView.getContext()))
      );
    }
  }

  class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected Callback callback;
    protected Context context;

    private final TextView displayNameView;
    private final TextView usernameView;
    private final ImageView avatarView;
    private View itemRoot;
    /**
     * Holds the account from the latest bind, so a recycled holder reports the account it
     * currently shows.
     */
    private Account account;

    AccountViewHolder(final View itemRoot, final Callback callback) {
      super(itemRoot);
      this.context = itemRoot.getContext();
      this.displayNameView = (TextView) itemRoot.findViewById(R.id.account_display_name);
      this.usernameView = (TextView) itemRoot.findViewById(R.id.account_username);
      this.avatarView = (ImageView) itemRoot.findViewById(R.id.account_profile_image);
      this.callback = callback;
      this.itemRoot = itemRoot;
    }

    /**
     * Set the display name to the full name if it exists, and set the username under
     * it. If full name does not exist, set the username as the display name and set
     * the username container to invisible. This ensures every account has something
     * in the top text view while keeping the layout consistent.
     */
    private void bindNames(IAccount account) {
      String username = account.getUserName();
      String displayName = UIUtils.getAccountDisplayName(account);

      if (Util.isEmpty(displayName)) {
        this.displayNameView.setText(username);
        this.usernameView.setVisibility(View.INVISIBLE);
      } else {
        this.displayNameView.setText(displayName);
        this.usernameView.setText(username);
        this.usernameView.setVisibility(View.VISIBLE);
      }
    }

    /**
     * The account must be an Account instance, because the avatar URI is read through that type.
     */
    public void bind(IAccount account) {
      this.account = (Account) account;
      bindNames(account);

      // The avatar is loaded with the shared network client, not with a client built for each row.
      ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(this.context).getOkHttpClient(), this.context, this.account.getImageUri(), this.avatarView);
      itemRoot.setOnClickListener(this);

      // Gives accessibility services the username followed by the "select account" phrase,
      // separated by a comma.
      String description = account.getUserName() + "," + itemView.getContext().getString(R.string.phoenix_accessibility_select_account);
      itemRoot.setContentDescription(description);
    }

    @Override
    public void onClick(View view) {
      // Taps are ignored while the holder has no adapter position, for example during a layout
      // update.
      if (getAdapterPosition() != RecyclerView.NO_POSITION) {
        callback.onAccountSelected(getAdapterPosition(), account);
      }
    }
  }

  class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Callback callback;
    private View itemView;

    AddAccountViewHolder(final View itemView, Callback callback) {
      super(itemView);
      this.callback = callback;
      this.itemView = itemView;

      // Only in that host package is the button label replaced. Every other app keeps the layout's
      // text.
      if (itemView.getContext().getPackageName().equals("com.yahoo.mobile.client.android.nativemail")) {
        // Tweak button text to add Yahoo prefix.
        ((TextView) this.itemView.findViewById(R.id.phoenix_tv_manage_accounts_add)).setText(R.string.phoenix_manage_accounts_add_yahoo);
      }
    }

    /**
     * setOnClickListener makes the view clickable again, so each rebind undoes the lock set in
     * onClick.
     */
    void bindData() {
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      callback.onAddAccount();
      // Stops repeat taps from launching a second sign-in until the row is rebound.
      itemView.setClickable(false);
    }
  }
}
