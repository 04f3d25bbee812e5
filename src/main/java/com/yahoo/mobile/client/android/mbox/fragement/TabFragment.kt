/*
 * Shows one tab of an mbox message list and keeps it up to date. Arguments from Builder are read
 * in onCreate, onViewCreated wires the adapter, swipe refresh and paging, and onActivityCreated
 * starts the first fetch when the adapter is empty. fetchMessages, loadNextPage and the
 * new-message path all observe TabViewModel LiveData and share the isLoading flag, the nextPivot
 * paging cursor and the adapter contents. After fetches and on pause, the head message id is
 * compared with the last recorded one to send a seen timestamp. Clicks either go to an
 * MboxDelegate or open a deep link or universal link.
 */
package com.yahoo.mobile.client.android.mbox.fragement

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.mango.Loader
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.mbox.adapter.MessageAdapter
import com.yahoo.mobile.client.android.mbox.adapter.payload.UpdateMessageStatusPayload
import com.yahoo.mobile.client.android.mbox.adapter.viewholder.MessageViewHolder
import com.yahoo.mobile.client.android.mbox.listener.MboxDelegate
import com.yahoo.mobile.client.android.mbox.listener.MboxMessageFilter
import com.yahoo.mobile.client.android.mbox.model.MboxMessage
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.tracking.FlurryParams
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import com.yahoo.mobile.client.android.mbox.tracking.Tracker
import com.yahoo.mobile.client.android.mbox.ui.SnackbarFactory
import com.yahoo.mobile.client.android.mbox.util.AppIdUtils
import com.yahoo.mobile.client.android.mbox.util.BroadcastEvent
import com.yahoo.mobile.client.android.mbox.util.ErrorUtils
import com.yahoo.mobile.client.android.mbox.util.MboxLog
import com.yahoo.mobile.client.android.mbox.util.requireThemedContext
import com.yahoo.mobile.client.android.mbox.util.resolveStyledColor
import com.yahoo.mobile.client.android.mbox.util.resolveStyledDrawable
import com.yahoo.mobile.client.android.mbox.util.withMboxStyle
import com.yahoo.mobile.client.android.mbox.viewmodel.MboxResult
import com.yahoo.mobile.client.android.mbox.viewmodel.TabViewModel
import com.yahoo.platform.mobile.messaging.mbox.R

/**
 * Must be created through Builder, because onCreate requires the position, tabConfig and
 * tabHostConfig arguments that only Builder writes.
 */
class TabFragment : Fragment() {

    private val recyclerView by view<RecyclerView>(R.id.lvMessages)
    private val errorView by view<View>(R.id.error_view)
    private val errorBtnAction by view<Button>(R.id.error_btn_action)
    private val errorTextView by view<TextView>(R.id.error_text)
    private val swipeLayout by view<SwipeRefreshLayout>(R.id.swipeContainer)
    private val loadingView by view<Loader>(R.id.loading_progress)

    private val viewModel by viewModels<TabViewModel>()

    /**
     * Both configs are read from the arguments in onCreate, so any lifecycle method that runs
     * earlier cannot touch them.
     */
    private lateinit var tabConfig: MboxTabConfig
    private lateinit var tabHostConfig: MboxTabHostConfig

    private lateinit var snackbarFactory: SnackbarFactory

    private lateinit var adapter: MessageAdapter

    /**
     * Runs the delayed new-message checks and the slow scroll; onDestroy drops every pending
     * callback on it.
     */
    private val handler = Handler()

    /**
     * Created in onViewCreated and shared by the preload trigger, isAboveTheFlod and
     * scrollToTopSlowly.
     */
    @VisibleForTesting
    internal lateinit var layoutManager: LinearLayoutManager

    private var spaceId: Long = 0
    private var messageLimit: Int = 0
    private lateinit var userInfo: MboxUserInfo
    /**
     * Offset for the next page; when it is null, loadNextPage does nothing.
     */
    private var nextPivot: String? = null
    /**
     * Guards against overlapping list fetches: pull to refresh and loadNextPage both skip while it
     * is true, and every result branch clears it.
     */
    private var isLoading: Boolean = false
    /**
     * Tab index sent with BroadcastEvent.ShowRedDot so the host can mark this tab.
     */
    private var position: Int = 0
    private var unseenCount: Int = 0
    /**
     * Creation time of the first message of the last successful full fetch, used as the timestamp
     * in updateAllToSeenStatus.
     */
    private var firstMessageCreateTime: Long? = null
    private var delegate: MboxDelegate? = null
    /**
     * Id of the head message already reported as seen; an empty string means none has been
     * reported yet, so the first completed fetch with items counts as new.
     */
    private var currentFirstMessageId: String = ""
    private var messageFilter: MboxMessageFilter? = null

    /**
     * Pull down refresh and more fetched messages
     */
    private val onPullToRefresh = SwipeRefreshLayout.OnRefreshListener {
        // While another fetch runs, only the refetch is skipped; the delegate callback and both
        // tracking events still fire.
        if (!isLoading) {
            fetchMessages(FetchType.PullToRefresh)
        }

        delegate?.onRefresh()

        Tracker.logEvent("mboxsdk_list_refresh", spaceId)

        val p = FlurryParams().screenName(tabConfig.i13nParamOfScreenName)
            .tabName(tabConfig.title)
            .spaceId(spaceId.toString())
        Tracker.logScreenView(
            tabConfig.i13nScreenName,
            tabConfig.i13nEventName,
            spaceId,
            p
        )
    }

    /**
     * Click event on each message item
     */
    private val onMessageClicked = OnViewHolderClickListener { event ->

        val message = event.holder.configuration.data as? MboxMessage ?: return@OnViewHolderClickListener

        // Messages without an id or appId are ignored entirely, with no status change and no
        // tracking.
        val id = message.id ?: return@OnViewHolderClickListener

        val appId = message.appId ?: return@OnViewHolderClickListener

        val messageTitle = message.data?.title
        val originId = message.data?.oid
        val deepLink = message.data?.deepLink
        val universalLink = message.data?.universalLink

        // The status changes locally before the server call, so the row redraws as clicked even if
        // updateToActedStatus later fails.
        message.status = MboxMessageStatus.Clicked.value

        // The payload lets the adapter rebind only the status part of this row instead of the
        // whole item.
        adapter.notifyItemChanged(event.holder.adapterPosition, UpdateMessageStatusPayload)

        updateToActedStatus(message)
        // For example, title "Sale" and oid "42" give "Sale;42", while a null or empty oid gives
        // just "Sale"; a null title becomes the text "null".
        val targetName = if (originId.isNullOrEmpty()) {
            messageTitle.toString()
        } else {
            "$messageTitle;$originId"
        }

        Tracker.logEvent(
            "mboxsdk_list_message_click",
            spaceId,
            FlurryParams().targetId(id)
                .targetName(targetName)
                .targetStatus(message.status.toString())
                .tabName(tabConfig.title)
                .appId(appId)
        )

        MboxLog.d(TAG, message.toString())

        // A delegate only takes the click when shouldHandleMessage accepts the appId; otherwise
        // the fragment opens a link itself.
        if (delegate != null && shouldHandleMessage(message.appId)) {
            delegate?.onMessageClicked(message)
        } else {
            try {
                // The deep link is used only when the appId maps to a package with a launch
                // intent, meaning the app is installed, and the deep link is non-empty; in every
                // other case the universal link is opened.
                val prefix = AppIdUtils.getLaunchPackageName(appId)

                val normalLaunch = prefix?.let {
                    requireActivity().packageManager.getLaunchIntentForPackage(it)
                }

                if (normalLaunch != null && !deepLink.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(deepLink)
                    startActivity(intent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(universalLink)
                    startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                MboxLog.e(TAG, "Fail to open deeplink or universal link.")
            }
        }
    }

    private fun fetchMessages(fetchType: FetchType) {
        // Each call adds a new observer bound to the view lifecycle, so results stop arriving once
        // the view is destroyed.
        isLoading = true

        viewModel.loadMessages(
            cookie = userInfo.cookie,
            categories = tabConfig.categories,
            tags = tabConfig.tags,
            limit = messageLimit
        ).observe(viewLifecycleOwner, Observer { result ->
            result ?: return@Observer

            // Get messages successfully
            if (result is MboxResult.Succeed) {
                val response = result.response
                isLoading = false

                errorView.visibility = View.GONE
                loadingView.visibility = View.GONE
                swipeLayout.visibility = View.VISIBLE

                // Invalid messages are dropped before any branch, so an all-invalid response is
                // handled like an empty one.
                val messages = response.messages?.filter { it.isValid() } ?: listOf()

                when (fetchType) {
                    FetchType.FirstTime -> {
                        // There are no messages to show
                        if (messages.isEmpty()) {
                            // On the first load an empty list shows the error view with the
                            // no-message text and hides the list.
                            showErrorView(InfoType.Error(string(R.string.mbox_nc_no_message)))
                        } else {
                            adapter.addAll(messages)
                            adapter.notifyDataSetChanged()

                            // If the first message status is "unseen", broadcast an event to show the red dot
                            if (messages[0].status == MboxMessageStatus.Unseen.value) {
                                // Only the head message's status decides the red dot; unseen
                                // messages further down do not trigger it.
                                BroadcastEvent.ShowRedDot(position).send(requireContext())
                            }
                        }
                    }
                    FetchType.PullToRefresh -> {
                        swipeLayout.isRefreshing = false

                        // Pull to refresh replaces the whole list and does not merge it with the
                        // current one.
                        adapter.clear()
                        adapter.addAll(messages)
                        adapter.notifyDataSetChanged()
                    }
                    FetchType.NewComing -> {
                        // Only ids not already in the adapter are prepended. For example, with
                        // A,B,C shown and A,B,C,D,E returned, D and E are inserted at positions 0
                        // and 1.
                        val diffMessages = removeDuplicates(messages)
                        if (!diffMessages.isEmpty()) {
                            adapter.addAll(0, diffMessages)
                            adapter.notifyItemRangeInserted(0, diffMessages.size)

                            // Near the top the list eases upward; further down it jumps with a
                            // smooth scroll to position 0.
                            if (isAboveTheFlod()) {
                                scrollToTopSlowly()
                            } else {
                                recyclerView.smoothScrollToPosition(0)
                            }
                        }
                    }
                }

                // Replaced on every successful fetch but a NewComing one, which must not move paging
                // back to the first page. A null value stops further paging in loadNextPage.
                if (fetchType != FetchType.NewComing) {
                    nextPivot = response.pagination?.nextOffset
                }
                // Taken from the response, not the adapter, so after a NewComing fetch it is the
                // newest server message even if it was a duplicate.
                firstMessageCreateTime = messages.firstOrNull()?.createdAt

                onFetchCompleted()
            } else if (result is MboxResult.Failed) {
                isLoading = false

                errorView.visibility = View.GONE
                loadingView.visibility = View.GONE
                swipeLayout.visibility = View.VISIBLE
                swipeLayout.isRefreshing = false

                // A failed first load replaces the list with the error view; later failures keep
                // the list and show a snackbar.
                when (fetchType) {
                    FetchType.FirstTime -> {
                        showErrorView(InfoType.Error(ErrorUtils.getApiErrorMessage(result.error)))
                    }
                    else -> {
                        snackbarFactory.showStaticSnackbar(ErrorUtils.getApiErrorMessage(result.error))
                    }
                }
            }
        })
    }

    /**
     * Null when the adapter is empty, which isNewMessageComing treats as different from any
     * recorded id.
     */
    private val firstMessageId: String?
        get() = if (adapter.itemCount == 0) null else adapter[0].id

    @VisibleForTesting
    internal fun loadNextPage() {
        if (!isLoading && nextPivot != null) {
            isLoading = true

            Tracker.logEvent("mboxsdk_list_loadmore", spaceId)

            viewModel.loadNextPage(
                cookie = userInfo.cookie,
                categories = tabConfig.categories,
                tags = tabConfig.tags,
                limit = messageLimit,
                offset = nextPivot
            ).observe(this, Observer { result ->
                result ?: return@Observer

                if (result is MboxResult.Succeed) {
                    val response = result.response
                    isLoading = false

                    val messages = response.messages?.filter { it.isValid() } ?: listOf()

                    // Inserts after the existing rows. For example, with 20 rows and 10 new
                    // messages it notifies positions 20 to 29.
                    val previousSize = adapter.itemCount
                    adapter.addAll(messages)
                    adapter.notifyItemRangeInserted(previousSize, messages.size)

                    // A failed page keeps the old pivot, so the next scroll trigger retries the
                    // same offset.
                    nextPivot = response.pagination?.nextOffset
                } else if (result is MboxResult.Failed) {
                    isLoading = false
                    snackbarFactory.showStaticSnackbar(ErrorUtils.getApiErrorMessage(result.error))

                    MboxLog.e(TAG, "error happen while getMessages with nextPivot")
                }
            })
        }
    }

    /**
     * When the head message changed since the last report, it sends the seen timestamp and records
     * the new head. The swipe spinner is stopped in every case, which matters when this runs from
     * onPause.
     */
    private fun onFetchCompleted() {
        MboxLog.d(TAG, "isNewMessageComing : " + isNewMessageComing())
        if (isNewMessageComing()) {
            updateAllToSeenStatus()
            setCurrentFirstMessageId()
        }

        swipeLayout.isRefreshing = false
    }

    /**
     * Remove messages that exist in the adapter
     *
     * @param newList new list fetched from the api
     * @return new message list after removing
     */
    private fun removeDuplicates(newList: List<MboxMessage>): List<MboxMessage> {
        // Each new message is compared against every old id, so the cost grows with both list
        // sizes; a null id matches if any old message also has a null id.
        val oldIds = arrayListOf<String?>()
        adapter.forEach { message -> oldIds.add(message.id) }

        return newList.filterNot { it.id in oldIds }
    }

    /**
     * scroll to top slowly
     */
    private fun scrollToTopSlowly() {
        // Posted through the handler so the timer starts on a later main loop turn. It ticks every
        // 25 ms for 500 ms and scrolls 20 px each tick, about 400 px at most, and stops early once
        // item 0 is fully visible.
        handler.post {
            object : CountDownTimer(500, 25) {
                override fun onTick(millisUntilFinished: Long) {
                    if (layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        cancel()
                        return
                    }
                    recyclerView.scrollBy(0, -20)
                }

                override fun onFinish() {
                    cancel()
                }
            }.start()
        }
    }

    /**
     * With an empty adapter the recorded id stays as it was.
     */
    private fun setCurrentFirstMessageId() {
        if (adapter.itemCount > 0) {
            val firstMessage = adapter[0]
            currentFirstMessageId = firstMessage.id ?: ""
        }
    }

    /**
     * A filter takes precedence and rejects a null appId. Without a filter, the message must match
     * the tab's appId or any category's appId.
     */
    private fun shouldHandleMessage(messageAppId: String?): Boolean {
        if (messageFilter != null) {
            return messageFilter?.shouldHandleMessage(messageAppId ?: return false) ?: return false
        } else {
            return messageAppId == this.tabConfig.appId
                    || tabConfig.categories.any { it.appId == messageAppId }
        }
    }

    /**
     * Check the current fist visible message is above the flod
     */
    private fun isAboveTheFlod(): Boolean {
        // Estimates the scroll distance from the first child's top offset plus the first visible
        // position times the height of that child, assuming every row has the same height. For
        // example, a top of -30, position 2 and height 100 give 230 px, which on a 1920 px screen
        // is about 11.98 percent, under 12, so the result is true.
        try {
            val view = recyclerView.getChildAt(0)

            val scrolledHeight = -view.top + layoutManager.findFirstVisibleItemPosition() * view.height

            val displayMetrics = DisplayMetrics()

            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screenHeight = displayMetrics.heightPixels

            val percentage = scrolledHeight.toFloat() / screenHeight * 100
            val offset = ABOVE_THE_FLOD_PERCENTAGE.toFloat()

            return percentage < offset
        } catch (e: RuntimeException) {
            MboxLog.e(TAG, "failed to get the percentage of 'AboveTheFlod' : $e")
            return false
        }

    }

    /**
     * To indicate whether the first message of current refresh is different from the last refresh or not
     *
     * @return true if it has new message, otherwise false
     */
    private fun isNewMessageComing(): Boolean {
        // Compares the adapter head with the id recorded by setCurrentFirstMessageId.
        return currentFirstMessageId != firstMessageId
    }

    /**
     * Enum class for indicate fetch type
     */
    enum class FetchType {
        FirstTime,
        PullToRefresh,
        NewComing
    }

    /**
     * For showing customized 'emptyView' or 'errorView'
     */
    sealed class InfoType {
        object NetworkUnavailable : InfoType()
        data class Error(val errorMessage: String) : InfoType()
    }

    private fun showErrorView(infoType: InfoType) {
        // Does nothing before STARTED, so a result delivered while stopped leaves the current
        // views unchanged.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

        errorView.visibility = View.VISIBLE
        swipeLayout.visibility = View.GONE

        when (infoType) {
            is InfoType.NetworkUnavailable -> {

                // Retry button setup needs resources from an attached activity.
                if (!isAdded || activity == null) {
                    return
                }
                errorTextView.text = getString(R.string.mbox_error_no_internet)
                errorBtnAction.text = getString(R.string.mbox_nc_refresh)
                errorBtnAction.setOnClickListener {
                    errorView.visibility = View.GONE
                    loadingView.visibility = View.VISIBLE
                    // Retrying restarts the full first-load path, including the empty-list error
                    // view.
                    fetchMessages(FetchType.FirstTime)
                }

            }
            is InfoType.Error -> {
                errorTextView.text = infoType.errorMessage
                // Error messages have no action, so the button is hidden.
                errorBtnAction.visibility = View.GONE
            }
        }
    }

    /**
     * Asks only for the unseen count; a zero or negative total does nothing. On the visible tab it
     * prepends new messages when near the top and otherwise offers a snackbar. On another tab it
     * shows the red dot and prepends right away.
     */
    private fun showIncomingMessagesIfNecessary(isCurrentPage: Boolean) {
        viewModel.loadUnseenMessagesCount(
            cookie = userInfo.cookie,
            categories = tabConfig.categories,
            tags = tabConfig.tags
        ).observe(this, Observer { result ->
            result ?: return@Observer

            if (result is MboxResult.Succeed) {
                result.response.resultsTotal?.apply {
                    if (this <= 0) return@Observer
                    if (isCurrentPage) {
                        if (isAboveTheFlod()) {
                            fetchMessages(FetchType.NewComing)
                        } else {
                            showNewMessageToast()
                        }
                    } else {
                        BroadcastEvent.ShowRedDot(position).send(requireContext())
                        fetchMessages(FetchType.NewComing)
                    }
                }
            } else if (result is MboxResult.Failed) {
                MboxLog.e(TAG, "error happen while update all messages to seen status")
            }
        })
    }

    /**
     * Skipped when detached, because the snackbar needs string resources.
     */
    private fun showNewMessageToast() {
        if (!isAdded || activity == null) {
            return
        }

        Tracker.logEvent(
            "mboxsdk_list_remind_display",
            spaceId,
            FlurryParams().linkName("new_message")
        )
        snackbarFactory
            .showActiveSnackbar(
                string(R.string.mbox_nc_n_new_messages, unseenCount),
                getString(R.string.mbox_nc_goto_top),
                TOAST_MESSAGE_DURATION
            ) {

                // The action can be tapped well after the snackbar appears, so the lifecycle is
                // checked again before fetching.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return@showActiveSnackbar
                }

                Tracker.logEvent(
                    "mboxsdk_list_remind_click",
                    spaceId,
                    FlurryParams().linkName("new_message")
                )
                fetchMessages(FetchType.NewComing)
            }
    }

    /**
     * Nothing is sent until a successful fetch has recorded a create time; only failures are
     * logged.
     */
    private fun updateAllToSeenStatus() {
        firstMessageCreateTime?.let {
            viewModel.updateSeenTimestamp(
                cookie = userInfo.cookie,
                categories = tabConfig.categories,
                timestamp = it
            ).observe(viewLifecycleOwner, Observer { result ->
                result ?: return@Observer

                if (result is MboxResult.Failed) {
                    MboxLog.e(TAG, "error happen while update all messages to seen status")
                }
            })
        }
    }

    /**
     * Sends the clicked status for one message; the result is only logged and never changes the
     * row again.
     */
    private fun updateToActedStatus(message: MboxMessage) {
        val messageId = message.id ?: return

        viewModel.updateMessageStatus(
            cookie = userInfo.cookie,
            messageId = messageId,
            status = MboxMessageStatus.Clicked
        ).observe(this, Observer { result ->
            result ?: return@Observer

            if (result is MboxResult.Succeed) {
                MboxLog.e(TAG, "error happen while update message to acted status")
            } else if (result is MboxResult.Failed) {
                MboxLog.e(TAG, "error happen while update message to acted status")
            }
        })
    }

    /**
     * Entry point for the host when a new message arrives. The check waits one second, and the
     * callback is dropped in onDestroy if still pending.
     */
    fun handleNewMessageEvent(isCurrentPage: Boolean) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

        handler.postDelayed(
            {
                showIncomingMessagesIfNecessary(isCurrentPage)
            }, DELAY_1_SECNOND.toLong()
        )
    }

    /**
     * Runs after onViewCreated, so the adapter exists here; an empty adapter shows the full-screen
     * loader and starts the first load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (adapter.itemCount == 0) {
            loadingView.visibility = View.VISIBLE
            fetchMessages(FetchType.FirstTime)
        } else {
            loadingView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments make requireNotNull throw, so the fragment cannot start without the
        // values Builder writes.
        val args = requireNotNull(arguments)
        position = args.getInt("position")
        tabConfig = requireNotNull(args.getParcelable("tabConfig"))
        tabHostConfig = requireNotNull(args.getParcelable("tabHostConfig"))
        userInfo = tabHostConfig.userInfo

        // The message list space id is used for every tracking event in this fragment.
        spaceId = tabHostConfig.spaceIdConfig.getSpaceId(MboxSpaceType.MessageList)
        messageLimit = tabConfig.listingLimit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mbox_fragment_tab, container, false)
    }

    override fun onDestroy() {
        // Clears every pending new-message check and queued scroll start so none runs after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Wraps the context in the mbox style, with an optional forced theme, so inflated views
     * resolve the mbox attributes. It relies on tabHostConfig, which onCreate has already set.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)

        return layoutInflater.cloneInContext(
            requireContext().withMboxStyle(
                tabHostConfig.uiSpec.forceThemeId
            )
        )
    }

    override fun onPause() {
        // Leaving the tab reports the current head message as seen if it changed since the last
        // report.
        onFetchCompleted()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The snackbar factory must exist before any fetch result can show an error snackbar.
        snackbarFactory = SnackbarFactory(view)

        swipeLayout.setOnRefreshListener(onPullToRefresh)
        swipeLayout.setColorSchemeColors(
            requireThemedContext().resolveStyledColor(R.attr.mboxSwipeRefreshLoadingColor)
        )

        // A new adapter is built for every view, so list contents do not survive view recreation.
        adapter = MessageAdapter()
        eventHub(adapter) {
            setOnClickListener<MessageViewHolder>(onMessageClicked)
        }

        recyclerView.swapAdapter(adapter, false)
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        // Connects scrolling to loadNextPage, which also checks isLoading and nextPivot itself.
        recyclerView.addOnScrollListener(PreloadTrigger(layoutManager, adapter, 0, this::loadNextPage))

        val dividerDrawable = requireThemedContext().resolveStyledDrawable(R.attr.mboxMessageDivider)
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // requireNotNull throws if the theme does not define the mboxMessageDivider drawable.
        dividerItemDecoration.setDrawable(requireNotNull(dividerDrawable))
        recyclerView.addItemDecoration(dividerItemDecoration)

        // The appId set is rebuilt from the config each time, so stale ids from an earlier view
        // are dropped.
        if (tabConfig.showPropertyIcon) {
            adapter.showPropertyIcon = true
            adapter.showPropertyIconAppIds.apply {
                clear()
                addAll(tabConfig.showPropertyIconAppIds)
            }
        } else {
            adapter.showPropertyIcon = false
        }
    }

    /**
     * With no delegate, every click opens a deep link or universal link directly.
     */
    fun setDelegate(delegate: MboxDelegate?) {
        this.delegate = delegate
    }

    /**
     * With no filter, shouldHandleMessage falls back to the tab and category appIds.
     */
    fun setMessageFilter(filter: MboxMessageFilter?) {
        this.messageFilter = filter
    }

    /**
     * All three values are required; build throws if any one was never set. The bundle keys must
     * match the ones read in onCreate.
     */
    class Builder {
        private var position: Int? = null
        private var tabConfig: MboxTabConfig? = null
        private var tabHostConfig: MboxTabHostConfig? = null

        fun setPosition(position: Int): Builder {
            this.position = position
            return this
        }

        fun setTabConfig(config: MboxTabConfig): Builder {
            this.tabConfig = config
            return this
        }

        fun setTabHostConfig(config: MboxTabHostConfig): Builder {
            this.tabHostConfig = config
            return this
        }

        fun build(): TabFragment {
            val args = Bundle()

            args.putInt("position", requireNotNull(position))
            args.putParcelable("tabConfig", requireNotNull(tabConfig))
            args.putParcelable("tabHostConfig", requireNotNull(tabHostConfig))

            val fragment = TabFragment()

            fragment.arguments = args

            return fragment
        }
    }

    companion object {
        private const val TAG = "TabFragment"

        /**
         * Snackbar duration in milliseconds, the scroll percentage of screen height under which
         * the list counts as near the top, and the delay in milliseconds before checking for new
         * messages.
         */
        private const val TOAST_MESSAGE_DURATION = 6000
        private const val ABOVE_THE_FLOD_PERCENTAGE = 12
        private const val DELAY_1_SECNOND = 1000
    }
}
