/*
 * Binds the search-box layout. Unlike a layout with its own root, it has no parentless inflate:
 * inflate adds the layout's views straight into a required parent, then binds that parent, so
 * getRoot returns the parent. bind requires five children found by id: a SearchBarView, the
 * product search LinearLayout, the hint text, the search icon and the voice-search icon. It throws
 * a NullPointerException naming the first one that is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarView;

public final class StoSearchBoxBinding implements ViewBinding {
  /**
   * Typed as a plain View and never cast, because it is whichever view was passed to bind, such as
   * the parent given to inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SearchBarView chatSearchBox;

  @NonNull
  public final LinearLayout productSearchBox;

  @NonNull
  public final TextView searchHint;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView voiceSearch;

  private StoSearchBoxBinding(@NonNull View rootView, @NonNull SearchBarView chatSearchBox,
      @NonNull LinearLayout productSearchBox, @NonNull TextView searchHint,
      @NonNull ImageView searchIcon, @NonNull ImageView voiceSearch) {
    this.rootView = rootView;
    this.chatSearchBox = chatSearchBox;
    this.productSearchBox = productSearchBox;
    this.searchHint = searchHint;
    this.searchIcon = searchIcon;
    this.voiceSearch = voiceSearch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time. A null parent is rejected here with the message
    // parent, because this inflate has nowhere else to put the views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the views to parent. Its return value is ignored because
    // the holder is built around parent.
    inflater.inflate(R.layout.sto_search_box, parent);
    return bind(parent);
  }

  @NonNull
  public static StoSearchBoxBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // Children are looked up in the order chat_search_box, product_search_box, search_hint,
    // search_icon, voice_search. If both search_hint and voice_search are absent, search_hint is
    // reported.
    missingId: {
      id = R.id.chat_search_box;
      SearchBarView chatSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (chatSearchBox == null) {
        break missingId;
      }

      id = R.id.product_search_box;
      LinearLayout productSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (productSearchBox == null) {
        break missingId;
      }

      id = R.id.search_hint;
      TextView searchHint = ViewBindings.findChildViewById(rootView, id);
      if (searchHint == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.voice_search;
      ImageView voiceSearch = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearch == null) {
        break missingId;
      }

      // No cast is applied, so any View containing the five children is accepted as the root.
      return new StoSearchBoxBinding(rootView, chatSearchBox, productSearchBox, searchHint,
          searchIcon, voiceSearch);
    }
    // Reached only after a break. The message carries the resource name of the id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
