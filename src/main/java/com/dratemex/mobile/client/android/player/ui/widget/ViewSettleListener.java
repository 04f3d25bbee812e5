/*
 * Runs a callback once a view has gone a set delay with no global layout or scroll events, then
 * stops listening. Each such event cancels the pending run and posts it again, so the callback is
 * debounced, and destroy cancels it early.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewSettleListener  implements
    ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

  private final View view;

  private final long settleDelayMillis;

  private final Runnable settleRunnable;

  public ViewSettleListener(View view, long settleDelayMillis,
                            Runnable settleRunnable) {
    this.view = view;
    this.settleDelayMillis = settleDelayMillis;
    // The wrapper unregisters both listeners after the single run, and reusing one instance lets
    // removeCallbacks find the pending post.
    this.settleRunnable = new Runnable() {
      @Override
      public void run() {
        settleRunnable.run();
        unregisterListeners();
      }
    };

    view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    view.getViewTreeObserver().addOnScrollChangedListener(this);

    // Scheduling here makes the callback fire after the delay even if no event ever arrives.
    scheduleSettle();
  }

  private void scheduleSettle() {
    // With a 300 ms delay, a layout at 0 ms and a scroll at 200 ms push the run to 500 ms.
    view.removeCallbacks(settleRunnable);
    view.postDelayed(settleRunnable, settleDelayMillis);
  }

  private void unregisterListeners() {
    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    view.getViewTreeObserver().removeOnScrollChangedListener(this);
  }

  public void destroy() {
    view.removeCallbacks(settleRunnable);
    unregisterListeners();
  }

  @Override
  public void onGlobalLayout() {
    scheduleSettle();
  }

  @Override
  public void onScrollChanged() {
    scheduleSettle();
  }
}
