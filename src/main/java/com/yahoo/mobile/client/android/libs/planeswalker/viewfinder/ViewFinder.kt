package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KProperty

/**
 * Lazy view reference finder.
 *
 * ViewFinder works in [AppCompatActivity], [Fragment], [View], [RecyclerView.ViewHolder] contexts.
 *
 * Usage examples:
 *
 *      class MyFragment : Fragment(R.layout.my_layout) {
 *          private val title by view<TextView>(R.id.title)
 *          private val name by view<TextView>(R.id.name)
 *      }
 */
open class ViewFinder<T>(
    private val viewReferenceFactory: ViewReferenceFactory<T> = DefaultViewReferenceFactory(),
    private val initializer: () -> T
) {
    private var viewRef: ViewReference<T>? = null

    /**
     * Two-level cache: the reference holder persists until cleared, and its value is refilled by
     * initializer whenever get() returns null.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = viewRef.let { ref ->
        val viewRefInst = ref ?: viewReferenceFactory.createViewReference().also {
            viewRef = it
        }
        viewRefInst.get() ?: initializer().also {
            // save to view ref
            viewRefInst.set(it)
        }
    }

    /**
     * Release cached reference.
     */
    @Deprecated(message = "Not used anymore")
    fun clearViewReference() {
        // The next read builds a fresh reference from the factory.
        viewRef = null
    }
}

fun <T : View> AppCompatActivity.view(id: Int) =
        ViewFinder<T>(ActivityLifecycleViewReferenceFactory(this)) {
            findViewById<T>(id)
        }

fun <T : View> Fragment.view(id: Int) =
        ViewFinder<T>(FragmentLifecycleViewReferenceFactory(this)) {
            requireView().findViewById<T>(id)
        }

/**
 * Plain lazy keeps the first result, including null, for the delegate's whole life.
 */
fun <T : View> View.view(id: Int) = lazy { findViewById<T>(id) }

/**
 * itemView is fixed per holder, so the cached child stays valid across rebinds.
 */
fun <T : View> RecyclerView.ViewHolder.view(id: Int) = lazy { itemView.findViewById<T>(id) }
