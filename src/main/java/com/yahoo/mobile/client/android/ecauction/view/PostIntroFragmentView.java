/*
 * Declares the description-and-condition editor screen: setters for description, counter text and
 * color, condition, hashtags and video, plus error hints for a missing description, an over-long
 * description or a missing condition. It also covers confirm-button state, a description lock, and
 * dismissal with an optional confirm-to-dismiss dialog.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PostIntroFragmentView {
    void clearAllErrorHints();

    void dismissFragment();

    void lockHeightOfDescriptionTextView();

    void setCondition(int condition);

    void setConfirmButtonState(boolean enabled);

    void setDescription(@Nullable CharSequence description);

    void setDescriptionCounter(@Nullable CharSequence counter);

    void setDescriptionCounterTextColor(int color);

    void setHashtags(@NotNull List<String> hashtags);

    void setVideo(@Nullable String videoUrl);

    void showConditionErrorHint();

    void showConfirmToDismissDialog();

    void showDescriptionLengthExceedErrorHint();

    void showDescriptionLock();

    void showDescriptionNotFilledErrorHint();
}
