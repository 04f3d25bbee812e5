/*
 * Loads the device's media albums and pages of media items from the MediaStore content provider,
 * always on the IO dispatcher. queryAlbums builds one MediaAlbum per bucket display name, grouping
 * in SQL below Android 10 and in memory from Android 10 on, with a count, a folder path and the
 * newest item per album. queryMediaItems returns one page of items, either from every album or
 * from one album matched by title. For each item it runs one more query to look up its thumbnail
 * path.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.repository

import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaAlbum
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaItemRepository {

    /**
     * Chooses between the SQL-grouped album query and the in-memory grouping in queryAlbums.
     */
    private val isUnderAndroidTen = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    /**
     * Below Android 10 the projection adds the aggregates count(*) and max(DATE_TAKEN) as the 4th
     * and 5th columns, which queryAlbums reads by index 3 and 4.
     */
    private val albumProjection: Array<String>
        get() = if (isUnderAndroidTen) {
            arrayOf(
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                "count(*)",
                "max(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ")"
            )
        } else {
            arrayOf(
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN
            )
        }

    /**
     * Below Android 10 this fragment relies on the provider wrapping the selection in parentheses,
     * which yields "(1) group by (BUCKET_DISPLAY_NAME)", so each row is one album; from Android 10
     * on no selection is sent and every media row comes back.
     */
    private val albumSelection: String?
        get() = if (isUnderAndroidTen) {
            "1) group by (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        } else {
            null
        }

    /**
     * The page is cut with an offset and a count in the sort clause, newest first; for example,
     * pageIndex 2 and pageSize 30 give "LIMIT 60,30".
     */
    private fun getMediasByAlbumCursor(
        mediaType: MediaItem.Type,
        albumTitle: String,
        pageIndex: Int,
        pageSize: Int
    ): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver.query(
            mediaType.columnExternalContentUri,
            mediaType.queryColumns,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=?",
            arrayOf(albumTitle),
            MediaStore.Files.FileColumns.DATE_TAKEN + " DESC LIMIT ${pageIndex * pageSize},${pageSize}"
        )
    }

    /**
     * Uses the same newest-first paging as the album query but has no selection, so the page spans
     * every album.
     */
    private fun getMediasFromAllAlbumsCursor(
        mediaType: MediaItem.Type,
        pageIndex: Int,
        pageSize: Int
    ): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver.query(
            mediaType.columnExternalContentUri,
            mediaType.queryColumns,
            null,
            null,
            MediaStore.Files.FileColumns.DATE_TAKEN + " DESC LIMIT ${pageIndex * pageSize},${pageSize}"
        )
    }

    private fun getThumbnailByMediaId(mediaType: MediaItem.Type, mediaId: Int): Cursor? {
        return ContextRegistry.getApplicationContext().contentResolver.query(
            mediaType.columnThumbUri,
            mediaType.columnThumbnailColumns,
            mediaType.columnThumbnailId + "=?",
            arrayOf(mediaId.toString()),
            null
        )
    }

    /**
     * Returns null if the query yields no cursor or no thumbnail row, and otherwise takes the
     * first row's data column; the cursor is closed by use.
     */
    private fun getThumbnailPath(mediaType: MediaItem.Type, mediaId: Int): String? =
        getThumbnailByMediaId(mediaType, mediaId)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(mediaType.columnThumbnailData))
            } else null
        }

    suspend fun queryAlbums(mediaType: MediaItem.Type): List<MediaAlbum> = withContext(Dispatchers.IO) {
        val albumList = ArrayList<MediaAlbum>()

        // Query data of all albums
        val cursor = ContextRegistry.getApplicationContext().contentResolver.query(
            mediaType.columnExternalContentUri,
            albumProjection,
            albumSelection,
            null,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC"
        )

        // Transform the album data into MediaAlbum model.
        cursor?.use {
            if (isUnderAndroidTen) {
                while (it.moveToNext()) {
                    // In the grouped query this is one row's path inside the bucket, and it
                    // becomes the album's cover media.
                    val mediaPath = it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.DATA))

                    MediaAlbum().apply {
                        id = it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                        title = it.getString(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                        // The folder path is the media path without its file name; for example,
                        // "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                        path = mediaPath.substring(0, mediaPath.lastIndexOf("/"))
                        // Reads the aggregates by position, matching the order in albumProjection.
                        count = it.getLong(3)
                        lastMediaDateTaken = it.getLong(4)
                        lastMedia = MediaItem().apply {
                            path = mediaPath
                            bucketDisplayName = title
                        }
                    }.also { album ->
                        albumList.add(album)
                    }
                }
            } else {
                // Without the grouped query, albums are counted manually with the map
                // and sorted by album name manually.
                val map = HashMap<String, MediaAlbum>()
                while (it.moveToNext()) {
                    val albumTitle = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
                    val dateTaken = it.getLong(it.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN))
                    val mediaPath = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                    // Albums are keyed by display name, so buckets that share a title merge, and
                    // the id and path come from the first row seen.
                    val album = map[albumTitle]

                    if (album == null) {
                        MediaAlbum().apply {
                            id = it.getLong(it.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
                            title = albumTitle
                            path = mediaPath.substring(0, mediaPath.lastIndexOf("/"))
                            count = 1
                            lastMediaDateTaken = dateTaken
                            lastMedia = MediaItem().apply {
                                path = mediaPath
                                bucketDisplayName = title
                            }
                        }.also { newAlbum ->
                            map[albumTitle] = newAlbum
                        }
                    } else {
                        album.count = album.count + 1
                        // Only a strictly newer date replaces the cover, so on ties the first row
                        // seen stays. bucketDisplayName needs no change because the title is the
                        // same.
                        if (album.lastMediaDateTaken < dateTaken) {
                            // Update the last media data of the album
                            album.lastMediaDateTaken = dateTaken
                            // Only the path of the existing lastMedia is replaced; its other
                            // fields stay from the first row.
                            album.lastMedia?.path = mediaPath
                        }
                    }
                }
                // Sort the albums by name in descending order.
                map.toSortedMap { o1, o2 ->
                    -o1.compareTo(o2)
                }.onEach { (_, album) ->
                    albumList.add(album)
                }
            }
        }

        // Stays empty if the query returns a null cursor.
        albumList
    }

    /**
     * Paging follows pageIndex times pageSize, so callers step pageIndex from 0 to load further
     * pages.
     */
    suspend fun queryMediaItems(
        mediaType: MediaItem.Type,
        album: MediaAlbum?,
        pageIndex: Int,
        pageSize: Int
    ): List<MediaItem> = withContext(Dispatchers.IO) {
        // Query data of medias in all albums (album id -1) or in a specific album
        val cursor = if (album?.id == -1L) {
            // An album id of -1 marks the all-albums entry.
            getMediasFromAllAlbumsCursor(mediaType, pageIndex, pageSize)
        } else {
            // A null album falls through to a title match on an empty string.
            getMediasByAlbumCursor(mediaType, album?.title ?: "", pageIndex, pageSize)
        }

        // Transform the media data into MediaItem model.
        ArrayList<MediaItem>().apply {
            cursor?.use {
                while (it.moveToNext()) {
                    MediaItem.createFromCursor(it, mediaType).apply {
                        // Each row triggers its own thumbnail query, so a page of n items costs n
                        // + 1 queries, and thumbnailPath stays null when none is found.
                        thumbnailPath = getThumbnailPath(mediaType, id)
                    }.also { media ->
                        add(media)
                    }
                }
            }
        }
    }
}
