/*
 * Offers a dialog for choosing the audio language of the bound player. The view stays hidden until
 * the player reports its languages through the listener, which stores the set and the current
 * language and shows the icon. A tap builds a single-choice dialog from that set, and picking a
 * different entry asks the player to prefer that language and logs the change. The icon comes from
 * the view attribute, then the theme attribute, then a bundled drawable. setImageResource is
 * overridden so the icon is only applied while the view is visible, and the resource id is kept
 * for later.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

public class MultiAudioControlView extends AppCompatImageView implements IPlayerControl {
    private VDMSPlayer player;
    private final UiTelemetryManager telemetry = new UiTelemetryManager();
    /**
     * Replaced as a whole by the listener callback; the dialog lists languages in this set's
     * iteration order.
     */
    private SortedSet<String> availableLanguages = new TreeSet<String>();
    /**
     * The language reported by the last callback; choosing in the dialog does not change it, so
     * telemetry logs this stored value as the previous language.
     */
    private String currentAudioLanguage;
    private int audioIconRes;
    private final MultiAudioLanguageListener languageListener;

    public MultiAudioControlView(Context context) {
        this(context, null);
    }

    public MultiAudioControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAudioControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);

        // In the layout editor the icon is shown so it appears in preview; at runtime the view
        // stays hidden until a player reports languages.
        if (isInEditMode()) {
            setVisibility(VISIBLE);
            setImageResource(audioIconRes);
        } else {
            setVisibility(GONE);
        }

        languageListener = new MultiAudioLanguageListener() {
            @Override
            public void onMultiAudioLanguageAvailable(SortedSet<String> info, String currentLanguage) {
                availableLanguages = info;
                currentAudioLanguage = currentLanguage;
                // Visibility is set before setImageResource because the override applies the
                // drawable only while the view is visible.
                setVisibility(VISIBLE);
                setImageResource(audioIconRes);
            }
        };

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                showLanguageDialog();
            }
        });
        UIAccessibilityUtil.setContentDescriptionMultiAudio(MultiAudioControlView.this);
    }

    private void showLanguageDialog() {
        final String[] items =
                availableLanguages.toArray(new String[availableLanguages.size()]);
        // indexOf returns -1 when the current language is not in the set, so the dialog opens with
        // nothing checked. The one-element array lets the anonymous listener update the checked
        // index, which a captured local could not.
        final int[] checkedIndex = new int[]{Arrays.asList(items).indexOf(currentAudioLanguage)};

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.vdms_acc_audio)
                .setSingleChoiceItems(items, checkedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the entry already checked, or tapping while the player is not
                        // valid for this view, does nothing. Example: items [en, es] with current
                        // en start at index 0; tapping index 1 sets the index to 1 and requests
                        // "es".
                        if (checkedIndex[0] != which && isValidPlayer(player)) {
                            final String language = items[which];
                            checkedIndex[0] = which;
                            player.updatePreferredAudioLanguage(language);
                            telemetry.logAudioStreamLanguageChange(
                                    player, currentAudioLanguage, language);
                        }
                    }
                })
                .create().show();
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiAudioControlView);
        try {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.multiAudioDrawable, tv, true);
            // A theme resource id of 0 means the attribute did not resolve, so the bundled
            // drawable is the fallback; the view's own attribute then overrides both.
            int audioDefaultDrawable = tv.resourceId != 0 ? tv.resourceId : R.drawable.ic_fuji_multi_audio;
            audioIconRes = a.getResourceId(R.styleable.MultiAudioControlView_multiAudioDrawable, audioDefaultDrawable);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeMultiAudioLanguageListener(languageListener);
        }

        // Rebinding hides the view again (it stays visible in the editor) until the new player
        // reports languages.
        setVisibility(isInEditMode() ? VISIBLE : GONE);

        this.player = player;

        if (player == null) {
            return;
        }

        player.addMultiAudioLanguageListener(languageListener);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.findParentPlayerView(this);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The id is stored even while hidden, so the listener callback can apply the right icon
        // once the view is shown.
        audioIconRes = resId;

        if (getVisibility() == VISIBLE) {
            super.setImageResource(resId);
        }
    }
}
