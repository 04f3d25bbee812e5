package com.dratemex.mobile.client.android.player.ui;

/**
 * Told the size of the content a child view shows. minPriority ranks the reporting view, so a
 * listener can prefer one source of sizes over another.
 */
public interface ContentSizeListener {
    void onSizeChange(int width, int height, int minPriority);
}
