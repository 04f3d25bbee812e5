/*
 * Supplies the activity-scoped bindings for one lightbox screen, built from its constructor
 * arguments. The constructor picks the seed presentation for the first video UUID: it reuses one
 * from the caller's map, or it creates an audio-only presentation with continuous play and stores
 * it back into that map. The seed toolbox comes from that presentation's player, and the seed
 * media item is read from the toolbox, or from its continuous-play playlist in "cont-play" mode.
 * The auto-play manager links toolbar capabilities and a callback to the lightbox model, and the
 * remaining providers return constructor values, SDK state or the activity's fragment manager.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description.ContextualDescriptionManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.ChromeCastToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar.PopOutToolbarIconController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AudioOnlyPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.Provides;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

@dagger.Module
public class LightboxModule {
    private final LightboxActivity mLightboxActivity;
    private final String mExperienceName;
    private final String mLightboxVideosMode;
    private final List<String> mVideoUUIDList;
    /**
     * Set once in the constructor. seedVideoToolbox still checks it for null because the caller's
     * map may hold null for the seed UUID.
     */
    private final VideoPresentation mSeedPresentation;
    private final Location mLocation;

    public LightboxModule(LightboxActivity lightboxActivity,
                          Map<String, VideoPresentation> initialVideoOnlyPresentationMap,
                          String experienceName,
                          String lightboxVideosMode,
                          List<String> videoUUIDList,
                          Location location) {
        mLightboxActivity = lightboxActivity;
        mExperienceName = experienceName;
        mLightboxVideosMode = lightboxVideosMode;
        mVideoUUIDList = videoUUIDList;
        mLocation = location;

        // The first UUID is the seed, so the list must be non-empty; with an empty list, get(0)
        // throws IndexOutOfBoundsException.
        String seedVideoUID = videoUUIDList.get(0);

        // For example, with the list ["a","b"] and a map containing "a", the presentation stored
        // under "a" is used and the map is left unchanged.
        if (initialVideoOnlyPresentationMap.containsKey(seedVideoUID)) {
            mSeedPresentation = initialVideoOnlyPresentationMap.get(seedVideoUID);
        } else {
            VideoPresentation videoPresentation = new AudioOnlyPresentation(lightboxActivity, experienceName);
            videoPresentation.setContinuousPlayEnabled(true);

            mSeedPresentation = videoPresentation;
            // Writes the new presentation back into the caller's map, so this constructor changes
            // its argument, and a later lookup of the same UUID finds it.
            initialVideoOnlyPresentationMap.put(seedVideoUID, mSeedPresentation);
        }
    }

    @Provides
    @LightboxActivityScope
    @Nullable
    YVideoToolbox seedVideoToolbox() {
        // A null seed presentation gives a null toolbox, which seedVideo then turns into a null
        // media item.
        return (mSeedPresentation == null) ? null : mSeedPresentation.getPlayer();
    }

    @Provides
    @LightboxActivityScope
    @NonNull
    VideoPresentation seedPresentation() {
        return mSeedPresentation;
    }


    @Provides
    @LightboxActivityScope
    AutoPlayManager provideAutoPlayManager(final LightboxModel lightboxModel, List<LightboxToolbar.IconController> iconControllers) {
        // Scans the injected controllers once. A PopOut controller sets only the pop-out flag, and
        // an empty list leaves both flags false.
        boolean popOutAvailable = false, castAvailable = false;
        for(LightboxToolbar.IconController iconController : iconControllers) {
            if (iconController instanceof PopOutToolbarIconController) {
                popOutAvailable = true;
            }
            else if (iconController instanceof ChromeCastToolbarIconController) {
                castAvailable = true;
            }
        }
        // The anonymous callback forwards both calls to the injected LightboxModel, passing the
        // source string through unchanged.
        return new LightboxAutoPlayManager(mLightboxActivity, mSeedPresentation, popOutAvailable, castAvailable, new LightboxAutoPlayManager.Callback() {
            @Override
            public boolean hasNextVideo() {
                return lightboxModel.hasNextVideo();
            }

            @Override
            public void onPlayNextVideo(@NonNull String source) {
                lightboxModel.playNextVideo(source);
            }
        });
    }

    @Provides
    @LightboxActivityScope
    OathVideoConfig yVideoSdkOptions() {
        // Reads the config from the YVideoSdk singleton rather than from an injected SDK.
        return YVideoSdk.getInstance().getConfig();
    }

    @Provides
    @LightboxActivityScope
    LightboxView provideLightboxView(ContextualLightboxView contextualLightboxView) {
        return contextualLightboxView;
    }

    @Provides
    @LightboxActivityScope
    List<ContextualManager> provideContextualManagers(final YVideoSdk yVideoSdk) {
        final List<ContextualManager> contextualManagers = yVideoSdk.getContextualManagers();

        // An empty SDK list falls back to a single ContextualDescriptionManager in an immutable
        // singletonList; a non-empty list is returned as is.
        if (contextualManagers.isEmpty()) {
            return Collections.singletonList((ContextualManager) new ContextualDescriptionManager());
        } else {
            return contextualManagers;
        }
    }

    @Provides
    @LightboxActivityScope
    @Named("lightboxVideoMode")
    String provideLightboxVideosMode(){
        return mLightboxVideosMode;
    }

    @Provides
    @LightboxActivityScope
    @Named("videoUUIDList")
    List<String> provideVideoUUIDList(){
        return mVideoUUIDList;
    }

    @Provides
    @LightboxActivityScope
    @Named("experienceName")
    String provideExperienceName() {
        return mExperienceName;
    }

    @Provides
    @LightboxActivityScope
    @NonNull
    FragmentActivity provideFragmentActivity() {
        return mLightboxActivity;
    }

    @Provides
    @LightboxActivityScope
    FragmentManager fragmentManager() {
        return mLightboxActivity.getSupportFragmentManager();
    }

    @Provides
    @LightboxActivityScope
    boolean provideIsYCrashManagerAvailable(){
        // Unlike CommonModule's @Named flag, this unqualified boolean comes from
        // YVideoSdk.getYCrashManagerAvailable(), not from a classpath probe.
        return YVideoSdk.getInstance().getYCrashManagerAvailable();
    }

    @Provides
    @LightboxActivityScope
    @Nullable
    SapiMediaItem seedVideo(@Nullable YVideoToolbox seedVideoToolbox) {
        if (seedVideoToolbox == null) {
            return null;
        }
        YVideoInfo seedVideoInfo = seedVideoToolbox.getVideoInfo();
        // In "cont-play" mode, the playlist's seed video info replaces the toolbox's current one,
        // but only when the continuous-play delegate and its playlist are both non-null; otherwise
        // the current info is kept.
        if ("cont-play".equals(mLightboxVideosMode)) {
            if (seedVideoToolbox.getContinuousPlayDelegate() != null
                    && seedVideoToolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {
                seedVideoInfo = seedVideoToolbox.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo();
            }
        }
        // Only a SapiMediaItem is returned; a null video info or any other media item type yields
        // null.
        if (seedVideoInfo != null
                && seedVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return (SapiMediaItem) seedVideoInfo.getMediaItem();
        }
        return null;
    }

    @Provides
    @LightboxActivityScope
    @Named("lightboxLocation")
    Location provideLocation(){
        return mLocation;
    }

}
