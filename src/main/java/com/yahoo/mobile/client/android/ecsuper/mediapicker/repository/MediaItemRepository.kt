/*
 * Reads photo or video entries from the device media store through the application context's
 * content resolver, and runs its album and page queries on the IO dispatcher. queryAlbums builds
 * one MediaAlbum per bucket display name. Below Android Q it does this with a grouped SQL query,
 * and from Q on it folds every row into a map in memory. isUnderAndroidTen picks the projection,
 * the selection and the parsing path together, so those three must stay in step. queryMediaItems
 * opens an all-media or per-album cursor, seeks to one page, and runs a separate thumbnail query
 * for each item.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.repository

import android.database.Cursor
import android.os.Build
import android.provider.MediaStore

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaItemRepository {

    /**
     * The album title is bound as a selection argument, not joined into the SQL string. Rows come
     * back newest date taken first, which is the order the paging in queryMediaItems counts over.
     */
    fun getMediasByAlbumCursor(mediaType: MediaItem.Type, albumTitle: String): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver.query(mediaType.columnExternalContentUri, mediaType.queryColumns,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME +"=?", arrayOf(albumTitle), MediaStore.Images.Media.DATE_TAKEN + " DESC")
    }

    /**
     * Has no selection, so it returns every row of the media type, newest first. queryMediaItems
     * uses it for the album whose id is -1.
     */
    fun getMediasFromAllAlbumsCursor(mediaType: MediaItem.Type): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver.query(mediaType.columnExternalContentUri, mediaType.queryColumns,
                null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")
    }

    private fun getThumbnailByMediaId(mediaType: MediaItem.Type, mediaId: Int): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver.query(
                mediaType.columnThumbUri,
                mediaType.columnThumbnailColumns,
                mediaType.columnThumbnailId +"=?",
                arrayOf(mediaId.toString()),
                null)
    }

    /**
     * Returns the data column of the first matching thumbnail row. It returns null when the
     * resolver gives no cursor or when the cursor has no rows.
     */
    fun getThumbnailPath(mediaType: MediaItem.Type, mediaId: Int): String? {
        var thumbnailPath: String? = null
        getThumbnailByMediaId(mediaType, mediaId)?.use {
            if (it.moveToFirst()) { // stays null when no thumbnail row exists
                val thumbnailDataIdx = it.getColumnIndex(mediaType.columnThumbnailData)
                thumbnailPath = it.getString(thumbnailDataIdx)
            }
        }
        return thumbnailPath
    }

    suspend fun queryAlbums(mediaType: MediaItem.Type): MutableList<MediaAlbum> = withContext(Dispatchers.IO) {
        val mediaAlbums = mutableListOf<MediaAlbum>()
        ContextRegistry.getApplicationContext().contentResolver.query(mediaType.columnExternalContentUri, getAlbumProjection(),
                getAlbumSelection(),
                null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC")?.use {
            // On this path each row is already one bucket. Columns 3 and 4 are read by position
            // because their names are the count(*) and max(...) expressions in the projection.
            if (isUnderAndroidTen) {
                while (it.moveToNext()) {
                    val mediaPath = it.getString(it.getColumnIndex(MediaStore.MediaColumns.DATA))
                    val album = MediaAlbum().apply mediaAlbum@{
                        id = it.getLong(it.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                        title = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        // Keeps only the directory of the media file, so "/sdcard/DCIM/a.jpg"
                        // gives "/sdcard/DCIM".
                        path = mediaPath.substring(0, mediaPath.lastIndexOf("/"))
                        count = it.getLong(3)
                        lastMediaDateTaken = it.getLong(4)
                        lastMedia = MediaItem().apply {
                            path = mediaPath
                            bucketDisplayName = this@mediaAlbum.title
                        }
                    }
                    mediaAlbums.add(album)
                }
            } else {
                // Keyed by display name, so buckets with different ids but the same name merge
                // into one album. That album keeps the id of the first row seen.
                val albumMap: HashMap<String, MediaAlbum> = hashMapOf()
                while (it.moveToNext()) {
                    val bucketName = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val dateTaken = it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                    val mediaPath = it.getString(it.getColumnIndex(MediaStore.MediaColumns.DATA))
                    var album = albumMap[bucketName]
                    if (album == null) {
                        album = MediaAlbum().apply mediaAlbum@{
                            id = it.getLong(it.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                            title = bucketName
                            path = mediaPath.substring(0, mediaPath.lastIndexOf("/"))
                            count = 1
                            lastMediaDateTaken = dateTaken
                            lastMedia = MediaItem().apply {
                                path = mediaPath
                                bucketDisplayName = this@mediaAlbum.title
                            }
                        }
                        albumMap[bucketName] = album
                    } else {
                        album.count += 1
                        if (album.lastMediaDateTaken < dateTaken) {
                            album.lastMediaDateTaken = dateTaken
                            album.lastMedia?.path = mediaPath
                        }
                    }
                }
                // Sorting by name descending matches the BUCKET_DISPLAY_NAME DESC order that the
                // pre-Q query returns.
                for (album in albumMap.toSortedMap(compareByDescending { it }).values) {
                    mediaAlbums.add(album)
                }
            }
        }
        mediaAlbums
    }

    suspend fun queryMediaItems(mediaType: MediaItem.Type, album: MediaAlbum?, pageIndex: Int, pageSize: Int) : MutableList<MediaItem> = withContext(Dispatchers.IO) {
        val mediaItems = mutableListOf<MediaItem>()

        // An id of -1 marks the all-media album. A null album falls through to the per-album query
        // with an empty title.
        val cursor: Cursor? = if (album != null && album.id == -1L) { // All medias album
            getMediasFromAllAlbumsCursor(mediaType)
        } else {
            getMediasByAlbumCursor(mediaType, album?.title ?: "")
        }

        cursor?.use {
            // Page 2 of size 20 starts at row 40. If that row is past the end, moveToPosition
            // fails and the list stays empty.
            if (it.moveToPosition(pageIndex * pageSize)) {
                // Stops after pageSize items or at the last row, whichever comes first, so the
                // final page can be short.
                for (i in 0 until pageSize) {
                    val mediaItem = MediaItem.createFromCursor(it, mediaType)
                    mediaItem.thumbnailPath = getThumbnailPath(mediaType, mediaItem.id)
                    mediaItems.add(mediaItem)
                    if (!it.moveToNext()) {
                        break
                    }
                }
            }
        }
        mediaItems
    }

    // Below Android Q albums are grouped by the query itself; from Q on they are grouped in memory
    val isUnderAndroidTen = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    /**
     * From Q on, no aggregate columns are requested. The raw DATE_TAKEN is read instead, and
     * queryAlbums does the counting and the newest-date tracking itself.
     */
    fun getAlbumProjection(): Array<String?> {
        return if (isUnderAndroidTen) {
            arrayOf(
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    "count(*)",
                    "max(${MediaStore.Images.Media.DATE_TAKEN})")
        } else {
            arrayOf(
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.DATE_TAKEN)
        }
    }

    fun getAlbumSelection(): String? {
        // The leading "1)" and trailing "(" rely on the provider wrapping the selection in
        // parentheses. The result then reads WHERE (1) group by (name), so the pre-Q query returns
        // one row per display name.
        return if (isUnderAndroidTen) {
            // Group by bucket_display_name
            "1) group by (${MediaStore.Images.Media.BUCKET_DISPLAY_NAME}"
        } else {
            null
        }
    }

}
