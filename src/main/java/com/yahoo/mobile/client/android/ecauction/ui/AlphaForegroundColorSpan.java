/*
 * Foreground-colour span that keeps its alpha apart from the colour. When drawing, it replaces the
 * colour's alpha byte with alpha × 255 and keeps red, green and blue. Parceling writes the alpha
 * after the parent's data, and the Parcel constructor reads it back in that same order.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * Alpha Color Foreground Span
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

  /**
   * Alpha starts from the color's own alpha, scaled to the range 0 to 1.
   */
  private float alpha;

  public AlphaForegroundColorSpan(int color) {
    super(color);
    // For example, a colour with alpha byte 0x80 gives 128 / 255, about 0.502.
    this.alpha = Color.alpha(color) / 255f;
  }

  /**
   * Must read in the order writeToParcel wrote: parent data first, then the alpha float.
   */
  public AlphaForegroundColorSpan(Parcel src) {
    super(src);
    this.alpha = src.readFloat();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeFloat(this.alpha);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    int color = getForegroundColor();
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    // The cast truncates, so an alpha of 0.5 gives 127.5, which becomes 127.
    int alphaComponent = (int) (alpha * 255);
    int newAlpha = Color.argb(alphaComponent, red, green, blue);
    ds.setColor(newAlpha);
  }

}
