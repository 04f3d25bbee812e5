// Stand-in for LimitOffsetPagingSource of androidx.room:room-paging (not served): pages the rows
// of a Room query by LIMIT and OFFSET, counts them for the placeholders, and invalidates itself
// when one of the given tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    /** Row count of the query at the last load; -1 before the first. */
    val itemCount = AtomicInteger(-1)

    private val registered = AtomicBoolean(false)

    private val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }

    /** Turns the rows of one page, with the cursor before the first row, into values. */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> = withContext(Dispatchers.IO) {
        if (registered.compareAndSet(false, true)) {
            db.invalidationTracker.addWeakObserver(observer)
        }
        val total = count()
        itemCount.set(total)
        val key = params.key ?: 0
        // A prepend loads the rows just before the key; the others load from the key on.
        val (offset, limit) = when (params) {
            is LoadParams.Prepend -> maxOf(0, key - params.loadSize) to minOf(key, params.loadSize)
            else -> minOf(key, total) to params.loadSize
        }
        val data = page(offset, limit)
        if (invalid) {
            return@withContext LoadResult.Invalid()
        }
        val nextPos = offset + data.size
        LoadResult.Page(
            data = data,
            prevKey = if (offset <= 0) null else offset,
            nextKey = if (data.isEmpty() || nextPos >= total) null else nextPos,
            itemsBefore = offset,
            itemsAfter = maxOf(0, total - nextPos)
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }

    override val jumpingSupported: Boolean
        get() = true

    private fun count(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", sourceQuery.argCount)
        query.copyArgumentsFrom(sourceQuery)
        return try {
            db.query(query).use { cursor -> if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        } finally {
            query.release()
        }
    }

    private fun page(offset: Int, limit: Int): List<Value> {
        val argCount = sourceQuery.argCount
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", argCount + 2)
        query.copyArgumentsFrom(sourceQuery)
        query.bindLong(argCount + 1, limit.toLong())
        query.bindLong(argCount + 2, offset.toLong())
        return try {
            db.query(query).use { cursor -> convertRows(cursor) }
        } finally {
            query.release()
        }
    }
}
