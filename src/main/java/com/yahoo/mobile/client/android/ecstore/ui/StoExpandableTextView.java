package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.mobile.client.android.ecstore.core.R;

/**
 * A {@link TextView} that shows its text trimmed to a set length followed by "...", and
 * toggles between the trimmed and the full text when clicked.
 */
public class StoExpandableTextView extends AppCompatTextView {

  private static final String ELLIPSIS = "...";
  private static final int DEFAULT_TRIM_LENGTH = 25;

  /**
   * mOriginalText keeps the full text. mTrimmedText is derived from it and the trim length, and is
   * what is shown while mTrim is true.
   */
  private CharSequence mOriginalText;
  private CharSequence mTrimmedText;
  private BufferType mBufferType;
  private boolean mTrim = true;
  private int mTrimLength;

  public StoExpandableTextView(Context context) {
    this(context, null);
  }

  public StoExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoExpandableTextView);
    mTrimLength = typedArray.getInt(R.styleable.StoExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH);
    typedArray.recycle();
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        mTrim = !mTrim;
        resetDisplayText();
      }
    });
  }

  private void resetDisplayText() {
    CharSequence text = mTrim ? mTrimmedText : mOriginalText;
    // Calls super directly, because this class's setText would overwrite mOriginalText with the
    // trimmed text.
    super.setText(text, mBufferType);
  }

  /**
   * Keeps the first trimLength + 1 characters and appends the ellipsis. For example, with a trim
   * length of 25 and 40 characters, it shows 26 characters plus "...". Text no longer than the
   * limit is shown whole. With null text, the trimmed text is null as well.
   */
  private void resetTrimmedText() {
    if (mOriginalText == null) {
      mTrimmedText = null;
    } else {
      if (mOriginalText.length() > mTrimLength) {
        mTrimmedText =
            new SpannableStringBuilder(mOriginalText, 0, mTrimLength + 1).append(ELLIPSIS);
      } else {
        mTrimmedText = mOriginalText;
      }
    }
  }

  public BufferType getBufferType() {
    return mBufferType;
  }

  public CharSequence getOriginalText() {
    return mOriginalText;
  }

  public int getTrimLength() {
    return mTrimLength;
  }

  public CharSequence getTrimmedText() {
    return mTrimmedText;
  }

  public void setBufferType(BufferType bufferType) {
    this.mBufferType = bufferType;
  }

  /**
   * This neither re-trims nor refreshes the display; that only happens on the next setText or
   * setTrimLength.
   */
  public void setOriginalText(CharSequence originalText) {
    this.mOriginalText = originalText;
  }

  /**
   * The superclass constructor may call this before the fields are initialised, so the trim length
   * can still be 0 at that point.
   */
  @Override
  public void setText(CharSequence text, BufferType type) {
    this.mOriginalText = text;
    this.mBufferType = type;
    resetTrimmedText();
    resetDisplayText();
  }

  public void setTrimLength(int trimLength) {
    this.mTrimLength = trimLength;
    resetTrimmedText();
    resetDisplayText();
  }
}
