package com.dratemex.android.exoplayer2.abr;

/**
 * Called on the SwitchManager's event handler thread, as often as its AbrAnalyticsMode allows.
 */
public interface YSwitchManagerListener {

  /**
   * Called when the selected track is updated.
   *
   * @param analytics the analytics of the latest track selection.
   */
  void onSelectedTrackUpdated(AbrAnalytics analytics);

}
