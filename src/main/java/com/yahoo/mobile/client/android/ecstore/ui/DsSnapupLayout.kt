package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoDsSnapupLayoutBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnSnapupRefreshingListener
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoDsSnapupItemsAdapter
import kotlinx.coroutines.launch

/**
 * The snap-up module of the discovery stream: the current batch of items with a countdown to the
 * next batch; when the countdown ends the next snap-up is loaded and handed to the listener.
 */
class DsSnapupLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = StoDsSnapupLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter = StoDsSnapupItemsAdapter()

    var onRefreshListener: OnSnapupRefreshingListener? = null

    var data: ECSnapup? = null
        set(value) {
            field = value
            adapter.submitList(value?.items.orEmpty())
        }

    val clickableRecyclerView: RecyclerView
        get() = binding.snapupRecyclerView

    val clickableViews: Array<View>
        get() = arrayOf(binding.snapupBtnMore)

    private val refreshRunnable = Runnable {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            onRefreshListener?.onSnapupRefreshing(ECStoreClient.getSnapup())
        }
    }

    init {
        binding.snapupRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.snapupRecyclerView.adapter = adapter
    }

    /**
     * Starts the countdown to the next batch, measured from the module's server time.
     */
    fun startTimer() {
        stopTimer()
        val meta = data?.meta ?: return
        val nextBatchTime = meta.nextBatchTime ?: return
        val currentTime = meta.moduleCurrentTime ?: return
        val millisLeft = (nextBatchTime - currentTime) * 1000L
        if (millisLeft <= 0) {
            return
        }
        binding.snapupCountdownTimer.start(millisLeft)
        postDelayed(refreshRunnable, millisLeft)
    }

    fun stopTimer() {
        binding.snapupCountdownTimer.stop()
        removeCallbacks(refreshRunnable)
    }
}
