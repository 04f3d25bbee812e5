/*
 * Holds typed references to the views of the tablet main-category layout, so callers can reach
 * them without their own lookups. Both inflate overloads build the layout and pass its root to
 * bind. bind finds each required child by id in a fixed order and stops at the first one that is
 * absent, throwing an error that names it. The root doubles as the mainCategory field and is what
 * getRoot returns. All fields are final and set once, so an instance exists only when every
 * looked-up view was found.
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
 * The constructor is private, so bind is the only path that creates an instance; every field below
 * is therefore non-null for the life of the object.
 */
public final class AucFragmentMainCategoryTabletBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is the same object as mainCategory, because bind passes the
   * root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View actionbarPadding;

  /**
   * Not found by id: bind casts the root view itself to this type, so reading this field and
   * calling getRoot give the same view.
   */
  @NonNull
  public final FrameLayout mainCategory;

  @NonNull
  public final ECQuadrangle quadrangle;

  @NonNull
  public final ObservableScrollView scrollview;

  /**
   * The three sections are separate lookups, checked in the order one, three, two; that order
   * decides which id the error names when more than one is missing.
   */
  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final LinearLayout sectionThree;

  @NonNull
  public final LinearLayout sectionTwo;

  /**
   * Each category button from here down is a required child with its own id. bind fails if any one
   * is absent, so none is optional in the layout.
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
   * Only stores views that bind has already checked; it does no lookups or null checks of its own.
   * Many parameters share the type MainCategoryButton, so swapping two arguments would still
   * compile but wire the wrong button to a field.
   */
  private AucFragmentMainCategoryTabletBinding(@NonNull FrameLayout rootView,
      @NonNull View actionbarPadding, @NonNull FrameLayout mainCategory,
      @NonNull ECQuadrangle quadrangle, @NonNull ObservableScrollView scrollview,
      @NonNull LinearLayout sectionOne, @NonNull LinearLayout sectionThree,
      @NonNull LinearLayout sectionTwo, @NonNull MainCategoryButton subcategoryButtonForAccessories,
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
    this.actionbarPadding = actionbarPadding;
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
   * Returns the same FrameLayout that bind received, typed as FrameLayout rather than plain View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainCategoryTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainCategoryTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater returns the layout's own root rather than
    // the parent; a non-null parent is still used to build suitable layout parameters.
    View root = inflater.inflate(R.layout.auc_fragment_main_category_tablet, parent, false);
    // Attaching is done by hand here instead; with attachToParent true and a null parent, this
    // call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing-view error is thrown with the root already added
    // to the parent.
    return bind(root);
  }

  /**
   * Accepts any view, not only one produced by inflate, as long as it is a FrameLayout that holds
   * every required child id.
   */
  @NonNull
  public static AucFragmentMainCategoryTabletBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the error below.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw after it; only a run in
    // which every lookup succeeds reaches the return inside the block.
    missingId: {
      id = R.id.actionbar_padding;
      View actionbarPadding = ViewBindings.findChildViewById(rootView, id);
      if (actionbarPadding == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root that is not a FrameLayout fails here with a
      // ClassCastException instead of the missing-view error below.
      FrameLayout mainCategory = (FrameLayout) rootView;

      // The remaining lookups all use the same pattern: set id, search the root's children, and
      // leave the block on null, so id always names the view that failed.
      id = R.id.quadrangle;
      ECQuadrangle quadrangle = ViewBindings.findChildViewById(rootView, id);
      if (quadrangle == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ObservableScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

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

      // The buttons are checked in alphabetical order of their ids. If several are absent, only
      // the first is reported: with Baby and Toys both missing, the block is left while id still
      // holds subcategoryButtonForBaby.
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

      // Last lookup; passing this check means all 27 searched views were found.
      id = R.id.subcategoryButtonForToys;
      MainCategoryButton subcategoryButtonForToys = ViewBindings.findChildViewById(rootView, id);
      if (subcategoryButtonForToys == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainCategory. The argument order
      // follows the constructor's parameter list, where sectionThree comes before sectionTwo.
      return new AucFragmentMainCategoryTabletBinding((FrameLayout) rootView, actionbarPadding,
          mainCategory, quadrangle, scrollview, sectionOne, sectionThree, sectionTwo,
          subcategoryButtonForAccessories, subcategoryButtonForAntiques, subcategoryButtonForBaby,
          subcategoryButtonForBooks, subcategoryButtonForCameras, subcategoryButtonForCars,
          subcategoryButtonForCellphones, subcategoryButtonForClothingMen,
          subcategoryButtonForClothingWomen, subcategoryButtonForComputersTablets,
          subcategoryButtonForCosmetics, subcategoryButtonForFood, subcategoryButtonForGames,
          subcategoryButtonForGardentoolsFurniture, subcategoryButtonForHandicrafts,
          subcategoryButtonForHomeEntertainment, subcategoryButtonForPets,
          subcategoryButtonForShoesBags, subcategoryButtonForSportcardsStamps,
          subcategoryButtonForSports, subcategoryButtonForToys);
    }
    // Only reached through a break, when id holds the id of the lookup that failed.
    // getResourceName turns it into the full package:type/entry name, or throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view fails here, when bind runs, not later at the first use
    // of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
