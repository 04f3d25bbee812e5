package com.yahoo.mobile.client.android.libs.feedback

import android.app.Activity
import android.content.Intent
import com.yahoo.mobile.client.android.libs.feedback.network.AppInterceptCallback
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSender
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSentCallback
import com.yahoo.mobile.client.android.libs.feedback.utils.IssueType
import java.lang.ref.WeakReference

/**
 * Object to start the feedback process.
 */
class FeedbackManager private constructor() {

    /**
     * -1 means unset. Reads then fall back to the header background, and from there to its default
     * drawable.
     */
    var feedbackCommonTheme: Int = -1
        get() {
            if (field == -1) {
                return feedbackHeaderBackgroundColor
            }
            return field
        }
        set(value) {
            // Setting the common theme overwrites both the header and the send button backgrounds.
            // Setting either one afterwards overrides just that one.
            field = value
            feedbackHeaderBackgroundColor = value
            sendFeedbackButtonBackground = value
        }

    var feedbackHeaderBackgroundColor: Int = -1
        get() {
            if (field == -1) {
                return R.drawable.feedback_toolbar_bg
            }
            return field
        }
    var sendFeedbackButtonBackground: Int = -1
        get() {
            if (field == -1) {
                return R.drawable.feedback_btn_bg
            }
            return field
        }

    /*
     * Activity to start the screenshot for.
     */
    private var activity: WeakReference<Activity>? = null
    /**
     * Incremented on each attach that shows the UI and never decremented. FeedbackButtonController
     * creates its layout directly only while this is 0.
     */
    var count: Int = 0
        private set

    var feedbackHeaderText: String? = null

    var issueTypeList: List<IssueType>? = null
        set(issueTypeList) {
            // The stored value is the filtered list, so a read can differ from what was assigned.
            field = Util.filterOutEmptyIssueTypes(issueTypeList)
        }

    /**
     * A Map of developer defined custom fields.
     */
    var customFields: MutableMap<String, Any> = LinkedHashMap()

    var userList: List<String>? = null
        set(userList) {
            field = Util.getValidList(userList)
        }

    var selectedUserId: String?= null

    /**
     * Product identifier.
     */
    var productId: String? = null
        private set

    @Deprecated("Not for public use. This method is expected to be retained only as a package private method.",
        ReplaceWith("showOktaIdForDogfood"))
    var isDogfood: Boolean = false
        /**
         * Setting this deprecated flag also sets showOktaIdForDogfood. The reverse does not
         * happen.
         */
        @JvmName("setIsDogfood") set(value) {
            showOktaIdForDogfood = value
            field = value
        }

    var showOktaIdForDogfood: Boolean = false

    //Is feedback button visible
    private var showUI = true

    //If logs are included or not
    var isIncludeLogs: Boolean = true

    /**
     * Callback which gives information back to the developer regarding the feedback API.
     */
    var appInterceptCallback: AppInterceptCallback? = null

    /**
     * Interface that contains the callback when feedback has been sent.
     */
    var feedbackSentCallback: FeedbackSentCallback? = null

    /**
     * Callback which gives information to the developer on click of troubleshooting section in the feedback screen.
     */
    var appTroubleshootingSectionClickCallback: OnClickAppTroubleshootingCallback? = null

    /**
     * Option to take the screenshot of the screen or not.
     * By default this is false.
     */
    var isEnableScreenshot: Boolean = false

    /**
     * Hint for the corporate id field.
     */
    var corporateIdHint: String? = null

    /**
     * Names of files in the app's assets whose text is sent along with each feedback.
     */
    var assetFileList: List<String>? = null

    /**
     * What the feedback form sends its feedback through.
     */
    fun getFeedbackSender(): FeedbackSender = FeedbackSender


    val feedbackButtonController: FeedbackButtonController by lazy { FeedbackButtonController() }

    private lateinit var appTroubleshootingSectionEnabledTag: String

    fun attachActivity(activity: Activity, showUI: Boolean, productId: String?) {
        // A weak reference, so the singleton does not keep a destroyed activity alive.
        this.activity = WeakReference(activity)

        this.productId = productId
        this.showUI = showUI

        if (showUI) {
            feedbackButtonController.startController(activity, true)

            count++
        }
    }

    fun detachActivity(activity: Activity) {
        // Uses showUI from the latest attach, so detaching hides the button only if that attach
        // showed it.
        if (showUI) {
            feedbackButtonController.startController(activity, false)
        }
    }

    fun getActivity(): Activity? {
        return if (activity != null) {
            activity!!.get()
        } else null
    }

    fun startFeedback(){
        val activity = getActivity()
        if(activity!=null) {
            val intent = Intent(activity, UserFeedbackActivity::class.java)
            // CLEAR_TOP closes activities above an existing feedback activity in the task instead
            // of stacking a second one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivityForResult(intent, 0)
        }
    }

    fun startFeedback(userList: List<String>?){
        val activity = getActivity()
        // userList is replaced only when an activity is attached. Otherwise the call does nothing.
        if(activity!=null) {
            this.userList = userList
            startFeedback()
        }
    }

    companion object {
        private const val LOG_TAG = "FeedbackManager"

        private val MUTEX = Any()

        private var instance: FeedbackManager? = null

        @JvmStatic
        fun getInstance(): FeedbackManager {
            // Checked again inside the lock, so two threads racing here create one instance.
            if (instance == null) {
                synchronized(MUTEX) {
                    if (instance == null) {
                        instance = FeedbackManager()
                    }
                }
            }
            return instance!!
        }
    }
}
