package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.share.ecyql.YQLConfig
import java.net.URLDecoder
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A10 listing questions: the signed-in buyer's question list asks the query client (ECAuctionClient,
 * statement get_merchandise_qa_buyer_questions, set up by the app from its statements file) for the
 * last half year's questions, newest first, and lists each question with the seller's reply status.
 */
@RunWith(RobolectricTestRunner::class)
class AucListingQAFragmentTest {

    @Before
    fun device() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A device always has an ANDROID_ID, which the query client sends as its device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d6c0e9b3f4a27")
    }

    @Test
    fun listsTheBuyersQuestionsWithTheSellersReply() {
        // The app set up the query client's statements when it started; the list's statement and
        // the host it goes to are read from there.
        val config = YQLConfig.getInstance()
        val statement = config.getCurrentEnvYqlStatements("get_merchandise_qa_buyer_questions")
        val yql = Uri.parse(config.getCurrentEnvUriConfig(statement.uriname).uri.trim())
        outside.route(yql.host!!, yql.path!!) {
            """{"query":{"count":1,"results":{"result":{"total":1,"qna":[{"status":"reply","replyTime":1765670000,
               "question":{"id":"q-301","content":"Does the shutter still fire at 1/1000?","createTime":1765660000},
               "buyer":{"id":"Y0000000001","nickname":"buyer01"},"seller":{"id":"Y0000000099","storeName":"camera shop"},
               "listing":{"id":"e1000000001","title":"Leica M6 film camera"},
               "answer":[{"content":"Yes, all speeds are tested."}]}]}}}}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, activity)

        val fragment = AucListingQAFragment.newInstance(ECConstants.OrderViewType.BUYER)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val replied = "camera shop " + activity.getString(R.string.auc_qa_status_reply_already)
        val deadline = System.currentTimeMillis() + 20_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Does the shutter still fire at 1/1000?" in texts && replied in texts) break
            Thread.sleep(20)
        }
        val queries = outside.requests.filter { it.startsWith("GET ${yql.host}${yql.path}?") }
            .map { URLDecoder.decode(it.substringAfter("q=").substringBefore('&'), "UTF-8") }
        assertTrue(outside.requests.toString(), queries.any {
            it.startsWith(statement.statement + "(0,20)") && "status='all'" in it && "day='180'" in it && "sortOrder='DESC'" in it
        })
        assertTrue(texts.toString(), "Does the shutter still fire at 1/1000?" in texts && replied in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
