/*
 * Binds a layout whose root is a ConstraintLayout to 21 typed child views: three Slider,
 * MaterialTextView and Barrier sets, seven TextViews, an edit field, a button, an image view, a
 * scroll view and a guideline. inflate builds the view tree and hands its root to bind. bind finds
 * each child by id, in a fixed order, and fails on the first one that is absent. If every lookup
 * succeeds, it passes them all to the private constructor, which stores them in final fields.
 * Callers then reach the views through those fields and reach the root through getRoot.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * The constructor is private, so bind is the only way to get an instance, and every field is final
 * and set once. A binding therefore reflects the view tree as it was when bind ran.
 */
public final class ShpFragmentPaletteDemoBinding implements ViewBinding {
  /**
   * This is the same object that bind received, cast to ConstraintLayout. It stays private and is
   * exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barriers and the guideline are ConstraintLayout helpers, but they are looked up by id like any
   * other child. A layout without them fails bind just as one without a widget would.
   */
  @NonNull
  public final Barrier brightnessBottom;

  @NonNull
  public final Slider brightnessSlider;

  @NonNull
  public final MaterialTextView brightnessTitle;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView darkMuted;

  @NonNull
  public final TextView darkVibrant;

  @NonNull
  public final TextView dominant;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final Guideline hsvGuideline;

  @NonNull
  public final Barrier hueBottom;

  @NonNull
  public final Slider hueSlider;

  @NonNull
  public final MaterialTextView hueTitle;

  @NonNull
  public final ECSuperImageView imageView;

  @NonNull
  public final TextView lightMuted;

  @NonNull
  public final TextView lightVibrant;

  @NonNull
  public final TextView muted;

  @NonNull
  public final Barrier saturationBottom;

  @NonNull
  public final Slider saturationSlider;

  @NonNull
  public final MaterialTextView saturationTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView vibrant;

  /**
   * Arguments come in the same alphabetical order that bind looks them up. Adding a view means
   * changing the fields, this signature, the lookup sequence and the constructor call together.
   */
  private ShpFragmentPaletteDemoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier brightnessBottom, @NonNull Slider brightnessSlider,
      @NonNull MaterialTextView brightnessTitle, @NonNull MaterialButton confirmButton,
      @NonNull TextView darkMuted, @NonNull TextView darkVibrant, @NonNull TextView dominant,
      @NonNull TextInputEditText editText, @NonNull Guideline hsvGuideline,
      @NonNull Barrier hueBottom, @NonNull Slider hueSlider, @NonNull MaterialTextView hueTitle,
      @NonNull ECSuperImageView imageView, @NonNull TextView lightMuted,
      @NonNull TextView lightVibrant, @NonNull TextView muted, @NonNull Barrier saturationBottom,
      @NonNull Slider saturationSlider, @NonNull MaterialTextView saturationTitle,
      @NonNull ScrollView scrollView, @NonNull TextView vibrant) {
    this.rootView = rootView;
    this.brightnessBottom = brightnessBottom;
    this.brightnessSlider = brightnessSlider;
    this.brightnessTitle = brightnessTitle;
    this.confirmButton = confirmButton;
    this.darkMuted = darkMuted;
    this.darkVibrant = darkVibrant;
    this.dominant = dominant;
    this.editText = editText;
    this.hsvGuideline = hsvGuideline;
    this.hueBottom = hueBottom;
    this.hueSlider = hueSlider;
    this.hueTitle = hueTitle;
    this.imageView = imageView;
    this.lightMuted = lightMuted;
    this.lightVibrant = lightVibrant;
    this.muted = muted;
    this.saturationBottom = saturationBottom;
    this.saturationSlider = saturationSlider;
    this.saturationTitle = saturationTitle;
    this.scrollView = scrollView;
    this.vibrant = vibrant;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top view of the layout, the one to hand to whatever displays it.
    return rootView;
  }

  @NonNull
  public static ShpFragmentPaletteDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentPaletteDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // while leaving the attach to the explicit addView below. When attachToParent is true, parent
    // must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.shp_fragment_palette_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the returned binding wraps the same root that was added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ShpFragmentPaletteDemoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the one that is missing.
    int id;
    // Inside this labeled block, any failed lookup breaks out to the throw below, with id still
    // set to the view that was not found. The return inside the block runs only when all 21
    // lookups succeed.
    missingId: {
      id = R.id.brightness_bottom;
      // Lookups run in field order. If several views are missing, the error names the first one in
      // this sequence.
      Barrier brightnessBottom = ViewBindings.findChildViewById(rootView, id);
      if (brightnessBottom == null) {
        break missingId;
      }

      id = R.id.brightness_slider;
      Slider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.brightness_title;
      MaterialTextView brightnessTitle = ViewBindings.findChildViewById(rootView, id);
      if (brightnessTitle == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dark_muted;
      TextView darkMuted = ViewBindings.findChildViewById(rootView, id);
      if (darkMuted == null) {
        break missingId;
      }

      id = R.id.dark_vibrant;
      TextView darkVibrant = ViewBindings.findChildViewById(rootView, id);
      if (darkVibrant == null) {
        break missingId;
      }

      id = R.id.dominant;
      TextView dominant = ViewBindings.findChildViewById(rootView, id);
      if (dominant == null) {
        break missingId;
      }

      id = R.id.edit_text;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.hsv_guideline;
      Guideline hsvGuideline = ViewBindings.findChildViewById(rootView, id);
      if (hsvGuideline == null) {
        break missingId;
      }

      id = R.id.hue_bottom;
      Barrier hueBottom = ViewBindings.findChildViewById(rootView, id);
      if (hueBottom == null) {
        break missingId;
      }

      // For example, if the layout lacks hue_slider, the ten lookups before it succeed and break
      // leaves id as R.id.hue_slider. The message then ends in the name that getResourceName
      // gives, of the form package:id/hue_slider.
      id = R.id.hue_slider;
      Slider hueSlider = ViewBindings.findChildViewById(rootView, id);
      if (hueSlider == null) {
        break missingId;
      }

      id = R.id.hue_title;
      MaterialTextView hueTitle = ViewBindings.findChildViewById(rootView, id);
      if (hueTitle == null) {
        break missingId;
      }

      id = R.id.image_view;
      ECSuperImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.light_muted;
      TextView lightMuted = ViewBindings.findChildViewById(rootView, id);
      if (lightMuted == null) {
        break missingId;
      }

      id = R.id.light_vibrant;
      TextView lightVibrant = ViewBindings.findChildViewById(rootView, id);
      if (lightVibrant == null) {
        break missingId;
      }

      id = R.id.muted;
      TextView muted = ViewBindings.findChildViewById(rootView, id);
      if (muted == null) {
        break missingId;
      }

      id = R.id.saturation_bottom;
      Barrier saturationBottom = ViewBindings.findChildViewById(rootView, id);
      if (saturationBottom == null) {
        break missingId;
      }

      id = R.id.saturation_slider;
      Slider saturationSlider = ViewBindings.findChildViewById(rootView, id);
      if (saturationSlider == null) {
        break missingId;
      }

      id = R.id.saturation_title;
      MaterialTextView saturationTitle = ViewBindings.findChildViewById(rootView, id);
      if (saturationTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.vibrant;
      TextView vibrant = ViewBindings.findChildViewById(rootView, id);
      if (vibrant == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root of another type therefore fails
      // here with ClassCastException, not with the missing-view message.
      return new ShpFragmentPaletteDemoBinding((ConstraintLayout) rootView, brightnessBottom,
          brightnessSlider, brightnessTitle, confirmButton, darkMuted, darkVibrant, dominant,
          editText, hsvGuideline, hueBottom, hueSlider, hueTitle, imageView, lightMuted,
          lightVibrant, muted, saturationBottom, saturationSlider, saturationTitle, scrollView,
          vibrant);
    }
    // getResourceName turns the numeric id into a readable package:type/name string. The
    // NullPointerException keeps the @NonNull promise that no field of a binding is ever null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
