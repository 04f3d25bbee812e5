// Stand-in for android.support.v7.widget.RebindReportingHolder of the recyclerview-multiselect library (no androidx
// build is served): a ViewHolder that reports when RecyclerView binds, updates or moves it. It must live in the
// RecyclerView package to override the package-private flag hooks.
package androidx.recyclerview.widget;

import android.view.View;

public abstract class RebindReportingHolder extends RecyclerView.ViewHolder {

    public RebindReportingHolder(View itemView) {
        super(itemView);
    }

    /** Called when the holder was bound, updated, or its position changed. */
    protected abstract void onRebind();

    @Override
    void setFlags(int flags, int mask) {
        super.setFlags(flags, mask);
        checkFlags(mask & flags);
    }

    @Override
    void addFlags(int flags) {
        super.addFlags(flags);
        checkFlags(flags);
    }

    private void checkFlags(int flags) {
        if (isRelevantFlagSet(flags)) {
            onRebind();
        }
    }

    private static boolean isRelevantFlagSet(int flag) {
        // The library also watched the old "changed" flag (64), which androidx no longer has.
        for (int value : new int[] { FLAG_BOUND, FLAG_UPDATE, FLAG_RETURNED_FROM_SCRAP }) {
            if ((flag & value) == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    void offsetPosition(int offset, boolean applyToPreLayout) {
        super.offsetPosition(offset, applyToPreLayout);
        onRebind();
    }
}
