package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.FirebaseMessagingServiceImpl
import com.yahoo.mobile.client.share.ecyql.YQLConfig
import java.net.URLDecoder
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Listing questions: a signed-in buyer gets the push that the seller replied to the buyer's
 * question; tapping it opens the Auction activity on My Account's question list, which asks the
 * query client (ECAuctionClient, statement get_merchandise_qa_buyer_questions, set up by the app
 * from its statements file) for the last half year's questions, newest first, and lists each
 * question with the seller's reply status; on top, the question's thread (statement
 * get_merchandise_qa_question_detail_auth) shows the seller's answer; there the buyer asks a
 * follow-up (statement add_listing_qa_question, which the server takes only as a POST).
 */
@RunWith(RobolectricTestRunner::class)
class AucListingQAFragmentTest {

    @Test
    fun replyPushOpensTheBuyersQuestionsWithTheSellersReply() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/account/v1/bid/user/@me/permissions") { "{}" }
        // The app set up the query client's statements when it started; the list's statement and
        // the host it goes to are read from there.
        val config = YQLConfig.getInstance()
        val statement = config.getCurrentEnvYqlStatements("get_merchandise_qa_buyer_questions")
        val yql = Uri.parse(config.getCurrentEnvUriConfig(statement.uriname).uri.trim())
        val ask = config.getCurrentEnvYqlStatements("add_listing_qa_question").statement
        val listing = config.getCurrentEnvYqlStatements("get_product_item_details").statement
        outside.routeRequest(yql.host!!, yql.path!!) { request ->
            val q = URLDecoder.decode(request.query.orEmpty().substringAfter("q=").substringBefore('&'), "UTF-8")
            when {
                q.startsWith(statement.statement) -> """{"query":{"count":1,"results":{"result":{"total":1,"qna":[$QNA]}}}}"""
                // The server takes a new question only as a POST; another method is not answered.
                q.startsWith(ask) -> """{"query":{"count":1,"results":{"result":{"message":"success"}}}}""".takeIf { request.method == "POST" }
                q.startsWith(listing) -> """{"query":{"count":1,"results":{"result":{"id":"e1000000001","title":"Leica M6 film camera","currentPrice":32000}}}}"""
                else -> """{"query":{"count":1,"results":{"result":$QNA}}}"""
            }
        }
        val launcher = AucProgram.start()
        SignedInUser.signIn(outside, launcher)

        // The push of the seller's reply, as the system hands it to the manifest's messaging service.
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get().onMessageReceived(RemoteMessage.Builder("auction@fcm").setData(mapOf(
            "data" to """{"notifyType":"itemqnaReply","title":"camera shop replied","body":"Yes, all speeds are tested.",
                "listingId":"e1000000001","qnaId":"q-301","storeName":"camera shop","replyContent":"Yes, all speeds are tested."}""",
            "rmeta" to """{"nid":"n-2","topic":"itemqna"}""",
        )).build())
        check(AucProgram.waitFor(20_000) { shadowOf(notifications).allNotifications.isNotEmpty() }) { "no notification" }

        // The user taps it: its content intent starts the Auction activity.
        val activity = AucProgram.start(shadowOf(shadowOf(notifications).allNotifications.single().contentIntent).savedIntent)
        val replied = "camera shop " + activity.getString(R.string.auc_qa_status_reply_already)
        var texts = emptyList<String>()
        var thread = emptyList<String>()
        val shown = AucProgram.waitFor(30_000) {
            val fragments = activity.supportFragmentManager.all()
            texts = if (fragments.any { it is AucListingQAFragment }) AucProgram.shownTexts(activity) else emptyList()
            // On top of the list, in a window of its own, the question's thread with the seller's answer.
            thread = fragments.filterIsInstance<AucListingQAItemDialogFragment>().firstOrNull()?.dialog?.window?.let(AucProgram::shownTexts).orEmpty()
            QUESTION in texts && replied in texts && ANSWER in thread
        }
        val queries = outside.requests.filter { it.startsWith("GET ${yql.host}${yql.path}?") }
            .map { URLDecoder.decode(it.substringAfter("q=").substringBefore('&'), "UTF-8") }
        assertTrue(outside.requests.toString(), queries.any {
            it.startsWith(statement.statement + "(0,") && "status='all'" in it && "day='180'" in it && "sortOrder='DESC'" in it
        })
        assertTrue("$texts; $thread; fragments: ${activity.supportFragmentManager.all()}", shown)

        // The buyer asks a follow-up in the thread and sends it: it shows there, no longer dimmed
        // as a question still sending once the server has taken it.
        val window = activity.supportFragmentManager.all().filterIsInstance<AucListingQAItemDialogFragment>().single().dialog!!.window!!
        window.findViewById<EditText>(R.id.et_reply).setText(FOLLOW_UP)
        AucProgram.tap(window.decorView, activity.getString(R.string.auc_confirm))
        var sent = false
        val taken = AucProgram.waitFor(20_000) {
            val row = ArrayList<View>().also { window.decorView.findViewsWithText(it, FOLLOW_UP, View.FIND_VIEWS_WITH_TEXT) }.singleOrNull()
            thread = AucProgram.shownTexts(window)
            sent = row != null && FOLLOW_UP in thread
            sent && generateSequence(row) { it.parent as? View }.all { it.alpha == 1f }
        }
        assertTrue("sent: $sent; $thread; ${AucProgram.shownTexts(activity)}; ${outside.requests.filter { "insert" in it }}", taken)
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    companion object {
        private const val QUESTION = "Does the shutter still fire at 1/1000?"
        private const val ANSWER = "Yes, all speeds are tested."
        private const val FOLLOW_UP = "Is the light meter working too?"
        private const val QNA = """{"status":"reply","replyTime":1765670000,
               "question":{"id":"q-301","content":"$QUESTION","createTime":1765660000},
               "buyer":{"id":"Y0000000001","nickname":"buyer01","rating":12},"seller":{"id":"Y0000000099","storeName":"camera shop"},
               "listing":{"id":"e1000000001","title":"Leica M6 film camera"},
               "answer":[{"id":"a-301","content":"$ANSWER","createTime":1765670000}]}"""

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
