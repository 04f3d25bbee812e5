package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.widget.DefaultPlayerViewBehavior;

import java.lang.reflect.Constructor;

/**
 * Makes the behavior a player view names in its layout: the name of a PlayerViewBehavior class
 * with a (PlayerView, AttributeSet) constructor; a name starting with '.' is taken relative to the
 * app's package. Without a name the view gets the default behavior.
 */
final class BehaviorFactory {

    private BehaviorFactory() {
    }

    @NonNull
    static PlayerViewBehavior create(Context context, @Nullable AttributeSet attrs, @Nullable String type,
                                     PlayerView playerView) {
        if (TextUtils.isEmpty(type)) {
            return new DefaultPlayerViewBehavior(playerView, attrs);
        }
        final String className = type.startsWith(".") ? context.getPackageName() + type : type;
        try {
            final Class<? extends PlayerViewBehavior> behaviorClass =
                    Class.forName(className, true, context.getClassLoader()).asSubclass(PlayerViewBehavior.class);
            final Constructor<? extends PlayerViewBehavior> constructor =
                    behaviorClass.getConstructor(PlayerView.class, AttributeSet.class);
            return constructor.newInstance(playerView, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not inflate player view behavior " + className, e);
        }
    }
}
