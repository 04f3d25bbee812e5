/*
 * Loads the device's image or video albums from MediaStore into a list the caller owns, and tells
 * the view when to redraw it. loadAlbums subscribes to getAlbums on an IO thread. Each album it
 * emits is appended on the main thread and folded into a summary album covering all media, which
 * is inserted first once the stream completes. getProjection and getSelection shape the query so
 * that before Android 10 the provider groups rows per bucket, while later versions get plain rows
 * that are grouped in memory. Query failures and coroutine failures both reach errorLiveData
 * wrapped in Event.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.annotation.SuppressLint
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.HashMap

/**
 * albums is changed in place and never replaced, so any holder of the same list sees the results
 * after each updateAdapterLiveData signal; selectedMediaItems is only read, to mark albums as
 * selected.
 */
class AlbumPickerViewModel(
    private val albums: MutableList<MediaAlbum>,
    private val mediaType: MediaItem.Type,
    private val selectedMediaItems: List<MediaItem>
): ViewModel() {

    /**
     * Holds the running load so that a new loadAlbums call or reset can dispose it.
     */
    private var getAlbumDisposable: Disposable? = null

    /**
     * Uses postValue, not setValue, because coroutine failures arrive on an IO thread.
     */
    private val errorHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        _errorLiveData.postValue(Event(exception))
    }
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings; onCleared cancels the
     * whole scope.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)

    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>> get() = _errorLiveData

    private val _updateAdapterLiveData = MutableLiveData<Event<Unit>>()
    val updateAdapterLiveData: LiveData<Event<Unit>> get() = _updateAdapterLiveData

    /**
     * Read once at construction and used by both the query shape and the cursor parsing, so the
     * two always pick the same branch.
     */
    private val isUnderAndroidTen = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    /**
     * Emits one MediaAlbum per bucket and then completes. Any exception, including a path without
     * a slash, goes to onError, and the cursor is closed in every case.
     */
    @Suppress("DEPRECATION")
    private fun getAlbums(): Observable<MediaAlbum> =
        Observable.create { emitter ->
            var cursor: Cursor? = null
            try {
                // Sorting by bucket name in descending order fixes the emission order for the
                // grouped branch.
                cursor = ContextRegistry.getApplicationContext().contentResolver.query(
                    mediaType.columnExternalContentUri,
                    getProjection(), getSelection(), null, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " DESC"
                )
                // The provider has already grouped the rows here, so indexes 3 and 4 are the
                // count(*) and max(datetaken) aggregates, in getProjection's order.
                if (isUnderAndroidTen) {
                    while (cursor != null && cursor.moveToNext()) {
                        val mediaPath =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                        val mediaAlbum = MediaAlbum(
                            id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)),
                            title =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)),
                            count = cursor.getLong(3),
                            lastMediaDateTaken = cursor.getLong(4)
                        ).also {
                            // Drops the file name, so /storage/DCIM/Camera/a.jpg gives
                            // /storage/DCIM/Camera; a path without "/" makes substring throw.
                            it.path =
                                mediaPath.substring(0, mediaPath.lastIndexOf("/"))
                            it.lastMedia =
                                MediaItem(path = mediaPath, bucketDisplayName = it.title)
                        }
                        emitter.onNext(mediaAlbum)
                    }
                    emitter.onComplete()
                } else {
                    // Rows arrive ungrouped, so they are folded per bucket display name, and the
                    // album id comes from the first row seen for that name.
                    val albumsMap = HashMap<String, MediaAlbum>()
                    while (cursor != null && cursor.moveToNext()) {
                        val bucketDisplayName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                        val dateTaken =
                            cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN))
                        val mediaPath =
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                        val album = albumsMap[bucketDisplayName]
                        if (album == null) {
                            val mediaAlbum = MediaAlbum(
                                id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)),
                                title = bucketDisplayName,
                                count = 1,
                                lastMediaDateTaken = dateTaken
                            ).also {
                                it.path =
                                    mediaPath.substring(0, mediaPath.lastIndexOf("/"))
                                it.lastMedia =
                                    MediaItem(path = mediaPath, bucketDisplayName = it.title)
                            }
                            albumsMap[bucketDisplayName] = mediaAlbum
                        } else {
                            // Rows dated 100 then 300 leave count 2 and date 300, and the cover
                            // moves to the newer file by changing the path of the existing
                            // MediaItem in place.
                            album.count++
                            if (album.lastMediaDateTaken < dateTaken) {
                                album.lastMediaDateTaken = dateTaken
                                album.lastMedia?.path = mediaPath
                            }
                        }
                    }
                    // HashMap order is arbitrary; reversing the key comparison gives descending
                    // names, matching the other branch, e.g. Screenshots before Camera.
                    albumsMap.toSortedMap { rhs, lhs -> -rhs.compareTo(lhs) }.forEach { emitter.onNext(it.value) }
                    emitter.onComplete()
                }
            } catch (ex: Exception) {
                emitter.onError(ex)
            } finally {
                cursor?.close()
            }
        }

    /**
     * Column order matters, because the pre-Android-10 branch reads the two aggregates by index.
     */
    private fun getProjection(): Array<String> {
        return if (isUnderAndroidTen) {
            arrayOf(
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                "count(*)",
                "max(datetaken)"
            )
        } else {
            arrayOf(
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_TAKEN
            )
        }
    }

    @SuppressLint("NewApi")
    private fun getSelection(): String? {
        // Closing the parenthesis that the query builder puts around the selection adds a GROUP BY
        // on the bucket name, so each row is one bucket. Later versions pass no selection at all.
        return if (isUnderAndroidTen) "1) group by (" + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME else null
    }

    /**
     * Must be called on the main thread, because doOnSubscribe runs on the calling thread and uses
     * setValue.
     */
    fun loadAlbums() {
        // Stops an earlier load so that two streams never append into albums at once.
        if (getAlbumDisposable != null && getAlbumDisposable?.isDisposed == false) {
            getAlbumDisposable?.dispose()
        }
        val title = when (mediaType) {
            MediaItem.Type.IMAGE -> string(R.string.auc_album_picker_all_images)
            MediaItem.Type.VIDEO -> string(R.string.auc_album_picker_all_videos)
        }
        // Collects the totals of every album and is added only on completion.
        val allMediasAlbum = MediaAlbum.newAllMediasAlbumInstance(title)
        getAlbumDisposable =
            getAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Empties the shared list before any emission and signals, so the view drops
                    // stale rows.
                    albums.clear()
                    _updateAdapterLiveData.value = Event(Unit)
                }
                .subscribe(
                    {
                        albums.add(it)
                        // The summary album takes the newest cover of any album and the sum of the
                        // counts, so albums of 3 and 5 items give 8.
                        if (allMediasAlbum.lastMediaDateTaken < it.lastMediaDateTaken) {
                            allMediasAlbum.lastMediaDateTaken = it.lastMediaDateTaken
                            allMediasAlbum.lastMedia = it.lastMedia
                        }
                        allMediasAlbum.count += it.count
                    },
                    {
                        // On error the summary album is never added, and albums keeps whatever was
                        // emitted so far.
                        _errorLiveData.postValue(Event(it))
                    },
                    {
                        // An album is selected if any selected item has the same bucket display
                        // name; the break stops at the first match for that album.
                        var isMediaSelected = false
                        for (album in albums) {
                            for (mediaItem in selectedMediaItems) {
                                if (album.title == mediaItem.bucketDisplayName) {
                                    album.isSelected = true
                                    isMediaSelected = true
                                    break
                                }
                            }
                        }
                        allMediasAlbum.isSelected = isMediaSelected
                        // Inserted at index 0 only now, once its totals are final.
                        albums.add(0, allMediasAlbum)
                        _updateAdapterLiveData.value = Event(Unit)
                    }
                )
    }

    override fun onCleared() {
        // Disposes the load before the scope is cancelled, so no callback touches albums after
        // clearing.
        reset()
        coroutineScope.cancel()
    }

    fun reset() {
        getAlbumDisposable?.dispose()
    }

    /**
     * An adapter update: either clear, or add one media item, with isFirst false unless given.
     */
    sealed class UpdateAdapterItem {
        object Clear: UpdateAdapterItem()
        data class Add(val mediaItem: MediaItem, val isFirst: Boolean = false): UpdateAdapterItem()
    }

}
