/*
 * Loads the device's media for one album, or for all albums, from the content resolver and streams
 * it one item per row to observers as adapter updates. setAlbum records the album and announces it
 * on updateAlbumLiveData. loadMedias builds an Rx chain over getMedias that clears the adapter,
 * emits an Add event on the main thread for each item with a non-zero size, and posts any failure
 * to errorLiveData. Rows are read on an IO thread while reset may close the cursors from
 * elsewhere, so both sides touch the cursors only while holding cursorLock. A completed load turns
 * shouldReloadImage off and reset turns it back on.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.models.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * mediaType supplies the content URIs, columns and thumbnail lookup used by every query below.
 */
class MediaPickerViewModel(private val mediaType: MediaItem.Type) : ViewModel() {

    /**
     * Subscription of the running load; it is replaced on each loadMedias and disposed by reset,
     * which stops the loop in getMedias at its next row.
     */
    private var getMediaDisposable: Disposable? = null
    /**
     * These are kept only so reset can close the open cursors from outside the reading thread.
     */
    private var mediaCursor: Cursor? = null
    private var thumbnailCursor: Cursor? = null
    internal var album: MediaAlbum? = null
    private val errorHandler =
        CoroutineExceptionHandler { _, throwable ->
            _errorLiveData.postValue(Event(throwable))
        }
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + errorHandler)
    private val _errorLiveData = MutableLiveData<Event<Throwable>>()
    val errorLiveData: LiveData<Event<Throwable>> = _errorLiveData
    private val _updateAlbumLiveData = MutableLiveData<Event<MediaAlbum>>()
    val updateAlbumLiveData: LiveData<Event<MediaAlbum>> = _updateAlbumLiveData
    private val _updateAdapterLiveData = MutableLiveData<Event<UpdateAdapterItem>>()
    val updateAdapterLiveData: LiveData<Event<UpdateAdapterItem>> = _updateAdapterLiveData
    /**
     * Stays true until an item has been delivered, so loads before then are shifted by
     * IMAGE_DISPLAY_DELAY and later ones by 0 ms.
     */
    private var enableDisplayDelay = true
    /**
     * Cleared when a load completes and set again by reset; while false, loadMedias does nothing
     * and setAlbum ignores a repeat of the current album.
     */
    private var shouldReloadImage = true
    /**
     * Guards every read and close of mediaCursor and thumbnailCursor, so a row is never read from
     * a cursor that is being closed.
     */
    private val cursorLock = Any()

    fun getAlbum() = album

    /**
     * The caller must be on the main thread, because doOnSubscribe runs on the subscribing thread
     * and sets the LiveData value directly.
     */
    fun loadMedias() {
        if (shouldReloadImage) {
            if (getMediaDisposable?.isDisposed == false) {
                getMediaDisposable?.dispose()
            }
            getMediaDisposable =
                getMedias()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        _updateAdapterLiveData.value =
                            Event(UpdateAdapterItem.Clear)
                    }
                    .delay(
                        if (enableDisplayDelay) IMAGE_DISPLAY_DELAY else 0L,
                        TimeUnit.MILLISECONDS
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            enableDisplayDelay = false
                            _updateAdapterLiveData.value =
                                Event(UpdateAdapterItem.Add(it))
                        },
                        {
                            _errorLiveData.postValue(Event(it))
                        },
                        {
                            shouldReloadImage = false
                        }
                    )
        }
    }

    override fun onCleared() {
        reset()
        coroutineScope.cancel()
    }

    fun reset() {
        getMediaDisposable?.dispose()
        synchronized(cursorLock) {
            mediaCursor?.close()
            thumbnailCursor?.close()
        }
        shouldReloadImage = true
    }

    fun setAlbum(mediaAlbum: MediaAlbum?) {
        mediaAlbum?.let {
            // The same album after a finished load needs no refresh; a null album is ignored
            // entirely.
            if (album?.id == it.id && !shouldReloadImage) {
                return
            }
            album = it
            _updateAlbumLiveData.postValue(Event(it))
        }
    }

    private fun getThumbnailByMediaId(id: Int): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver
            .query(
                mediaType.columnThumbUri,
                mediaType.columnThumbnailColumns,
                "${mediaType.columnThumbnailId}=?",
                arrayOf(id.toString()),
                null
            )
    }

    private fun getMediasByAlbumCursor(albumTitle: String): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver
            .query(
                mediaType.columnExternalContentUri,
                mediaType.queryColumns,
                "bucket_display_name=?", // query the media with the same bucket display name
                arrayOf(albumTitle),
                "datetaken DESC" // sort the result descending by date taken
            )
    }

    private fun getMediasFromAllAlbumsCursor(): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver
            .query(
                mediaType.columnExternalContentUri,
                mediaType.queryColumns,
                null,
                null,
                "datetaken DESC" // sort the result descending by date taken
            )
    }

    private fun getMedias(): Observable<MediaItem> {
        // Emits one item per row until disposed or until the rows run out.
        return Observable.create { subscriber ->
            var cursor: Cursor? = null
            // album must be set before loading; a null album or title throws here and reaches the
            // subscriber through onError.
            try {
                // an album id of -1 selects the media of all albums
                cursor = if (album?.id == -1L) {
                    getMediasFromAllAlbumsCursor()
                } else {
                    getMediasByAlbumCursor(albumTitle = album!!.title!!)
                }
                mediaCursor = cursor

                while (subscriber.isDisposed.not()) {
                    // Each row is read under the lock; if reset has closed the cursor meanwhile,
                    // the isClosed check ends the loop instead of reading a closed cursor.
                    val hasRow = synchronized(cursorLock) {
                        cursor?.takeIf { it.isClosed.not() }?.takeIf { it.moveToNext() }?.let {
                            val data = MediaItem.createFromCursor(it, mediaType)

                            // One thumbnail query runs per row; when it returns no row,
                            // thumbnailPath keeps the value set by createFromCursor.
                            thumbnailCursor = getThumbnailByMediaId(data.id)
                            thumbnailCursor?.takeIf { !it.isClosed }?.takeIf { it.moveToFirst() }?.let {
                                data.thumbnailPath =
                                    it.getString(
                                        it.getColumnIndex(
                                            mediaType.columnThumbnailData
                                        )
                                    )
                            }
                            thumbnailCursor?.close()

                            // Items with size 0 are skipped, but the loop still moves on to the
                            // next row.
                            if (data.size > 0) {
                                subscriber.onNext(data)
                            }
                            true
                        } ?: false
                    }
                    // hasRow is false when the cursor is null, closed or past its last row.
                    if (!hasRow) break
                }
            } catch (t: Exception) {
                subscriber.onError(t)
            } finally {
                // This runs after success, error or disposal, so the cursors are closed however
                // the loop ends.
                synchronized(cursorLock) {
                    cursor?.close()
                    thumbnailCursor?.close()
                }
            }
            subscriber.onComplete()
        }
    }

    /**
     * Commands for the adapter; loadMedias emits only Clear and Add.
     */
    sealed class UpdateAdapterItem {
        object Clear : UpdateAdapterItem()
        data class Add(val mediaItem: MediaItem, val isFirst: Boolean = false) : UpdateAdapterItem()
        data class Delete(val mediaItem: MediaItem, val isFirst: Boolean = false) : UpdateAdapterItem()
    }

    companion object {
        private const val IMAGE_DISPLAY_DELAY = 350L
    }
}
