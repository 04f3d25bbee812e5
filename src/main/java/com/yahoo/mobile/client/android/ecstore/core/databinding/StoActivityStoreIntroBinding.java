/*
 * Holds typed references to the views of the sto_activity_store_intro layout under a
 * ConstraintLayout root. The layout's views include a scroll view, header images and texts, a
 * button, a bottom bar, a loading ViewStub, and fourteen pairs of a TextView with a RecyclerView.
 * The inflate methods build the tree and hand its root to bind. bind locates all thirty-six child
 * views by id, one after another, and returns a single immutable instance only when every one is
 * present. Otherwise it throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityStoreIntroBinding implements ViewBinding {
  /**
   * Root ConstraintLayout; it is the only view not located by id, and is taken by casting the view
   * passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  /**
   * famousStoreCategory and famousStoreList form a TextView and RecyclerView pair shaped like the
   * numbered pairs below.
   */
  @NonNull
  public final TextView famousStoreCategory;

  @NonNull
  public final RecyclerView famousStoreList;

  /**
   * Holds the ViewStub itself, not whatever it later inflates; since a ViewStub removes itself
   * from its parent when inflated, bind has to run while the stub is still in the tree, as it does
   * on a layout fresh from inflate.
   */
  @NonNull
  public final ViewStub loadingViewstub;

  /**
   * Thirteen numbered pairs follow, s01 through s13, each a TextView and a RecyclerView whose ids
   * carry the same number; adding a pair means a new field, constructor parameter, assignment and
   * lookup, all kept in step.
   */
  @NonNull
  public final TextView s01Category;

  @NonNull
  public final RecyclerView s01List;

  @NonNull
  public final TextView s02Category;

  @NonNull
  public final RecyclerView s02List;

  @NonNull
  public final TextView s03Category;

  @NonNull
  public final RecyclerView s03List;

  @NonNull
  public final TextView s04Category;

  @NonNull
  public final RecyclerView s04List;

  @NonNull
  public final TextView s05Category;

  @NonNull
  public final RecyclerView s05List;

  @NonNull
  public final TextView s06Category;

  @NonNull
  public final RecyclerView s06List;

  @NonNull
  public final TextView s07Category;

  @NonNull
  public final RecyclerView s07List;

  @NonNull
  public final TextView s08Category;

  @NonNull
  public final RecyclerView s08List;

  @NonNull
  public final TextView s09Category;

  @NonNull
  public final RecyclerView s09List;

  @NonNull
  public final TextView s10Category;

  @NonNull
  public final RecyclerView s10List;

  @NonNull
  public final TextView s11Category;

  @NonNull
  public final RecyclerView s11List;

  @NonNull
  public final TextView s12Category;

  @NonNull
  public final RecyclerView s12List;

  @NonNull
  public final TextView s13Category;

  @NonNull
  public final RecyclerView s13List;

  @NonNull
  public final MaterialButton startButton;

  @NonNull
  public final TextView storeIntroDesc;

  @NonNull
  public final ImageView storeIntroHeaderBackgroundImage;

  @NonNull
  public final ImageView storeIntroIcon;

  @NonNull
  public final ScrollView storeIntroScrollView;

  @NonNull
  public final TextView storeIntroTitle;

  /**
   * The constructor is private, so instances come only from bind, which passes it no nulls. Many
   * parameters share a type, so the parameter order must match the argument order in bind's
   * constructor call, because a swap would still compile and silently cross the fields.
   */
  private StoActivityStoreIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomBar, @NonNull TextView famousStoreCategory,
      @NonNull RecyclerView famousStoreList, @NonNull ViewStub loadingViewstub,
      @NonNull TextView s01Category, @NonNull RecyclerView s01List, @NonNull TextView s02Category,
      @NonNull RecyclerView s02List, @NonNull TextView s03Category, @NonNull RecyclerView s03List,
      @NonNull TextView s04Category, @NonNull RecyclerView s04List, @NonNull TextView s05Category,
      @NonNull RecyclerView s05List, @NonNull TextView s06Category, @NonNull RecyclerView s06List,
      @NonNull TextView s07Category, @NonNull RecyclerView s07List, @NonNull TextView s08Category,
      @NonNull RecyclerView s08List, @NonNull TextView s09Category, @NonNull RecyclerView s09List,
      @NonNull TextView s10Category, @NonNull RecyclerView s10List, @NonNull TextView s11Category,
      @NonNull RecyclerView s11List, @NonNull TextView s12Category, @NonNull RecyclerView s12List,
      @NonNull TextView s13Category, @NonNull RecyclerView s13List,
      @NonNull MaterialButton startButton, @NonNull TextView storeIntroDesc,
      @NonNull ImageView storeIntroHeaderBackgroundImage, @NonNull ImageView storeIntroIcon,
      @NonNull ScrollView storeIntroScrollView, @NonNull TextView storeIntroTitle) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.famousStoreCategory = famousStoreCategory;
    this.famousStoreList = famousStoreList;
    this.loadingViewstub = loadingViewstub;
    this.s01Category = s01Category;
    this.s01List = s01List;
    this.s02Category = s02Category;
    this.s02List = s02List;
    this.s03Category = s03Category;
    this.s03List = s03List;
    this.s04Category = s04Category;
    this.s04List = s04List;
    this.s05Category = s05Category;
    this.s05List = s05List;
    this.s06Category = s06Category;
    this.s06List = s06List;
    this.s07Category = s07Category;
    this.s07List = s07List;
    this.s08Category = s08Category;
    this.s08List = s08List;
    this.s09Category = s09Category;
    this.s09List = s09List;
    this.s10Category = s10Category;
    this.s10List = s10List;
    this.s11Category = s11Category;
    this.s11List = s11List;
    this.s12Category = s12Category;
    this.s12List = s12List;
    this.s13Category = s13Category;
    this.s13List = s13List;
    this.startButton = startButton;
    this.storeIntroDesc = storeIntroDesc;
    this.storeIntroHeaderBackgroundImage = storeIntroHeaderBackgroundImage;
    this.storeIntroIcon = storeIntroIcon;
    this.storeIntroScrollView = storeIntroScrollView;
    this.storeIntroTitle = storeIntroTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, typed narrowly so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static StoActivityStoreIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes get no parent to build params from, and
    // the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityStoreIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params for the root, because attaching
    // is done by the explicit addView below.
    View root = inflater.inflate(R.layout.sto_activity_store_intro, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is always run on the freshly inflated root, so every view, including the ViewStub, is
    // still in place when it is searched for.
    return bind(root);
  }

  /**
   * rootView must be this layout's root, or at least a ConstraintLayout whose descendants carry
   * all thirty-six ids; the lookups search the views beneath rootView.
   */
  @NonNull
  public static StoActivityStoreIntroBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookups follow alphabetical order of the ids, not screen position, and each step sets id
    // before searching, so a break leaves id naming the failed view. For example, with
    // s05_category present but s05_list absent, thirteen lookups succeed and the fourteenth fails.
    // The remaining twenty-two are then never searched, and the exception names s05_list.
    missingId: {
      id = R.id.bottom_bar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.famous_store_category;
      TextView famousStoreCategory = ViewBindings.findChildViewById(rootView, id);
      if (famousStoreCategory == null) {
        break missingId;
      }

      id = R.id.famous_store_list;
      RecyclerView famousStoreList = ViewBindings.findChildViewById(rootView, id);
      if (famousStoreList == null) {
        break missingId;
      }

      id = R.id.loading_viewstub;
      ViewStub loadingViewstub = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewstub == null) {
        break missingId;
      }

      // The numbered pairs are checked category first, then list, for s01 up to s13 in turn.
      id = R.id.s01_category;
      TextView s01Category = ViewBindings.findChildViewById(rootView, id);
      if (s01Category == null) {
        break missingId;
      }

      id = R.id.s01_list;
      RecyclerView s01List = ViewBindings.findChildViewById(rootView, id);
      if (s01List == null) {
        break missingId;
      }

      id = R.id.s02_category;
      TextView s02Category = ViewBindings.findChildViewById(rootView, id);
      if (s02Category == null) {
        break missingId;
      }

      id = R.id.s02_list;
      RecyclerView s02List = ViewBindings.findChildViewById(rootView, id);
      if (s02List == null) {
        break missingId;
      }

      id = R.id.s03_category;
      TextView s03Category = ViewBindings.findChildViewById(rootView, id);
      if (s03Category == null) {
        break missingId;
      }

      id = R.id.s03_list;
      RecyclerView s03List = ViewBindings.findChildViewById(rootView, id);
      if (s03List == null) {
        break missingId;
      }

      id = R.id.s04_category;
      TextView s04Category = ViewBindings.findChildViewById(rootView, id);
      if (s04Category == null) {
        break missingId;
      }

      id = R.id.s04_list;
      RecyclerView s04List = ViewBindings.findChildViewById(rootView, id);
      if (s04List == null) {
        break missingId;
      }

      id = R.id.s05_category;
      TextView s05Category = ViewBindings.findChildViewById(rootView, id);
      if (s05Category == null) {
        break missingId;
      }

      id = R.id.s05_list;
      RecyclerView s05List = ViewBindings.findChildViewById(rootView, id);
      if (s05List == null) {
        break missingId;
      }

      id = R.id.s06_category;
      TextView s06Category = ViewBindings.findChildViewById(rootView, id);
      if (s06Category == null) {
        break missingId;
      }

      id = R.id.s06_list;
      RecyclerView s06List = ViewBindings.findChildViewById(rootView, id);
      if (s06List == null) {
        break missingId;
      }

      id = R.id.s07_category;
      TextView s07Category = ViewBindings.findChildViewById(rootView, id);
      if (s07Category == null) {
        break missingId;
      }

      id = R.id.s07_list;
      RecyclerView s07List = ViewBindings.findChildViewById(rootView, id);
      if (s07List == null) {
        break missingId;
      }

      id = R.id.s08_category;
      TextView s08Category = ViewBindings.findChildViewById(rootView, id);
      if (s08Category == null) {
        break missingId;
      }

      id = R.id.s08_list;
      RecyclerView s08List = ViewBindings.findChildViewById(rootView, id);
      if (s08List == null) {
        break missingId;
      }

      id = R.id.s09_category;
      TextView s09Category = ViewBindings.findChildViewById(rootView, id);
      if (s09Category == null) {
        break missingId;
      }

      id = R.id.s09_list;
      RecyclerView s09List = ViewBindings.findChildViewById(rootView, id);
      if (s09List == null) {
        break missingId;
      }

      id = R.id.s10_category;
      TextView s10Category = ViewBindings.findChildViewById(rootView, id);
      if (s10Category == null) {
        break missingId;
      }

      id = R.id.s10_list;
      RecyclerView s10List = ViewBindings.findChildViewById(rootView, id);
      if (s10List == null) {
        break missingId;
      }

      id = R.id.s11_category;
      TextView s11Category = ViewBindings.findChildViewById(rootView, id);
      if (s11Category == null) {
        break missingId;
      }

      id = R.id.s11_list;
      RecyclerView s11List = ViewBindings.findChildViewById(rootView, id);
      if (s11List == null) {
        break missingId;
      }

      id = R.id.s12_category;
      TextView s12Category = ViewBindings.findChildViewById(rootView, id);
      if (s12Category == null) {
        break missingId;
      }

      id = R.id.s12_list;
      RecyclerView s12List = ViewBindings.findChildViewById(rootView, id);
      if (s12List == null) {
        break missingId;
      }

      id = R.id.s13_category;
      TextView s13Category = ViewBindings.findChildViewById(rootView, id);
      if (s13Category == null) {
        break missingId;
      }

      id = R.id.s13_list;
      RecyclerView s13List = ViewBindings.findChildViewById(rootView, id);
      if (s13List == null) {
        break missingId;
      }

      // The six views after the numbered pairs come last only because their ids sort after the
      // s-prefixed ones.
      id = R.id.start_button;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.store_intro_desc;
      TextView storeIntroDesc = ViewBindings.findChildViewById(rootView, id);
      if (storeIntroDesc == null) {
        break missingId;
      }

      id = R.id.store_intro_header_background_image;
      ImageView storeIntroHeaderBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (storeIntroHeaderBackgroundImage == null) {
        break missingId;
      }

      id = R.id.store_intro_icon;
      ImageView storeIntroIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIntroIcon == null) {
        break missingId;
      }

      id = R.id.store_intro_scroll_view;
      ScrollView storeIntroScrollView = ViewBindings.findChildViewById(rootView, id);
      if (storeIntroScrollView == null) {
        break missingId;
      }

      id = R.id.store_intro_title;
      TextView storeIntroTitle = ViewBindings.findChildViewById(rootView, id);
      if (storeIntroTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded. A root of another type therefore
      // passes all id checks and then fails with ClassCastException, not with the missing-view
      // exception below.
      return new StoActivityStoreIntroBinding((ConstraintLayout) rootView, bottomBar,
          famousStoreCategory, famousStoreList, loadingViewstub, s01Category, s01List, s02Category,
          s02List, s03Category, s03List, s04Category, s04List, s05Category, s05List, s06Category,
          s06List, s07Category, s07List, s08Category, s08List, s09Category, s09List, s10Category,
          s10List, s11Category, s11List, s12Category, s12List, s13Category, s13List, startButton,
          storeIntroDesc, storeIntroHeaderBackgroundImage, storeIntroIcon, storeIntroScrollView,
          storeIntroTitle);
    }
    // Reached only through a break, so id still holds the value written by the failed step, and
    // getResourceName turns it into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message carries the resource
    // name, so callers wanting to catch it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
