/*
 * Hosts a registration flow as a stack of fragments. onCreate reads a register type and a source
 * string from the intent extras, leaves early when they are missing or invalid, then initialLayout
 * puts the first fragment on the back stack. Each fragment is added with its hashCode string as
 * both its tag and its back stack name, which is how topFragment finds the top fragment and
 * popFragment pops back to a given one. The back callback lets the top fragment handle a press
 * first and closes the activity when one entry remains. finishActivity sets the result, adding the
 * trigger source when it is set.
 */
package com.yahoo.mobile.client.android.ecauction.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucRegisterFragment
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge

@StabilityInferred(parameters = 0)
class AucRegisterActivity : FragmentActivity() {

    /**
     * Set only in onCreate from the extras; UNKNOWN or null sends initialLayout to its else
     * branch.
     */
    private var registerType: RegisterType? = null
    /**
     * Starts as an empty string, so if onCreate exits before reading the extras, the cancelled
     * result still carries "" as the source; a missing extra makes it null and it is then left out
     * of the result.
     */
    internal var triggerRegisterSource: String? = ""

    enum class RegisterType {
        NEW,
        MODIFY,
        TOS,
        RE_CERTIFIED,
        SMS,
        UNKNOWN,
    }

    /**
     * Each known type maps to a fragment built with that same type; any other value finishes with
     * RESULT_CANCELED and yields null, so the apply block below is skipped.
     */
    private fun initialLayout() = when (registerType) {
        RegisterType.NEW -> AucRegisterFragment.newInstance(RegisterType.NEW)
        RegisterType.MODIFY -> AucRegisterFragment.newInstance(RegisterType.MODIFY)
        RegisterType.TOS -> AucRegisterFragment.newInstance(RegisterType.TOS)
        RegisterType.RE_CERTIFIED ->
            AucRegisterFragment.newInstance(RegisterType.RE_CERTIFIED)
        RegisterType.SMS ->
            AucRegisterFragment.newInstance(RegisterType.SMS)
        else -> {
            finishActivity(false, null)
            null
        }
    }?.apply {
        // The first screen fades in instead of sliding, and is added to the back stack so the
        // count becomes 1, which the back callback treats as the last screen.
        with(supportFragmentManager.beginTransaction()) {
            setCustomAnimations(
                R.anim.auc_fade_in,
                R.anim.auc_fade_out,
                R.anim.auc_fade_in,
                R.anim.auc_fade_out
            )
            replace(R.id.fragment_container, this@apply, this@apply.hashCode().toString())
            addToBackStack(this@apply.hashCode().toString())
            commit()
        }
    }

    /**
     * With a null intent a fresh empty Intent carries the result, so the source extra is still
     * returned.
     */
    fun finishActivity(isResultOk: Boolean, intent: Intent?) {
        (intent ?: Intent()).let {
            triggerRegisterSource?.let { triggerRegisterSource ->
                it.putExtra(INTENT_TRIGGER_REGISTER_SOURCE, triggerRegisterSource)
            }
            setResult(
                if (isResultOk) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                it
            )
        }
        finish()
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The number of back stack entries decides whether a press re-dispatches, closes the
            // activity or pops one screen.
            when (supportFragmentManager.backStackEntryCount) {
                0 -> {
                    // Disabling this callback before re-dispatching keeps it from catching the
                    // same press again; it is enabled again for later presses.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
                // Only the first screen is left: if its fragment does not consume the press, the
                // activity finishes cancelled instead of popping to an empty container.
                1 -> {
                    if (topFragment?.onBackPressed() == true) { return }
                    finishActivity(false, null)
                }
                else -> {
                    // Deeper in the flow, an unconsumed press goes to the default handling, which
                    // pops one entry.
                    if (topFragment?.onBackPressed() == true) { return }
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
    }

    /**
     * Works because the back stack entry name equals the fragment tag; yields null when the stack
     * is empty or no fragment has that tag.
     */
    val topFragment: AucFragment?
        get() {
            if (supportFragmentManager.backStackEntryCount > 0) {
                val tag = supportFragmentManager.getBackStackEntryAt(
                    supportFragmentManager.backStackEntryCount - 1
                ).name
                return supportFragmentManager.findFragmentByTag(tag) as AucFragment?
            }
            return null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        setContentView(R.layout.auc_activity_register_main)
        // On recreation the fragment manager restores its own stack, so returning here keeps the
        // first fragment from being added twice.
        if (savedInstanceState != null) return
        val extras = intent.extras
        if (extras == null) {
            // Debug builds throw so the missing extras show up at once; other builds finish
            // cancelled.
            if (ECSuperEnvironment.buildType.isDebug()) {
                throw NullPointerException("ECRegisterActivity : extras is null")
            } else {
                finishActivity(false, null)
                return
            }
        }

        triggerRegisterSource = extras.getString(INTENT_TRIGGER_REGISTER_SOURCE)

        // API 33 and up use the typed lookup; older versions cast with as?, so a value of another
        // type becomes null.
        registerType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getSerializable(
                INTENT_REGISTER_TYPE, RegisterType::class.java
            )
        } else {
            extras.getSerializable(INTENT_REGISTER_TYPE) as? RegisterType
        }

        if (registerType == null) {
            if (!ECSuperEnvironment.buildType.isNotDebug()) {
                throw IllegalArgumentException(
                    "ECRegisterActivity doesn't get register type"
                )
            } else {
                finishActivity(false, null)
            }
        }

        // These three types work on an existing account, so they need a valid ecid; without one
        // the common error is shown and debug builds throw, others finish cancelled.
        if ((RegisterType.MODIFY == registerType || RegisterType.RE_CERTIFIED == registerType || RegisterType.SMS == registerType) &&
            AucAccountManager.getInstance().withoutValidEcid()
        ) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            if (!ECSuperEnvironment.buildType.isNotDebug()) {
                throw IllegalArgumentException(
                    "ECRegisterActivity doesn't get ecid"
                )
            } else {
                finishActivity(false, null)
            }
        }

        initialLayout()

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this@AucRegisterActivity, backPressedCallback)
    }

    /**
     * Slide animations are used, with separate pop animations for going back; the hashCode tag
     * keeps topFragment and popFragment working for this fragment.
     */
    fun pushChildFragment(newFragment: AucFragment) {
        with(supportFragmentManager.beginTransaction()) {
            setCustomAnimations(
                R.anim.auc_enter,
                R.anim.auc_exit,
                R.anim.auc_pop_enter,
                R.anim.auc_pop_exit
            )
            replace(R.id.fragment_container, newFragment, newFragment.hashCode().toString())
            addToBackStack(newFragment.hashCode().toString())
            commit()
        }
    }

    /**
     * POP_BACK_STACK_INCLUSIVE removes the fragment's own entry and every entry above it, e.g.
     * with stack A, B, C, popping B leaves only A.
     */
    fun popFragment(fragment: AucFragment) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val id = fragment.hashCode().toString()
            supportFragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun setTriggerRegisterSource(source: String?) {
        triggerRegisterSource = source
    }

    companion object {

        const val INTENT_REGISTER_TYPE = "INTENT_EXTRA_REGISTER_TYPE"
        const val INTENT_TRIGGER_REGISTER_SOURCE = "INTENT_EXTRA_REGISTER_SOURCE"

        /**
         * The enum is put as a Serializable extra, which onCreate reads back under the same key.
         */
        fun createIntent(
            context: Context,
            registerType: RegisterType,
            errorSource: String?
        ): Intent {
            val intent = Intent(context, AucRegisterActivity::class.java)
            intent.putExtra(INTENT_TRIGGER_REGISTER_SOURCE, errorSource)
            intent.putExtra(INTENT_REGISTER_TYPE, registerType)
            return intent
        }
    }
}
