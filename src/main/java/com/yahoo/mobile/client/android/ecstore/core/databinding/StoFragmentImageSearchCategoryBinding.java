/*
 * Holds typed references to the views of the sto_fragment_image_search_category layout, so callers
 * can reach them without repeated lookups. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up each required ID under the root in a fixed order and stops at the first
 * one that is absent, throwing an error with that ID's resource name. Only when all 45 lookups
 * succeed does bind cast the root to FrameLayout and pass everything to the private constructor,
 * so every field of a returned instance is non-null and fixed for the instance's lifetime. Apart
 * from these references the class keeps no state.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentImageSearchCategoryBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The boy items: each has a RelativeLayout container, a picture and one or two text lines.
   * boyCoat and boySuit have only an L1 line, while boyBottom and boyTop have both L1 and L2.
   */
  @NonNull
  public final RelativeLayout boyBottom;

  @NonNull
  public final TextView boyBottomL1;

  @NonNull
  public final TextView boyBottomL2;

  @NonNull
  public final ImageView boyBottomPic;

  @NonNull
  public final RelativeLayout boyCoat;

  @NonNull
  public final TextView boyCoatL1;

  @NonNull
  public final ImageView boyCoatPic;

  @NonNull
  public final RelativeLayout boySuit;

  @NonNull
  public final TextView boySuitL1;

  @NonNull
  public final ImageView boySuitPic;

  @NonNull
  public final RelativeLayout boyTop;

  @NonNull
  public final TextView boyTopL1;

  @NonNull
  public final TextView boyTopL2;

  @NonNull
  public final ImageView boyTopPic;

  @NonNull
  public final ScrollView categoryList;

  /**
   * The girl items follow the same pattern: girlCoat and girlDress have only L1, while girlBottom
   * and girlTop have L1 and L2.
   */
  @NonNull
  public final RelativeLayout girlBottom;

  @NonNull
  public final TextView girlBottomL1;

  @NonNull
  public final TextView girlBottomL2;

  @NonNull
  public final ImageView girlBottomPic;

  @NonNull
  public final RelativeLayout girlCoat;

  @NonNull
  public final TextView girlCoatL1;

  @NonNull
  public final ImageView girlCoatPic;

  @NonNull
  public final RelativeLayout girlDress;

  @NonNull
  public final TextView girlDressL1;

  @NonNull
  public final ImageView girlDressPic;

  @NonNull
  public final RelativeLayout girlTop;

  @NonNull
  public final TextView girlTopL1;

  @NonNull
  public final TextView girlTopL2;

  @NonNull
  public final ImageView girlTopPic;

  /**
   * The life items, lifeDailyNeeds and lifeFood, each have a container, an L1 line, an L2 line and
   * a picture.
   */
  @NonNull
  public final RelativeLayout lifeDailyNeeds;

  @NonNull
  public final TextView lifeDailyNeedsL1;

  @NonNull
  public final TextView lifeDailyNeedsL2;

  @NonNull
  public final ImageView lifeDailyNeedsPic;

  @NonNull
  public final RelativeLayout lifeFood;

  @NonNull
  public final TextView lifeFoodL1;

  @NonNull
  public final TextView lifeFoodL2;

  @NonNull
  public final ImageView lifeFoodPic;

  /**
   * Section-level views (lifePic/lifeTable, manPic/manTable, womanPic/womanTable) are bound
   * separately from the item views, and like them they must all exist or bind throws.
   */
  @NonNull
  public final ImageView lifePic;

  @NonNull
  public final TableLayout lifeTable;

  @NonNull
  public final ImageView manPic;

  @NonNull
  public final TableLayout manTable;

  /**
   * Bound with the framework ID android.R.id.progress rather than an app ID. The field keeps the
   * ViewStub object itself, not the view it produces when the stub is inflated.
   */
  @NonNull
  public final ViewStub progress;

  @NonNull
  public final LinearLayout title;

  @NonNull
  public final ImageView womanPic;

  @NonNull
  public final TableLayout womanTable;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references.
   */
  private StoFragmentImageSearchCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout boyBottom, @NonNull TextView boyBottomL1,
      @NonNull TextView boyBottomL2, @NonNull ImageView boyBottomPic,
      @NonNull RelativeLayout boyCoat, @NonNull TextView boyCoatL1, @NonNull ImageView boyCoatPic,
      @NonNull RelativeLayout boySuit, @NonNull TextView boySuitL1, @NonNull ImageView boySuitPic,
      @NonNull RelativeLayout boyTop, @NonNull TextView boyTopL1, @NonNull TextView boyTopL2,
      @NonNull ImageView boyTopPic, @NonNull ScrollView categoryList,
      @NonNull RelativeLayout girlBottom, @NonNull TextView girlBottomL1,
      @NonNull TextView girlBottomL2, @NonNull ImageView girlBottomPic,
      @NonNull RelativeLayout girlCoat, @NonNull TextView girlCoatL1,
      @NonNull ImageView girlCoatPic, @NonNull RelativeLayout girlDress,
      @NonNull TextView girlDressL1, @NonNull ImageView girlDressPic,
      @NonNull RelativeLayout girlTop, @NonNull TextView girlTopL1, @NonNull TextView girlTopL2,
      @NonNull ImageView girlTopPic, @NonNull RelativeLayout lifeDailyNeeds,
      @NonNull TextView lifeDailyNeedsL1, @NonNull TextView lifeDailyNeedsL2,
      @NonNull ImageView lifeDailyNeedsPic, @NonNull RelativeLayout lifeFood,
      @NonNull TextView lifeFoodL1, @NonNull TextView lifeFoodL2, @NonNull ImageView lifeFoodPic,
      @NonNull ImageView lifePic, @NonNull TableLayout lifeTable, @NonNull ImageView manPic,
      @NonNull TableLayout manTable, @NonNull ViewStub progress, @NonNull LinearLayout title,
      @NonNull ImageView womanPic, @NonNull TableLayout womanTable) {
    this.rootView = rootView;
    this.boyBottom = boyBottom;
    this.boyBottomL1 = boyBottomL1;
    this.boyBottomL2 = boyBottomL2;
    this.boyBottomPic = boyBottomPic;
    this.boyCoat = boyCoat;
    this.boyCoatL1 = boyCoatL1;
    this.boyCoatPic = boyCoatPic;
    this.boySuit = boySuit;
    this.boySuitL1 = boySuitL1;
    this.boySuitPic = boySuitPic;
    this.boyTop = boyTop;
    this.boyTopL1 = boyTopL1;
    this.boyTopL2 = boyTopL2;
    this.boyTopPic = boyTopPic;
    this.categoryList = categoryList;
    this.girlBottom = girlBottom;
    this.girlBottomL1 = girlBottomL1;
    this.girlBottomL2 = girlBottomL2;
    this.girlBottomPic = girlBottomPic;
    this.girlCoat = girlCoat;
    this.girlCoatL1 = girlCoatL1;
    this.girlCoatPic = girlCoatPic;
    this.girlDress = girlDress;
    this.girlDressL1 = girlDressL1;
    this.girlDressPic = girlDressPic;
    this.girlTop = girlTop;
    this.girlTopL1 = girlTopL1;
    this.girlTopL2 = girlTopL2;
    this.girlTopPic = girlTopPic;
    this.lifeDailyNeeds = lifeDailyNeeds;
    this.lifeDailyNeedsL1 = lifeDailyNeedsL1;
    this.lifeDailyNeedsL2 = lifeDailyNeedsL2;
    this.lifeDailyNeedsPic = lifeDailyNeedsPic;
    this.lifeFood = lifeFood;
    this.lifeFoodL1 = lifeFoodL1;
    this.lifeFoodL2 = lifeFoodL2;
    this.lifeFoodPic = lifeFoodPic;
    this.lifePic = lifePic;
    this.lifeTable = lifeTable;
    this.manPic = manPic;
    this.manTable = manTable;
    this.progress = progress;
    this.title = title;
    this.womanPic = womanPic;
    this.womanTable = womanTable;
  }

  /**
   * Narrows the interface's View return type to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root gets no layout params from a parent and
   * stays detached.
   */
  @NonNull
  public static StoFragmentImageSearchCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach fixed at false, so the parent only supplies layout params. If the root is
   * attached, it is added before bind runs, so a failing lookup still leaves it inside parent.
   * With attachToParent true and a null parent, addView throws NullPointerException before bind is
   * reached.
   */
  @NonNull
  public static StoFragmentImageSearchCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_image_search_category, parent, false);
    // Adding the view here keeps root as the value handed to bind; LayoutInflater.inflate with
    // attach set to true would return parent instead of the new root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps an already inflated tree of this layout, whether it came from inflate above or from
   * elsewhere. All 45 IDs are required and none is optional, so any absent view makes bind throw.
   */
  @NonNull
  public static StoFragmentImageSearchCategoryBinding bind(@NonNull View rootView) {
    // id always holds the ID most recently looked up, so after a break it names the view that was
    // missing.
    int id;
    // Labeled block: every failed lookup breaks out to the throw below, and only the path where
    // every view is found reaches the return inside.
    missingId: {
      id = R.id.boy_bottom;
      // findChildViewById searches beneath rootView and returns null when no view there has this
      // ID. Its generic result is cast by the assignment, so a view of a different type under this
      // ID fails with ClassCastException instead of breaking.
      RelativeLayout boyBottom = ViewBindings.findChildViewById(rootView, id);
      if (boyBottom == null) {
        break missingId;
      }

      id = R.id.boy_bottom_L1;
      TextView boyBottomL1 = ViewBindings.findChildViewById(rootView, id);
      if (boyBottomL1 == null) {
        break missingId;
      }

      id = R.id.boy_bottom_L2;
      TextView boyBottomL2 = ViewBindings.findChildViewById(rootView, id);
      if (boyBottomL2 == null) {
        break missingId;
      }

      id = R.id.boy_bottom_pic;
      ImageView boyBottomPic = ViewBindings.findChildViewById(rootView, id);
      if (boyBottomPic == null) {
        break missingId;
      }

      id = R.id.boy_coat;
      RelativeLayout boyCoat = ViewBindings.findChildViewById(rootView, id);
      if (boyCoat == null) {
        break missingId;
      }

      id = R.id.boy_coat_L1;
      TextView boyCoatL1 = ViewBindings.findChildViewById(rootView, id);
      if (boyCoatL1 == null) {
        break missingId;
      }

      id = R.id.boy_coat_pic;
      ImageView boyCoatPic = ViewBindings.findChildViewById(rootView, id);
      if (boyCoatPic == null) {
        break missingId;
      }

      id = R.id.boy_suit;
      RelativeLayout boySuit = ViewBindings.findChildViewById(rootView, id);
      if (boySuit == null) {
        break missingId;
      }

      id = R.id.boy_suit_L1;
      TextView boySuitL1 = ViewBindings.findChildViewById(rootView, id);
      if (boySuitL1 == null) {
        break missingId;
      }

      id = R.id.boy_suit_pic;
      ImageView boySuitPic = ViewBindings.findChildViewById(rootView, id);
      if (boySuitPic == null) {
        break missingId;
      }

      id = R.id.boy_top;
      RelativeLayout boyTop = ViewBindings.findChildViewById(rootView, id);
      if (boyTop == null) {
        break missingId;
      }

      id = R.id.boy_top_L1;
      TextView boyTopL1 = ViewBindings.findChildViewById(rootView, id);
      if (boyTopL1 == null) {
        break missingId;
      }

      id = R.id.boy_top_L2;
      TextView boyTopL2 = ViewBindings.findChildViewById(rootView, id);
      if (boyTopL2 == null) {
        break missingId;
      }

      id = R.id.boy_top_pic;
      ImageView boyTopPic = ViewBindings.findChildViewById(rootView, id);
      if (boyTopPic == null) {
        break missingId;
      }

      // Lookups follow field declaration order. For example, if both category_list and girl_bottom
      // were absent, the error would name category_list because it is checked first.
      id = R.id.category_list;
      ScrollView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.girl_bottom;
      RelativeLayout girlBottom = ViewBindings.findChildViewById(rootView, id);
      if (girlBottom == null) {
        break missingId;
      }

      id = R.id.girl_bottom_L1;
      TextView girlBottomL1 = ViewBindings.findChildViewById(rootView, id);
      if (girlBottomL1 == null) {
        break missingId;
      }

      id = R.id.girl_bottom_L2;
      TextView girlBottomL2 = ViewBindings.findChildViewById(rootView, id);
      if (girlBottomL2 == null) {
        break missingId;
      }

      id = R.id.girl_bottom_pic;
      ImageView girlBottomPic = ViewBindings.findChildViewById(rootView, id);
      if (girlBottomPic == null) {
        break missingId;
      }

      id = R.id.girl_coat;
      RelativeLayout girlCoat = ViewBindings.findChildViewById(rootView, id);
      if (girlCoat == null) {
        break missingId;
      }

      id = R.id.girl_coat_L1;
      TextView girlCoatL1 = ViewBindings.findChildViewById(rootView, id);
      if (girlCoatL1 == null) {
        break missingId;
      }

      id = R.id.girl_coat_pic;
      ImageView girlCoatPic = ViewBindings.findChildViewById(rootView, id);
      if (girlCoatPic == null) {
        break missingId;
      }

      id = R.id.girl_dress;
      RelativeLayout girlDress = ViewBindings.findChildViewById(rootView, id);
      if (girlDress == null) {
        break missingId;
      }

      id = R.id.girl_dress_L1;
      TextView girlDressL1 = ViewBindings.findChildViewById(rootView, id);
      if (girlDressL1 == null) {
        break missingId;
      }

      id = R.id.girl_dress_pic;
      ImageView girlDressPic = ViewBindings.findChildViewById(rootView, id);
      if (girlDressPic == null) {
        break missingId;
      }

      id = R.id.girl_top;
      RelativeLayout girlTop = ViewBindings.findChildViewById(rootView, id);
      if (girlTop == null) {
        break missingId;
      }

      id = R.id.girl_top_L1;
      TextView girlTopL1 = ViewBindings.findChildViewById(rootView, id);
      if (girlTopL1 == null) {
        break missingId;
      }

      id = R.id.girl_top_L2;
      TextView girlTopL2 = ViewBindings.findChildViewById(rootView, id);
      if (girlTopL2 == null) {
        break missingId;
      }

      id = R.id.girl_top_pic;
      ImageView girlTopPic = ViewBindings.findChildViewById(rootView, id);
      if (girlTopPic == null) {
        break missingId;
      }

      id = R.id.life_daily_needs;
      RelativeLayout lifeDailyNeeds = ViewBindings.findChildViewById(rootView, id);
      if (lifeDailyNeeds == null) {
        break missingId;
      }

      id = R.id.life_daily_needs_L1;
      TextView lifeDailyNeedsL1 = ViewBindings.findChildViewById(rootView, id);
      if (lifeDailyNeedsL1 == null) {
        break missingId;
      }

      id = R.id.life_daily_needs_L2;
      TextView lifeDailyNeedsL2 = ViewBindings.findChildViewById(rootView, id);
      if (lifeDailyNeedsL2 == null) {
        break missingId;
      }

      id = R.id.life_daily_needs_pic;
      ImageView lifeDailyNeedsPic = ViewBindings.findChildViewById(rootView, id);
      if (lifeDailyNeedsPic == null) {
        break missingId;
      }

      id = R.id.life_food;
      RelativeLayout lifeFood = ViewBindings.findChildViewById(rootView, id);
      if (lifeFood == null) {
        break missingId;
      }

      id = R.id.life_food_L1;
      TextView lifeFoodL1 = ViewBindings.findChildViewById(rootView, id);
      if (lifeFoodL1 == null) {
        break missingId;
      }

      id = R.id.life_food_L2;
      TextView lifeFoodL2 = ViewBindings.findChildViewById(rootView, id);
      if (lifeFoodL2 == null) {
        break missingId;
      }

      id = R.id.life_food_pic;
      ImageView lifeFoodPic = ViewBindings.findChildViewById(rootView, id);
      if (lifeFoodPic == null) {
        break missingId;
      }

      id = R.id.life_pic;
      ImageView lifePic = ViewBindings.findChildViewById(rootView, id);
      if (lifePic == null) {
        break missingId;
      }

      id = R.id.life_table;
      TableLayout lifeTable = ViewBindings.findChildViewById(rootView, id);
      if (lifeTable == null) {
        break missingId;
      }

      id = R.id.man_pic;
      ImageView manPic = ViewBindings.findChildViewById(rootView, id);
      if (manPic == null) {
        break missingId;
      }

      id = R.id.man_table;
      TableLayout manTable = ViewBindings.findChildViewById(rootView, id);
      if (manTable == null) {
        break missingId;
      }

      // Because the ID comes from the android package, the resource name in an error for this view
      // would carry the framework package rather than the app's.
      id = android.R.id.progress;
      ViewStub progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      LinearLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.woman_pic;
      ImageView womanPic = ViewBindings.findChildViewById(rootView, id);
      if (womanPic == null) {
        break missingId;
      }

      id = R.id.woman_table;
      TableLayout womanTable = ViewBindings.findChildViewById(rootView, id);
      if (womanTable == null) {
        break missingId;
      }

      // Reached only when all 45 views were found. The FrameLayout cast happens last, so a root of
      // another type throws ClassCastException rather than the missing-ID error.
      return new StoFragmentImageSearchCategoryBinding((FrameLayout) rootView, boyBottom,
          boyBottomL1, boyBottomL2, boyBottomPic, boyCoat, boyCoatL1, boyCoatPic, boySuit,
          boySuitL1, boySuitPic, boyTop, boyTopL1, boyTopL2, boyTopPic, categoryList, girlBottom,
          girlBottomL1, girlBottomL2, girlBottomPic, girlCoat, girlCoatL1, girlCoatPic, girlDress,
          girlDressL1, girlDressPic, girlTop, girlTopL1, girlTopL2, girlTopPic, lifeDailyNeeds,
          lifeDailyNeedsL1, lifeDailyNeedsL2, lifeDailyNeedsPic, lifeFood, lifeFoodL1, lifeFoodL2,
          lifeFoodPic, lifePic, lifeTable, manPic, manTable, progress, title, womanPic,
          womanTable);
    }
    // getResourceName turns the numeric id into its full package:type/entry name; for example, a
    // missing boy_coat_L1 gives a name ending in id/boy_coat_L1.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because a required non-null view cannot be supplied; callers
    // never receive a partially built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
