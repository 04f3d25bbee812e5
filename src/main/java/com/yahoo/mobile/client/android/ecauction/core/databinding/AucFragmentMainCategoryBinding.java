/*
 * Holds typed references to the views of the auc_fragment_main_category layout, so callers reach
 * each view through a field instead of repeated lookups. Either inflate method builds the view
 * tree from the layout and passes its root to bind. bind casts that root to FrameLayout, finds
 * every required child by ID, and builds the binding only if all of them exist. If any child is
 * missing it throws a NullPointerException naming that ID. All fields are final and keep the exact
 * view objects found in the tree, and getRoot returns the top FrameLayout for the caller to
 * display.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECQuadrangle;
import com.yahoo.mobile.client.android.ecauction.ui.MainCategoryButton;
import com.yahoo.mobile.client.android.ecauction.ui.ObservableScrollView;

/**
 * Instances come only from bind, so every non-null field annotation is backed by a lookup that
 * succeeded.
 */
public final class AucFragmentMainCategoryBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind stores the same object in mainCategory.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind gets it by casting the root, not by an ID lookup, so it can
   * never be missing.
   */
  @NonNull
  public final FrameLayout mainCategory;

  @NonNull
  public final ECQuadrangle quadrangle;

  /**
   * Found by the scrollview ID anywhere below the root, not only among its direct children.
   */
  @NonNull
  public final ObservableScrollView scrollview;

  /**
   * The three section fields are declared in the order one, three, two, and bind looks them up in
   * that same order.
   */
  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final LinearLayout sectionThree;

  @NonNull
  public final LinearLayout sectionTwo;

  /**
   * First of 21 button fields, all typed MainCategoryButton. Each one is filled from the ID that
   * matches its field name.
   */
  @NonNull
  public final MainCategoryButton subcategoryButtonForAccessories;

  @NonNull
  public final MainCategoryButton subcategoryButtonForAntiques;

  @NonNull
  public final MainCategoryButton subcategoryButtonForBaby;

  @NonNull
  public final MainCategoryButton subcategoryButtonForBooks;

  @NonNull
  public final MainCategoryButton subcategoryButtonForCameras;

  @NonNull
  public final MainCategoryButton subcategoryButtonForCars;

  @NonNull
  public final MainCategoryButton subcategoryButtonForCellphones;

  @NonNull
  public final MainCategoryButton subcategoryButtonForClothingMen;

  @NonNull
  public final MainCategoryButton subcategoryButtonForClothingWomen;

  @NonNull
  public final MainCategoryButton subcategoryButtonForComputersTablets;

  @NonNull
  public final MainCategoryButton subcategoryButtonForCosmetics;

  @NonNull
  public final MainCategoryButton subcategoryButtonForFood;

  @NonNull
  public final MainCategoryButton subcategoryButtonForGames;

  @NonNull
  public final MainCategoryButton subcategoryButtonForGardentoolsFurniture;

  @NonNull
  public final MainCategoryButton subcategoryButtonForHandicrafts;

  @NonNull
  public final MainCategoryButton subcategoryButtonForHomeEntertainment;

  @NonNull
  public final MainCategoryButton subcategoryButtonForPets;

  @NonNull
  public final MainCategoryButton subcategoryButtonForShoesBags;

  @NonNull
  public final MainCategoryButton subcategoryButtonForSportcardsStamps;

  @NonNull
  public final MainCategoryButton subcategoryButtonForSports;

  @NonNull
  public final MainCategoryButton subcategoryButtonForToys;

  /**
   * Stores its 28 arguments without checking them; bind has already rejected every null before
   * calling it.
   */
  private AucFragmentMainCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mainCategory, @NonNull ECQuadrangle quadrangle,
      @NonNull ObservableScrollView scrollview, @NonNull LinearLayout sectionOne,
      @NonNull LinearLayout sectionThree, @NonNull LinearLayout sectionTwo,
      @NonNull MainCategoryButton subcategoryButtonForAccessories,
      @NonNull MainCategoryButton subcategoryButtonForAntiques,
      @NonNull MainCategoryButton subcategoryButtonForBaby,
      @NonNull MainCategoryButton subcategoryButtonForBooks,
      @NonNull MainCategoryButton subcategoryButtonForCameras,
      @NonNull MainCategoryButton subcategoryButtonForCars,
      @NonNull MainCategoryButton subcategoryButtonForCellphones,
      @NonNull MainCategoryButton subcategoryButtonForClothingMen,
      @NonNull MainCategoryButton subcategoryButtonForClothingWomen,
      @NonNull MainCategoryButton subcategoryButtonForComputersTablets,
      @NonNull MainCategoryButton subcategoryButtonForCosmetics,
      @NonNull MainCategoryButton subcategoryButtonForFood,
      @NonNull MainCategoryButton subcategoryButtonForGames,
      @NonNull MainCategoryButton subcategoryButtonForGardentoolsFurniture,
      @NonNull MainCategoryButton subcategoryButtonForHandicrafts,
      @NonNull MainCategoryButton subcategoryButtonForHomeEntertainment,
      @NonNull MainCategoryButton subcategoryButtonForPets,
      @NonNull MainCategoryButton subcategoryButtonForShoesBags,
      @NonNull MainCategoryButton subcategoryButtonForSportcardsStamps,
      @NonNull MainCategoryButton subcategoryButtonForSports,
      @NonNull MainCategoryButton subcategoryButtonForToys) {
    this.rootView = rootView;
    this.mainCategory = mainCategory;
    this.quadrangle = quadrangle;
    this.scrollview = scrollview;
    this.sectionOne = sectionOne;
    this.sectionThree = sectionThree;
    this.sectionTwo = sectionTwo;
    this.subcategoryButtonForAccessories = subcategoryButtonForAccessories;
    this.subcategoryButtonForAntiques = subcategoryButtonForAntiques;
    this.subcategoryButtonForBaby = subcategoryButtonForBaby;
    this.subcategoryButtonForBooks = subcategoryButtonForBooks;
    this.subcategoryButtonForCameras = subcategoryButtonForCameras;
    this.subcategoryButtonForCars = subcategoryButtonForCars;
    this.subcategoryButtonForCellphones = subcategoryButtonForCellphones;
    this.subcategoryButtonForClothingMen = subcategoryButtonForClothingMen;
    this.subcategoryButtonForClothingWomen = subcategoryButtonForClothingWomen;
    this.subcategoryButtonForComputersTablets = subcategoryButtonForComputersTablets;
    this.subcategoryButtonForCosmetics = subcategoryButtonForCosmetics;
    this.subcategoryButtonForFood = subcategoryButtonForFood;
    this.subcategoryButtonForGames = subcategoryButtonForGames;
    this.subcategoryButtonForGardentoolsFurniture = subcategoryButtonForGardentoolsFurniture;
    this.subcategoryButtonForHandicrafts = subcategoryButtonForHandicrafts;
    this.subcategoryButtonForHomeEntertainment = subcategoryButtonForHomeEntertainment;
    this.subcategoryButtonForPets = subcategoryButtonForPets;
    this.subcategoryButtonForShoesBags = subcategoryButtonForShoesBags;
    this.subcategoryButtonForSportcardsStamps = subcategoryButtonForSportcardsStamps;
    this.subcategoryButtonForSports = subcategoryButtonForSports;
    this.subcategoryButtonForToys = subcategoryButtonForToys;
  }

  /**
   * Returns the FrameLayout that was passed to bind, so it is the view the caller inflated or
   * bound.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root's layout_ attributes have no parent to resolve
   * against, and the caller must supply layout params when it adds the root itself.
   */
  @NonNull
  public static AucFragmentMainCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false; with true and a null parent, the
   * call to addView throws.
   */
  @NonNull
  public static AucFragmentMainCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asked to attach. The parent
    // is still used to build the root's layout params, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.auc_fragment_main_category, parent, false);
    if (attachToParent) {
      // Adds the root after inflation, so with attachToParent true the view is already in the
      // parent before bind checks its children. A missing child then throws while the root stays
      // attached.
      parent.addView(root);
    }
    // The binding wraps the same root that was inflated, whether or not it was attached.
    return bind(root);
  }

  /**
   * Accepts any already-built view, for example one inflated elsewhere. The root must be a
   * FrameLayout, or the first cast throws ClassCastException before any child lookup.
   */
  @NonNull
  public static AucFragmentMainCategoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the exception below.
    int id;
    // Every break leaves this labeled block and skips the return, so control falls through to the
    // code after the block. For example, a missing scrollview breaks here with id set to
    // R.id.scrollview.
    missingId: {
      // Cast without a lookup because the root view itself is the main category container.
      FrameLayout mainCategory = (FrameLayout) rootView;

      id = R.id.quadrangle;
      // Searches the root's descendants for the ID and infers the return type from the variable. A
      // view found with this ID but of another class fails the assignment with ClassCastException,
      // not the missing-view path.
      ECQuadrangle quadrangle = ViewBindings.findChildViewById(rootView, id);
      if (quadrangle == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ObservableScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      // Sections are checked one, three, two. If two are missing, only the first one checked is
      // reported.
      id = R.id.section_one;
      LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.section_three;
      LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
      if (sectionThree == null) {
        break missingId;
      }

      id = R.id.section_two;
      LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      // The 21 buttons are checked in the same order as their fields, from Accessories through
      // Toys, each with the same null check and break.
      id = R.id.subcategoryButtonForAccessories;
      MainCategoryButton subcategoryButtonForAccessories = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForAccessories == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForAntiques;
      MainCategoryButton subcategoryButtonForAntiques = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForAntiques == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForBaby;
      MainCategoryButton subcategoryButtonForBaby = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForBaby == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForBooks;
      MainCategoryButton subcategoryButtonForBooks = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForBooks == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForCameras;
      MainCategoryButton subcategoryButtonForCameras = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForCameras == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForCars;
      MainCategoryButton subcategoryButtonForCars = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForCars == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForCellphones;
      MainCategoryButton subcategoryButtonForCellphones = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForCellphones == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForClothingMen;
      MainCategoryButton subcategoryButtonForClothingMen = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForClothingMen == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForClothingWomen;
      MainCategoryButton subcategoryButtonForClothingWomen = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForClothingWomen == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForComputersTablets;
      MainCategoryButton subcategoryButtonForComputersTablets = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForComputersTablets == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForCosmetics;
      MainCategoryButton subcategoryButtonForCosmetics = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForCosmetics == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForFood;
      MainCategoryButton subcategoryButtonForFood = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForFood == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForGames;
      MainCategoryButton subcategoryButtonForGames = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForGames == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForGardentoolsFurniture;
      MainCategoryButton subcategoryButtonForGardentoolsFurniture = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForGardentoolsFurniture == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForHandicrafts;
      MainCategoryButton subcategoryButtonForHandicrafts = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForHandicrafts == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForHomeEntertainment;
      MainCategoryButton subcategoryButtonForHomeEntertainment = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForHomeEntertainment == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForPets;
      MainCategoryButton subcategoryButtonForPets = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForPets == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForShoesBags;
      MainCategoryButton subcategoryButtonForShoesBags = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForShoesBags == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForSportcardsStamps;
      MainCategoryButton subcategoryButtonForSportcardsStamps = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForSportcardsStamps == null) {
        break missingId;
      }

      id = R.id.subcategoryButtonForSports;
      MainCategoryButton subcategoryButtonForSports = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForSports == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all 26 ID lookups found a view.
      id = R.id.subcategoryButtonForToys;
      MainCategoryButton subcategoryButtonForToys = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForToys == null) {
        break missingId;
      }

      // Casts the root again for the rootView argument and passes it together with mainCategory,
      // so both fields hold one object. The arguments follow the constructor's parameter order.
      return new AucFragmentMainCategoryBinding((FrameLayout) rootView, mainCategory, quadrangle,
          scrollview, sectionOne, sectionThree, sectionTwo, subcategoryButtonForAccessories,
          subcategoryButtonForAntiques, subcategoryButtonForBaby, subcategoryButtonForBooks,
          subcategoryButtonForCameras, subcategoryButtonForCars, subcategoryButtonForCellphones,
          subcategoryButtonForClothingMen, subcategoryButtonForClothingWomen,
          subcategoryButtonForComputersTablets, subcategoryButtonForCosmetics, subcategoryButtonForFood,
          subcategoryButtonForGames, subcategoryButtonForGardentoolsFurniture,
          subcategoryButtonForHandicrafts, subcategoryButtonForHomeEntertainment,
          subcategoryButtonForPets, subcategoryButtonForShoesBags, subcategoryButtonForSportcardsStamps,
          subcategoryButtonForSports, subcategoryButtonForToys);
    }
    // Reached only through a break. It turns the failed numeric ID into its full resource name, of
    // the form package:id/entry, for example ending in id/scrollview. An ID the resources do not
    // know makes this call throw a NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException with the resource name appended to the fixed message, so the
    // error names the view the layout lacks instead of showing a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
