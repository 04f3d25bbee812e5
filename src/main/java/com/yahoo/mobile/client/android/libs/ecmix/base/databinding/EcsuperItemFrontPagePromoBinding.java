/*
 * Holds typed references to the views of the front-page promo item layout: a ConstraintLayout
 * root, twenty-nine ImageView children, one Flow and six Layer helpers. Callers either inflate the
 * layout through one of the inflate overloads, both of which end in bind, or pass an already
 * inflated view straight to bind. bind looks up every child by resource id and constructs the
 * object only after all lookups succeed. If a child is missing it throws a NullPointerException
 * naming the first id it could not find, so a returned binding never holds a null field. All
 * fields are final and set once in the private constructor, so each binding stays tied to the one
 * view tree it was built from.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot without knowing
 * which layout it came from.
 */
public final class EcsuperItemFrontPagePromoBinding implements ViewBinding {
  /**
   * The top view of the inflated layout. It is private and exposed only through getRoot, which
   * narrows the return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is filled from the child whose resource id has the matching name,
   * e.g. a1 from R.id.a1 and layerA from R.id.layer_a, and none is null once bind has returned.
   */
  @NonNull
  public final ImageView a1;

  @NonNull
  public final ImageView a2;

  @NonNull
  public final ImageView a3;

  @NonNull
  public final ImageView a4;

  @NonNull
  public final ImageView a5;

  @NonNull
  public final ImageView a6;

  @NonNull
  public final ImageView a7;

  @NonNull
  public final ImageView a8;

  @NonNull
  public final ImageView b;

  @NonNull
  public final ImageView c0;

  @NonNull
  public final ImageView c1;

  @NonNull
  public final ImageView c2;

  @NonNull
  public final ImageView c3;

  @NonNull
  public final ImageView c4;

  @NonNull
  public final ImageView c5;

  @NonNull
  public final ImageView c6;

  @NonNull
  public final ImageView c7;

  @NonNull
  public final ImageView c8;

  @NonNull
  public final ImageView d11;

  @NonNull
  public final ImageView d12;

  @NonNull
  public final ImageView d13;

  @NonNull
  public final ImageView d14;

  @NonNull
  public final ImageView d21;

  @NonNull
  public final ImageView d22;

  @NonNull
  public final ImageView d23;

  @NonNull
  public final ImageView d24;

  @NonNull
  public final ImageView d31;

  @NonNull
  public final ImageView d32;

  @NonNull
  public final ImageView d33;

  /**
   * The Flow and the Layer fields are ConstraintLayout helper views; they are looked up the same
   * way as the images and must also be present in the layout.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final Layer layerA;

  @NonNull
  public final Layer layerB;

  @NonNull
  public final Layer layerC;

  @NonNull
  public final Layer layerD1;

  @NonNull
  public final Layer layerD2;

  @NonNull
  public final Layer layerD3;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The argument order must match the call in bind exactly: all ImageView arguments are
   * interchangeable to the compiler, so a swap would still compile and bind the wrong views.
   */
  private EcsuperItemFrontPagePromoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView a1,
      @NonNull ImageView a2, @NonNull ImageView a3, @NonNull ImageView a4, @NonNull ImageView a5,
      @NonNull ImageView a6, @NonNull ImageView a7, @NonNull ImageView a8, @NonNull ImageView b,
      @NonNull ImageView c0, @NonNull ImageView c1, @NonNull ImageView c2, @NonNull ImageView c3,
      @NonNull ImageView c4, @NonNull ImageView c5, @NonNull ImageView c6, @NonNull ImageView c7,
      @NonNull ImageView c8, @NonNull ImageView d11, @NonNull ImageView d12,
      @NonNull ImageView d13, @NonNull ImageView d14, @NonNull ImageView d21,
      @NonNull ImageView d22, @NonNull ImageView d23, @NonNull ImageView d24,
      @NonNull ImageView d31, @NonNull ImageView d32, @NonNull ImageView d33, @NonNull Flow flow,
      @NonNull Layer layerA, @NonNull Layer layerB, @NonNull Layer layerC, @NonNull Layer layerD1,
      @NonNull Layer layerD2, @NonNull Layer layerD3) {
    this.rootView = rootView;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
    this.a5 = a5;
    this.a6 = a6;
    this.a7 = a7;
    this.a8 = a8;
    this.b = b;
    this.c0 = c0;
    this.c1 = c1;
    this.c2 = c2;
    this.c3 = c3;
    this.c4 = c4;
    this.c5 = c5;
    this.c6 = c6;
    this.c7 = c7;
    this.c8 = c8;
    this.d11 = d11;
    this.d12 = d12;
    this.d13 = d13;
    this.d14 = d14;
    this.d21 = d21;
    this.d22 = d22;
    this.d23 = d23;
    this.d24 = d24;
    this.d31 = d31;
    this.d32 = d32;
    this.d33 = d33;
    this.flow = flow;
    this.layerA = layerA;
    this.layerB = layerB;
    this.layerC = layerC;
    this.layerD1 = layerD1;
    this.layerD2 = layerD2;
    this.layerD3 = layerD3;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, not a new inflation.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container is available to build layout params for the root.
   * Use the three-argument overload when the item will be placed in a ViewGroup.
   */
  @NonNull
  public static EcsuperItemFrontPagePromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static EcsuperItemFrontPagePromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root rather than parent, which is the view bind has
    // to search.
    View root = inflater.inflate(R.layout.ecsuper_item_front_page_promo, parent, false);
    // Attaching is done by hand after inflation so that root is the inflated view in both
    // branches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, e.g. a recycled item view. It throws
   * NullPointerException if a child is missing. It throws ClassCastException if rootView is not a
   * ConstraintLayout, or if a found child's type does not match its field.
   */
  @NonNull
  public static EcsuperItemFrontPagePromoBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error below.
    int id;
    // In this labelled block, a failed lookup breaks out to the error code after the block, while
    // success returns from inside it. The code after the block therefore runs only on failure.
    missingId: {
      // id is set before each lookup, not after, so at a break it still names the view that was
      // not found. When several views are missing, the order of lookups decides which id is
      // reported.
      id = R.id.a1;
      ImageView a1 = ViewBindings.findChildViewById(rootView, id);
      if (a1 == null) {
        break missingId;
      }

      id = R.id.a2;
      ImageView a2 = ViewBindings.findChildViewById(rootView, id);
      if (a2 == null) {
        break missingId;
      }

      id = R.id.a3;
      ImageView a3 = ViewBindings.findChildViewById(rootView, id);
      if (a3 == null) {
        break missingId;
      }

      id = R.id.a4;
      ImageView a4 = ViewBindings.findChildViewById(rootView, id);
      if (a4 == null) {
        break missingId;
      }

      id = R.id.a5;
      ImageView a5 = ViewBindings.findChildViewById(rootView, id);
      if (a5 == null) {
        break missingId;
      }

      id = R.id.a6;
      ImageView a6 = ViewBindings.findChildViewById(rootView, id);
      if (a6 == null) {
        break missingId;
      }

      id = R.id.a7;
      ImageView a7 = ViewBindings.findChildViewById(rootView, id);
      if (a7 == null) {
        break missingId;
      }

      id = R.id.a8;
      ImageView a8 = ViewBindings.findChildViewById(rootView, id);
      if (a8 == null) {
        break missingId;
      }

      id = R.id.b;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c0;
      ImageView c0 = ViewBindings.findChildViewById(rootView, id);
      if (c0 == null) {
        break missingId;
      }

      id = R.id.c1;
      ImageView c1 = ViewBindings.findChildViewById(rootView, id);
      if (c1 == null) {
        break missingId;
      }

      id = R.id.c2;
      ImageView c2 = ViewBindings.findChildViewById(rootView, id);
      if (c2 == null) {
        break missingId;
      }

      id = R.id.c3;
      ImageView c3 = ViewBindings.findChildViewById(rootView, id);
      if (c3 == null) {
        break missingId;
      }

      id = R.id.c4;
      ImageView c4 = ViewBindings.findChildViewById(rootView, id);
      if (c4 == null) {
        break missingId;
      }

      id = R.id.c5;
      ImageView c5 = ViewBindings.findChildViewById(rootView, id);
      if (c5 == null) {
        break missingId;
      }

      id = R.id.c6;
      ImageView c6 = ViewBindings.findChildViewById(rootView, id);
      if (c6 == null) {
        break missingId;
      }

      id = R.id.c7;
      ImageView c7 = ViewBindings.findChildViewById(rootView, id);
      if (c7 == null) {
        break missingId;
      }

      id = R.id.c8;
      ImageView c8 = ViewBindings.findChildViewById(rootView, id);
      if (c8 == null) {
        break missingId;
      }

      id = R.id.d11;
      ImageView d11 = ViewBindings.findChildViewById(rootView, id);
      if (d11 == null) {
        break missingId;
      }

      id = R.id.d12;
      ImageView d12 = ViewBindings.findChildViewById(rootView, id);
      if (d12 == null) {
        break missingId;
      }

      id = R.id.d13;
      ImageView d13 = ViewBindings.findChildViewById(rootView, id);
      if (d13 == null) {
        break missingId;
      }

      id = R.id.d14;
      ImageView d14 = ViewBindings.findChildViewById(rootView, id);
      if (d14 == null) {
        break missingId;
      }

      id = R.id.d21;
      ImageView d21 = ViewBindings.findChildViewById(rootView, id);
      if (d21 == null) {
        break missingId;
      }

      id = R.id.d22;
      ImageView d22 = ViewBindings.findChildViewById(rootView, id);
      if (d22 == null) {
        break missingId;
      }

      id = R.id.d23;
      ImageView d23 = ViewBindings.findChildViewById(rootView, id);
      if (d23 == null) {
        break missingId;
      }

      id = R.id.d24;
      ImageView d24 = ViewBindings.findChildViewById(rootView, id);
      if (d24 == null) {
        break missingId;
      }

      id = R.id.d31;
      ImageView d31 = ViewBindings.findChildViewById(rootView, id);
      if (d31 == null) {
        break missingId;
      }

      id = R.id.d32;
      ImageView d32 = ViewBindings.findChildViewById(rootView, id);
      if (d32 == null) {
        break missingId;
      }

      id = R.id.d33;
      ImageView d33 = ViewBindings.findChildViewById(rootView, id);
      if (d33 == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.layer_a;
      Layer layerA = ViewBindings.findChildViewById(rootView, id);
      if (layerA == null) {
        break missingId;
      }

      id = R.id.layer_b;
      Layer layerB = ViewBindings.findChildViewById(rootView, id);
      if (layerB == null) {
        break missingId;
      }

      id = R.id.layer_c;
      Layer layerC = ViewBindings.findChildViewById(rootView, id);
      if (layerC == null) {
        break missingId;
      }

      id = R.id.layer_d1;
      Layer layerD1 = ViewBindings.findChildViewById(rootView, id);
      if (layerD1 == null) {
        break missingId;
      }

      id = R.id.layer_d2;
      Layer layerD2 = ViewBindings.findChildViewById(rootView, id);
      if (layerD2 == null) {
        break missingId;
      }

      id = R.id.layer_d3;
      Layer layerD3 = ViewBindings.findChildViewById(rootView, id);
      if (layerD3 == null) {
        break missingId;
      }

      // Reached only when all thirty-six lookups succeeded. The cast to ConstraintLayout happens
      // last, so a root of another type whose children are all present fails here with
      // ClassCastException.
      return new EcsuperItemFrontPagePromoBinding((ConstraintLayout) rootView, a1, a2, a3, a4, a5,
          a6, a7, a8, b, c0, c1, c2, c3, c4, c5, c6, c7, c8, d11, d12, d13, d14, d21, d22, d23, d24,
          d31, d32, d33, flow, layerA, layerB, layerC, layerD1, layerD2, layerD3);
    }
    // getResourceName turns the int id into its full resource name (package, type and entry), so
    // the message shows a readable name rather than a number. It throws
    // Resources.NotFoundException if the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
