/*
 * A base Activity that manages a shared header bar (title, subtitle, left and right images, back,
 * edit and cancel buttons, a spinner) and one toast shared across instances. Each accessor looks
 * its view up by id on every call, so if a layout lacks that view, the matching show, hide or set
 * call does nothing. onStart finds the header root and wires the buttons to overridable hooks, and
 * most show, hide and set methods then ask that root to lay out again. Subclasses override the
 * on...Pressed and on...Clicked hooks, and call the makeHeader... methods to make the title and
 * images clickable.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.yapps.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class BaseSharedActivity extends Activity {
    /**
     * Set in onStart; until then it is null and requestRootLayout does nothing.
     */
    protected View _root = null;
    /**
     * Taken from the first title view passed to cacheTypefaces and kept for the life of the
     * activity; setTitleText reapplies it on every call.
     */
    private Typeface typeface;
    /**
     * The cached typeface derived with NORMAL style, used when the title is a SpannableString.
     */
    private Typeface spannableTypeface;
    /**
     * Reads the view only while typeface is still null, so later calls reuse the first values.
     */
    private void cacheTypefaces(TextView tv) {
        if (typeface == null) {
           typeface = tv.getTypeface();
           spannableTypeface = Typeface.create(typeface, Typeface.NORMAL);
        }
    }

    /**
     * Static, so every instance shares one Toast; a new message replaces the text of the existing
     * toast instead of queuing another.
     */
    static Toast currentToast;

    /**
     * Does nothing if the layout has no title view; a subclass calls it to get onHeaderClicked and
     * the pressed highlight.
     */
    protected void makeHeaderClickable() {
        TextView tv = getTitleTextView();
        if (tv == null) {
            return;
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                onHeaderClicked();
            }
        });

        tv.setOnTouchListener(new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // On press, the highlighted style's text colour and shadow are applied; on release,
            // the normal style's. Returning false leaves the event unconsumed, so the click
            // listener still fires.
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_UP) {
              int style =
                  event.getAction() == MotionEvent.ACTION_DOWN ? R.style.NavHeaderTitleHighlightedStyle
                      : R.style.NavHeaderTitleStyle;
              // Indexes below follow this array: 0 text colour, 1 shadow colour, 2 dx, 3 dy, 4
              // radius; reordering it breaks the reads.
              TypedArray ta = obtainStyledAttributes(style, new int[] { android.R.attr.textColor,
                  android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
                  android.R.attr.shadowRadius });

              tv.setTextColor(ta.getColor(0, android.R.color.primary_text_dark));
              tv.setShadowLayer(ta.getFloat(4, 0f), ta.getFloat(2, 0f), ta.getFloat(3, 0f),
                  ta.getColor(1, android.R.color.black));
              // The TypedArray is recycled once its values are read.
              ta.recycle();
            }
            return false;
          }
        });
    }

    protected void makeHeaderLeftImageClickable() {
        View side = getLeftTitleImageView();
        if (side == null) {
            return;
        }
        side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                onHeaderLeftImageClicked();
            }
        });
    }

    /**
     * The right image is the view getTitleImageView returns.
     */
    protected void makeHeaderRightImageClickable() {
        View side = getTitleImageView();
        if (side == null) {
            return;
        }
        side.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                onHeaderRightImageClicked();
            }
        });
    }

    /**
     * Each getter calls findViewById on every use and returns null when the current layout lacks
     * the id; the cast throws if that id belongs to a view of another type.
     */
    public ProgressBar getSpinner() {
        return (ProgressBar)findViewById(R.id.spinner);
    }

    public Button getBackButton() {
        return (Button)findViewById(R.id.leftNavButton);
    }

    public Button getEditButton() {
        return (Button)findViewById(R.id.rightNavButton);
    }

    public Button getCancelButton() {
        return (Button)findViewById(R.id.rightCancelButton);
    }

    public Button getLeftCancelButton() {
        return (Button)findViewById(R.id.leftCancelButton);
    }

    public ImageView getTitleImageView(){
        return (ImageView)findViewById(R.id.headerImage);
    }

    public ImageView getLeftTitleImageView(){
        return (ImageView)findViewById(R.id.headerImageLeft);
    }

    public TextView getTitleTextView() {
        return (TextView)findViewById(R.id.headerTitle);
    }

    public TextView getSubtitleTextView() {
        return (TextView)findViewById(R.id.headerSubTitle);
    }

    /**
     * Sets the back arrow as the left drawable and clears the other three sides.
     */
    public void setupBackButtonImage(Button b) {
        b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow, 0, 0, 0);
    }

    /**
     * By default up behaves like back; override to go elsewhere.
     */
    protected void onUpPressed() {
        onBackPressed();
    }

    /**
     * Empty hooks, called only after the matching makeHeader... method has wired the view.
     */
    protected void onHeaderClicked() {
    }

  protected void onHeaderLeftImageClicked() {
  }

  protected void onHeaderRightImageClicked() {
  }

    /**
     * Both cancel buttons call this; by default it closes the activity.
     */
    protected void onCancelPressed() {
        finish();
    }

    protected void onEditPressed() {
    }

    /**
     * Runs on every start, so each listener replaces the previous one. The content view must
     * already be set, or the lookups return null and nothing is wired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        _root = findViewById(R.id.HeaderRoot);
        requestRootLayout();

        Button b;

        b = getBackButton();
        if (b != null) {
             b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener calls the ViewSwazzledHooks click hook before the overridable
                    // handler.
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                    onUpPressed();
                }
            });
        }
        b = getLeftCancelButton();
        if (b != null) {
             b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                    onCancelPressed();
                }
            });
        }

        b = getEditButton();
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                    onEditPressed();
                }
            });
        }

        b = getCancelButton();
        if (b != null) {
             b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                    onCancelPressed();
                }
            });
        }

    }

    /**
     * Also sets the arrow image again each time the button is shown.
     */
    public void showBackButton() {
        Button b = getBackButton();
        if (b != null) {
            setupBackButtonImage(b);
	        b.setVisibility(View.VISIBLE);
	        requestRootLayout();
        }
    }

    public void hideBackButton() {
        View back = getBackButton();
        if (back != null) {
            back.setVisibility(View.GONE);
            requestRootLayout();
        }
    }

    public void setEditButtonText(int resid) {
        Button b = getEditButton();
        if (b != null) {
            b.setText(resid);
            requestRootLayout();
        }
    }

    public void setEditButtonText(CharSequence str) {
        Button b = getEditButton();
        if (b != null) {
            b.setText(str);
            requestRootLayout();
        }
    }

    public void setCancelButtonText(String str) {
        Button b = getCancelButton();
        if (b != null) {
            b.setText(str);
            requestRootLayout();
        }
    }

    public void setCancelButtonText(int resid) {
        Button b = getCancelButton();
        if (b != null) {
            b.setText(resid);
            requestRootLayout();
        }
    }

    /**
     * Resets the text to the default cancel string, replacing any text from setCancelButtonText.
     */
    public void showCancelButton() {
        Button b = getCancelButton();
        if (b != null) {
            b.setText(R.string.yapps_cancel);
            b.setVisibility(View.VISIBLE);
            requestRootLayout();
        }
    }

    /**
     * Resets the default edit text and re-enables focus and clicks, undoing disableEditButton.
     */
    public void showEditButton() {
        Button b = getEditButton();
        if (b != null) {
            b.setText(R.string.yapps_edit);
            b.setVisibility(View.VISIBLE);
            b.setFocusable(true);
            b.setEnabled(true);
            requestRootLayout();
        }
    }

    public void showEditButton(int resid) {
        Button b = getEditButton();
        if (b != null) {
	    // An id of 0 means no text; passing 0 to setText(int) would fail to find a resource.
	    if (resid != 0) {
                b.setText(resid);
	    } else {
                b.setText("");
	    }
            b.setVisibility(View.VISIBLE);
            b.setFocusable(true);
            b.setEnabled(true);
            requestRootLayout();
        }
    }

    public void showLeftCancelButton() {
        View cancel = getLeftCancelButton();
        if (cancel != null) {
            cancel.setVisibility(View.VISIBLE);
            requestRootLayout();
        }
    }


    public void hideEditButton() {
        hideEditButton(View.GONE);
    }

    /**
     * Callers can pass INVISIBLE to keep the button's space; the no-argument form uses GONE.
     */
    public void hideEditButton(int visibility) {
        View edit = getEditButton();
        if (edit != null) {
            edit.setVisibility(visibility);
            requestRootLayout();
        } 
    }

    /**
     * Keeps the button shown but not clickable or focusable; showEditButton restores it.
     */
    public void disableEditButton() {
        View edit = getEditButton();
        if (edit != null) {
            edit.setVisibility(View.VISIBLE);
            edit.setFocusable(false);
            edit.setEnabled(false);
            requestRootLayout();
        } 
    }


    public void hideCancelButton() {
        View cancel = getCancelButton();
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
            requestRootLayout();
        }
    }

    /**
     * Drawable resource ids for each side of the title text; 0 leaves a side empty. Unlike the
     * show and hide methods, no layout is requested.
     */
    public void setTitleImages(int left, int top, int right, int bottom) {
        TextView title = getTitleTextView();
        if (title != null) {
            title.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public void setTitleImage(int resid) {
        ImageView image = getTitleImageView();
        if (image != null) {
            image.setImageResource(resid);
        }
    }

    public void showTitleImage() {
        ImageView image = getTitleImageView();
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            requestRootLayout();
        }
    }

    public void hideTitleImage() {
        ImageView image = getTitleImageView();
        if (image != null) {
            image.setVisibility(View.GONE);
            requestRootLayout();
        }
    }

    public void setLeftTitleImage(int resid) {
        ImageView image = getLeftTitleImageView();
        if (image != null) {
            image.setImageResource(resid);
        }
    }

    public void showLeftTitleImage() {
        ImageView image = getLeftTitleImageView();
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            requestRootLayout();
        }
    }

    public void hideLeftTitleImage() {
        ImageView image = getLeftTitleImageView();
        if (image != null) {
            image.setVisibility(View.GONE);
            requestRootLayout();
        }
    }

    /**
     * Always applies the cached base typeface, so a title set earlier from a SpannableString goes
     * back to the base style.
     */
    public void setTitleText(int resid) {
        TextView title = getTitleTextView();
        if (title != null) {
            cacheTypefaces(title);
            title.setTypeface(typeface);
            title.setText(resid);
        }
    }

    public void setSubtitleText(int resid) {
        TextView title = getSubtitleTextView();
        if (title != null) {
            title.setText(resid);
        }
    }

    public void setSubtitleText(String str) {
        TextView title = getSubtitleTextView();
        if (title != null) {
            title.setText(str);
        }
    }

    public void setTitleText(CharSequence cs) {
        TextView title = getTitleTextView();
        if (title != null) {
            cacheTypefaces(title);
            // Only SpannableString gets the NORMAL-style typeface; other CharSequence types,
            // including other Spanned types, get the base typeface.
            if (cs instanceof SpannableString) {
                title.setTypeface(spannableTypeface);
            }
            else {
                title.setTypeface(typeface);
            }
            title.setText(cs);
        }
    }

    public void showTitle() {
        TextView title = getTitleTextView();
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            requestRootLayout();
        }
    }

    public void hideTitle() {
        TextView title = getTitleTextView();
        if (title != null) {
            title.setVisibility(View.GONE);
            requestRootLayout();
        }
    }

    public void hideSubtitle() {
        View title = getSubtitleTextView();
        if (title == null) return;
        title.setVisibility(View.GONE);
        requestRootLayout();
    }

    public void showSubtitle() {
        View title = getSubtitleTextView();
        if (title == null) return;
        title.setVisibility(View.VISIBLE);
        requestRootLayout();
    }


    /**
     * -1 selects the default loading string; any other value must be a string resource id.
     */
    protected static final void showToast(Context context, int msgid, boolean buffer) {
        if (msgid == -1) {
            msgid = R.string.yapps_loading;
        } 
        String msg = context.getString(msgid);
        showToast(context, msg, buffer);
    }


    /**
     * Builds the toast on first use with this context; later calls reuse it and do not use their
     * context. An InflateException while building or showing is swallowed, so a toast failure
     * never reaches the caller.
     */
    protected static final void showToast(Context context, String msg, boolean buffer) {
        try {
            if (currentToast == null) {
                currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                currentToast.setText(msg);
            }
            currentToast.setDuration(buffer ? 0 : 1);
            currentToast.setDuration(Toast.LENGTH_LONG);
            currentToast.show();
        } catch (InflateException e) {
            // Inflation failures while showing the toast are ignored
        }
    }

    /**
     * Cancels the shared toast, whichever activity showed it.
     */
    protected static final void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    /**
     * Lays the header out again after a change; does nothing before onStart has found the root.
     */
    private void requestRootLayout() {
        if (_root != null) {
            _root.requestLayout();
        }
    }

    /**
     * True only between onResume and onPause; isVisible returns it.
     */
    private boolean resumed = false;
    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
    }

    /**
     * Spinner changes do not request a header layout.
     */
    public void showSpinner() {
        View progress = getSpinner();
        if (progress == null) return;
        progress.setVisibility(View.VISIBLE);
    }

    public void hideSpinner() {
        View progress = getSpinner();
        if (progress == null) return;
        progress.setVisibility(View.GONE);
    }
    /**
     * Reports the resumed state; a paused activity that is still partly on screen returns false.
     */
    public boolean isVisible() {
        return resumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed on both down and up, so the default search handling never
        // runs; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
              return true;
            default:
              return super.onKeyDown(keyCode,event);
          }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
              return true;
            default:
              return super.onKeyUp(keyCode,event);
          }
    }
}
