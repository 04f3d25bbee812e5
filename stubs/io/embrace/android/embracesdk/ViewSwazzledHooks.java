// Stand-in for io.embrace:embrace-android-sdk (not served): the click hook that the Embrace
// bytecode plugin puts at the start of each onClick. Plain stand-in: without the Embrace engine
// there is no session to record the tap in.
package io.embrace.android.embracesdk;

import android.view.View;

public final class ViewSwazzledHooks {
    private ViewSwazzledHooks() {
    }

    public static final class OnClickListener {
        private OnClickListener() {
        }

        public static void _preOnClick(View.OnClickListener listener, View view) {
        }
    }
}
