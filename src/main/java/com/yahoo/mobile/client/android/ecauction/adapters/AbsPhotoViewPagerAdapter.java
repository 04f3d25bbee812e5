/*
 * Provides the base for a ViewPager adapter whose pages come from a list of typed items: a plain
 * image URI, a video, a 360 image, or a bargain album image shown as a plain image. Subclasses
 * build each page in instantiateItem. The page view itself serves as the page key, so destroyItem
 * and isViewFromObject both rely on instantiateItem returning the view it added. Every item is
 * Parcelable so item lists can be written to a Parcel. Video items can also hold a weak reference
 * to a YouTube player, which they use to cue, play, pause and release.
 */
package com.yahoo.mobile.client.android.ecauction.adapters;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.youtube.player.YouTubePlayer;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionVideo;
import com.yahoo.mobile.client.android.ecauction.models.ECBargainAlbumImage;
import com.yahoo.mobile.client.android.ecauction.models.ECImage360;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AbsPhotoViewPagerAdapter extends PagerAdapter {
    /**
     * Raw-typed list of page items; setDataList may replace it with any list, including null,
     * which addItem then replaces with a new empty list.
     */
    ArrayList<AbsBasePhotoViewPagerItem> mDataList = new ArrayList<>();

    AbsPhotoViewPagerAdapter() {
    }

    /**
     * Inserts data at position unless an equal item is already present, so duplicates are dropped
     * silently. position must lie in 0..size or ArrayList throws IndexOutOfBoundsException. This
     * does not call notifyDataSetChanged, so the caller has to.
     */
    public void addItem(int position, AbsBasePhotoViewPagerItem data) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (!mDataList.contains(data)) {
            mDataList.add(position, data);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast holds only because instantiateItem returns the page view itself as the key
        // object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ArrayUtils.getLengthSafe(mDataList);
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes the pages without any
     * notification.
     */
    public ArrayList<AbsBasePhotoViewPagerItem> getDataList() {
        return mDataList;
    }

    @NonNull
    @Override
    public abstract Object instantiateItem(@NonNull ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public void setDataList(ArrayList<AbsBasePhotoViewPagerItem> dataList) {
        // Keeps the caller's list by reference and refreshes the pager at once.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public enum PhotoViewPagerType {
        IMAGE,
        VIDEO,
        IMAGE_360,
    }

    /**
     * Page item whose getType tells a subclass which kind of page to build and whose getData
     * supplies its content.
     */
    public abstract static class AbsBasePhotoViewPagerItem<T> implements Parcelable {

        public abstract PhotoViewPagerType getType();

        public abstract T getData();
    }

    public static class Image360PagerItemImpl extends AbsBasePhotoViewPagerItem<ECImage360> {

        @Override
        public PhotoViewPagerType getType() {
            return PhotoViewPagerType.IMAGE_360;
        }

        private final ECImage360 image360;

        public Image360PagerItemImpl(ECImage360 image360) {
            this.image360 = image360;
        }

        @Override
        public ECImage360 getData() {
            return image360;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes only the 360 image; the private Parcel constructor reads it back with
            // ECImage360's class loader, so the two must stay in step.
            parcel.writeParcelable(image360, i);
        }

        @SuppressWarnings("WeakerAccess")
        public static final Parcelable.Creator<Image360PagerItemImpl> CREATOR = new Creator<Image360PagerItemImpl>() {
            @Override
            public Image360PagerItemImpl createFromParcel(Parcel parcel) {
                return new Image360PagerItemImpl(parcel);
            }

            @Override
            public Image360PagerItemImpl[] newArray(int size) {
                return new Image360PagerItemImpl[size];
            }
        };

        private Image360PagerItemImpl(Parcel in) {
            this.image360 = in.readParcelable(ECImage360.class.getClassLoader());
        }
    }

    public static class VideoViewPagerItemImpl extends AbsBasePhotoViewPagerItem<ECAuctionVideo> {

        @Override
        public PhotoViewPagerType getType() {
            return PhotoViewPagerType.VIDEO;
        }

        private final ECAuctionVideo mVideo;

        /**
         * Held weakly so the item does not keep the player alive; once cleared or collected,
         * getYtPlayer returns null and the yt* calls do nothing.
         */
        @Nullable
        private WeakReference<YouTubePlayer> mYtPlayer;

        public VideoViewPagerItemImpl(ECAuctionVideo video) {
            mVideo = video;
        }

        @Override
        public ECAuctionVideo getData() {
            return mVideo;
        }

        @Nullable
        YouTubePlayer getYtPlayer() {
            return mYtPlayer != null ? mYtPlayer.get() : null;
        }

        /**
         * Releases the player and clears the reference, so later yt* calls become no-ops; nothing
         * happens if the player is already gone.
         */
        public void releaseYtPlayer() {
            if (mYtPlayer != null && mYtPlayer.get() != null) {
                mYtPlayer.get().release();
                mYtPlayer.clear();
            }
        }

        /**
         * Replaces any earlier reference without releasing the old player.
         */
        void setYtPlayer(YouTubePlayer ytPlayer) {
            mYtPlayer = new WeakReference<>(ytPlayer);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Only the video is parcelled, so a restored item has no player until setYtPlayer is
            // called again.
            parcel.writeParcelable(mVideo, 0);
        }

        @SuppressWarnings("WeakerAccess")
        public static final Parcelable.Creator<VideoViewPagerItemImpl> CREATOR = new Parcelable.Creator<VideoViewPagerItemImpl>() {
            @Override
            public VideoViewPagerItemImpl createFromParcel(Parcel parcel) {
                return new VideoViewPagerItemImpl(parcel);
            }

            @Override
            public VideoViewPagerItemImpl[] newArray(int size) {
                return new VideoViewPagerItemImpl[size];
            }
        };

        private VideoViewPagerItemImpl(Parcel in) {
            this.mVideo = in.readParcelable(ECAuctionVideo.class.getClassLoader());
        }

        /**
         * Skipped when there is no live player or when videoId is null or empty.
         */
        public void ytCueVideo(String videoId) {
            if (getYtPlayer() != null && !TextUtils.isEmpty(videoId)) {
                getYtPlayer().cueVideo(videoId);
            }
        }

        public void ytPlay() {
            if (getYtPlayer() != null) {
                getYtPlayer().play();
            }
        }

        public void ytPause() {
            if (getYtPlayer() != null) {
                getYtPlayer().pause();
            }
        }
    }

    /**
     * A bargain album image, shown as an image page from its url; it keeps the album image for its
     * row index.
     */
    public static class BargainImageViewPagerItemImpl extends ImageViewPagerItemImpl {

        /**
         * Kept whole so the album image, not just its url, survives parcelling.
         */
        public final ECBargainAlbumImage albumImage;

        public BargainImageViewPagerItemImpl(ECBargainAlbumImage albumImage) {
            // albumImage must not be null, since getUrl is called on it; a null url gives a page
            // with a null Uri.
            super(albumImage.getUrl() != null ? Uri.parse(albumImage.getUrl()) : null);
            this.albumImage = albumImage;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The url is rebuilt from the album image, so only the album image is written.
            parcel.writeValue(albumImage);
        }

        @SuppressWarnings("WeakerAccess")
        public static final Parcelable.Creator<BargainImageViewPagerItemImpl> CREATOR = new Parcelable.Creator<BargainImageViewPagerItemImpl>() {
            @Override
            public BargainImageViewPagerItemImpl createFromParcel(Parcel parcel) {
                return new BargainImageViewPagerItemImpl(parcel);
            }

            @Override
            public BargainImageViewPagerItemImpl[] newArray(int size) {
                return new BargainImageViewPagerItemImpl[size];
            }
        };

        private BargainImageViewPagerItemImpl(Parcel in) {
            // Goes through the public constructor, so the Uri is rebuilt from the restored album
            // image's url.
            this((ECBargainAlbumImage) in.readValue(ECBargainAlbumImage.class.getClassLoader()));
        }
    }

    public static class ImageViewPagerItemImpl extends AbsBasePhotoViewPagerItem<Uri> {

        @Override
        public PhotoViewPagerType getType() {
            return PhotoViewPagerType.IMAGE;
        }

        private final Uri mUri;

        public ImageViewPagerItemImpl(Uri uri) {
            mUri = uri;
        }

        @Override
        public Uri getData() {
            return mUri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Written with flags 0 and read back by the private constructor with Uri's class
            // loader.
            parcel.writeParcelable(mUri, 0);
        }

        @SuppressWarnings("WeakerAccess")
        public static final Parcelable.Creator<ImageViewPagerItemImpl> CREATOR = new Parcelable.Creator<ImageViewPagerItemImpl>() {
            @Override
            public ImageViewPagerItemImpl createFromParcel(Parcel parcel) {
                return new ImageViewPagerItemImpl(parcel);
            }

            @Override
            public ImageViewPagerItemImpl[] newArray(int size) {
                return new ImageViewPagerItemImpl[size];
            }
        };

        private ImageViewPagerItemImpl(Parcel in) {
            this.mUri = in.readParcelable(Uri.class.getClassLoader());
        }
    }
}
