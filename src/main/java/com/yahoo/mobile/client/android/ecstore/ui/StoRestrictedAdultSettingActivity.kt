/*
 * Shows a restricted content policy screen and reports to the caller whether the user confirmed
 * being over 18. createIntent puts the search condition into the launch extras. onCreate registers
 * a result listener on the fragment manager and then adds the policy fragment. Agreeing or
 * ignoring in the fragment, the back key and the toolbar up arrow all go through setIsOver18,
 * which copies the launch extras into the result and adds the age flag.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentEcrestrictedAdultSettingBinding
import com.yahoo.mobile.client.android.ecstore.search.StoRestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.libs.ecmix.r18.RestrictedContentPolicyFragment
import com.yahoo.mobile.client.android.libs.ecmix.r18.addRestrictedContentPolicyResultListener
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class StoRestrictedAdultSettingActivity : StoBaseActivity() {

    /**
     * Every extra the activity was launched with is copied into the result, so the caller gets its
     * search condition back with the flag. RESULT_OK is set for both answers, so the boolean
     * carries the answer and the result code does not.
     */
    private fun setIsOver18(isOver18: Boolean) {
        val resultIntent = Intent()
        intent.extras?.let { resultIntent.putExtras(it) }
        resultIntent.putExtra(KEY_IS_OVER_18, isOver18)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Leaving without answering counts as not confirming age. The result is set before
     * super.onBackPressed finishes the activity.
     */
    override fun onBackPressed() {
        setIsOver18(false)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = StoFragmentEcrestrictedAdultSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setAppearanceLightNavigationBars(true)

        setSupportActionBar(binding.toolbarContainer.root)
        supportActionBar?.let {
            it.setTitle(R.string.sto_restrict_category_setting_title_text)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        // Edge to Edge
        binding.toolbarContainer.root.edgeToEdgeModifier.extendToTopSystemBar()

        val fragmentManager: FragmentManager = supportFragmentManager
        // The listener is tied to this activity's lifecycle and is registered before the fragment
        // is committed. Each outcome records its answer and then closes the activity.
        fragmentManager.addRestrictedContentPolicyResultListener(
                lifecycleOwner = this,
                onAgreed = {
                    setIsOver18(true)
                    finish()
                },
                onIgnored = {
                    setIsOver18(false)
                    finish()
                }
        )

        // The fragment is replaced on every onCreate: a copy restored after a configuration change
        // has lost its delegate, so a new one takes its place instead of stacking on it.
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // The delegate is built around this activity, so a fresh one is made each time the
        // activity is created.
        val fragment = RestrictedContentPolicyFragment.newInstance(
            delegate = StoRestrictedContentPolicyDelegate(this)
        )
        transaction.replace(R.id.restricted_content_policy_container, fragment)
        transaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through onBackPressed, so it records false just as the back key does.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val KEY_SEARCH_CONDITION = "search_condition"
        private const val KEY_IS_OVER_18 = "is_over_18"

        /**
         * The condition is stored only in the launch extras. setIsOver18 later copies it into the
         * result.
         */
        fun createIntent(context: Context, conditionData: MNCSearchConditionData): Intent {
            val intent = Intent(context, StoRestrictedAdultSettingActivity::class.java)
            intent.putExtra(KEY_SEARCH_CONDITION, conditionData)
            return intent
        }
    }
}
