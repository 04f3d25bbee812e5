/*
 * Lists the device's image albums for the picker and forwards an album tap to the parent fragment.
 * Each resume queries the content resolver on an IO thread, grouping image rows by bucket name so
 * each bucket becomes one album. Each album is handled on the main thread: it is added to the list
 * and folded into a synthetic all-images album that sums the counts and keeps the newest last
 * media. When loading completes, albums that hold a selected item are flagged and the all-images
 * album is put first. The view needs an AucImagePickerContainerFragment parent, which supplies the
 * settings.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.LinearItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class AucAlbumPickerFragment extends Fragment implements AucAlbumPickerAdapter.EventListener {
    public static final String TAG = AucAlbumPickerFragment.class.getSimpleName();

    interface EventListener {
        void onAlbumClicked(@NonNull MediaAlbum album);
    }

    static AucAlbumPickerFragment newInstance() {
        return new AucAlbumPickerFragment();
    }

    private RecyclerView mAlbumPickerRv;

    private AucImagePickerSettings mImagePickerSettings;
    private AucAlbumPickerAdapter mAlbumPickerAdapter;

    /**
     * The adapter shares this list by reference, so every change here must be followed by a notify
     * on the adapter.
     */
    private List<MediaAlbum> mAlbums = new ArrayList<>();

    private Disposable mGetAlbumsDisposable;

    @Override
    public void onAlbumClicked(MediaAlbum album) {
        // Taps are dropped when the parent does not implement this fragment's own EventListener.
        if (getParentFragment() instanceof EventListener) {
            ((EventListener) getParentFragment()).onAlbumClicked(album);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auc_ui_fragment_album_picker, container, false);
        mAlbumPickerRv = (RecyclerView) view.findViewById(R.id.rv_auc_album_picker);

        // Checked here because the settings and selector used below, and again when loading
        // finishes, come only from this parent.
        if (!(getParentFragment() instanceof AucImagePickerContainerFragment)) {
            throw new IllegalStateException("Parent Fragment should be instance of AucImagePickerContainerFragment");
        }

        mImagePickerSettings = ((AucImagePickerContainerFragment) getParentFragment()).getImagePickerSettings();
        // The adapter is built here but attached in onViewCreated, once the RecyclerView has been
        // found.
        mAlbumPickerAdapter = new AucAlbumPickerAdapter(mAlbums, mImagePickerSettings, this);

        return view;
    }

    @Override
    public void onDestroyView() {
        mAlbumPickerRv.setAdapter(null);
        mAlbumPickerRv = null;
        mAlbumPickerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops a load still in flight; the next onResume starts a fresh one.
        if (mGetAlbumsDisposable != null) {
            mGetAlbumsDisposable.dispose();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards against a load left running from an earlier resume.
        if (mGetAlbumsDisposable != null && !mGetAlbumsDisposable.isDisposed()) {
            mGetAlbumsDisposable.dispose();
        }

        // A new aggregator is made for each load, so counts from an earlier load are not added
        // again.
        MediaAlbum allImageAlbum = MediaAlbum.newAllImagesAlbumInstance(getString(R.string.auc_ui_all_images));

        // clearAlbums runs on subscribe, before any album is emitted. The error callback only
        // calls toString, so addAllImagesAlbum runs only after a load that completes.
        mGetAlbumsDisposable = getAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::clearAlbums)
                .subscribe(album -> mergeAlbum(allImageAlbum, album), e -> e.toString(), () -> addAllImagesAlbum(allImageAlbum));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAlbumPickerRv.setAdapter(mAlbumPickerAdapter);
        mAlbumPickerRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAlbumPickerRv.addItemDecoration(new LinearItemDecoration(R.dimen.common_space_16, true));
    }

    private Observable<MediaAlbum> getAlbums() {
        // The emitter body runs at subscription, and subscribeOn moves that onto an IO thread.
        return Observable.create(this::loadAlbums);
    }

    private void loadAlbums(ObservableEmitter<MediaAlbum> observableEmitter) throws Exception {
        Cursor cursor = null;
        try {
            // The emitter runs on a background thread, and a detached fragment has no content
            // resolver to query.
            if (getActivity() == null) {
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new IllegalStateException("Can not get content resolver"));
                }
                return;
            }
            // The provider wraps the selection in parentheses, so this selection yields WHERE (1)
            // group by (bucket_display_name). Each row is then one bucket, with count(*) and
            // max(datetaken) taken over its images.
            cursor = getActivity().getContentResolver().query(
                    MediaPickerContract.IMAGE_URI,
                    new String[]{
                            "bucket_id",
                            "bucket_display_name",
                            "_data",
                            "count(*)",
                            "max(datetaken)"},
                    String.format("1) group by (%s", "bucket_display_name"),
                    null,
                    "bucket_display_name DESC");

            while (cursor != null && cursor.moveToNext()) {
                final String bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                final String lastMediaPath = cursor.getString(cursor.getColumnIndex("_data"));
                // Columns 3 and 4 are read by position, matching count(*) and max(datetaken) in
                // the projection. The album path is the media path up to its last slash, so
                // /s/DCIM/Camera/x.jpg gives /s/DCIM/Camera.
                final MediaAlbum mediaAlbum = new MediaAlbum.Builder()
                        .id(cursor.getLong(cursor.getColumnIndex("bucket_id")))
                        .title(bucketDisplayName)
                        .path(lastMediaPath.substring(0, lastMediaPath.lastIndexOf("/")))
                        .count(cursor.getLong(3))
                        .dateTaken(cursor.getLong(4))
                        .build();

                mediaAlbum.setLastMedia(new MediaItem.Builder()
                        .path(lastMediaPath)
                        .bucketDisplayName(bucketDisplayName)
                        .build());

                observableEmitter.onNext(mediaAlbum);
            }

            // Completion triggers addAllImagesAlbum on the main thread.
            observableEmitter.onComplete();
        } catch (Exception e) {
            // Any exception, including one raised while reading a row, ends the stream with
            // onError unless the subscriber has already gone.
            if (!observableEmitter.isDisposed()) {
                observableEmitter.onError(e);
            }
        } finally {
            // Reached on every path, including the early return and the error case.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void clearAlbums(Disposable disposable) throws Exception {
        mAlbums.clear();
        mAlbumPickerAdapter.notifyDataSetChanged();
    }

    /**
     * Example: merging albums of 3 and 5 items adds 8 to the all-images count. Its last media
     * follows whichever album has the later date taken; because the test is strict, a tie keeps
     * the one it already holds.
     */
    private void mergeAlbum(MediaAlbum aggregator, MediaAlbum newAlbum) throws Exception {
        mAlbums.add(newAlbum);
        if (aggregator.getLastMediaDateTaken() < newAlbum.getLastMediaDateTaken()) {
            aggregator.setLastMediaDateTaken(newAlbum.getLastMediaDateTaken());
            aggregator.setLastMedia(newAlbum.getLastMedia());
        }
        aggregator.setCount(aggregator.getCount() + newAlbum.getCount());
    }

    private void addAllImagesAlbum(MediaAlbum allImageAlbum) throws Exception {
        boolean isAlbumSelected = false;
        for (MediaAlbum mediaAlbum : mAlbums) {
            // An album is flagged when any selected item's bucket display name equals its title,
            // and break ends the inner loop at that album's first match. Flags are only ever set,
            // but the list is rebuilt on each load.
            for (MediaItem selectedMediaItem : mImagePickerSettings.getMultiSelector().getSelectedMediaItems()) {
                if (mediaAlbum.getTitle().equals(selectedMediaItem.getBucketDisplayName())) {
                    mediaAlbum.setSelected(true);
                    isAlbumSelected = true;
                    break;
                }
            }
        }

        // The all-images album is selected when any other album is.
        allImageAlbum.setSelected(isAlbumSelected);
        // It is inserted at index 0 after completion, so it comes first whatever the query's DESC
        // order.
        mAlbums.add(0, allImageAlbum);
        mAlbumPickerAdapter.notifyDataSetChanged();
    }
}
