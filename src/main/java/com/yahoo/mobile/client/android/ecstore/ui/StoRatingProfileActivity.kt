/*
 * Hosts the rating profile screen in a single fragment container under a toolbar that runs edge to
 * edge. The companion helpers build an Intent carrying optional repository class names, a
 * repository config, a review id, a default tab or a view action. The whole intent also goes to
 * the view model factory. onCreate reads the class names and config back and hands them to
 * StoRatingProfileFragment. Back presses go first to the top fragment's controller and then to the
 * fragment back stack. A back-stack listener, added in onCreate and removed in onDestroy, restyles
 * the toolbar for whichever fragment is on top.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.annotation.IntRange
import androidx.core.content.IntentCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoActivityResultControllerImpl
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoRatingProfileNavigationController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRatingProfileBinding
import com.yahoo.mobile.client.android.ecstore.repository.StoBadgeRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoPublicReviewRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoRecentOrderRepository
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoRatingProfileFragment
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoOrderRatingListViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRatingProfileViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp

class StoRatingProfileActivity : StoBaseActivity(),
    FragmentManager.OnBackStackChangedListener {

    companion object {

        private const val EXTRA_REVIEW_ID = "ecid"
        private const val EXTRA_DEFAULT_TAB = "defaultTab"

        /**
         * Each repository class travels as a name string rather than a Class, and onCreate reads
         * it back with getStringExtra.
         */
        private const val EXTRA_RECENT_ORDER_REPOSITORY_CLASS_NAME =
            "recent_order_pository_class_name"
        private const val EXTRA_PUBLIC_REVIEW_REPOSITORY_CLASS_NAME =
            "public_review_repository_class_name"
        private const val EXTRA_BADGE_REPOSITORY_CLASS_NAME =
            "badge_repository_class_name"
        private const val EXTRA_ORDER_RATING_LIST_REPOSITORY_CONFIG =
            "order_rating_list_repository_config"

        /**
         * Every argument except context is optional; when an argument is null, its extra is stored
         * as null and onCreate later reads back null for it.
         */
        fun createIntent(
            context: Context,
            recentOrderRepositoryClass: Class<out StoRecentOrderRepository>? = null,
            publicReviewRepositoryClass: Class<out StoPublicReviewRepository>? = null,
            badgeRepositoryClass: Class<out StoBadgeRepository>? = null,
            config: StoOrderRatingListViewModel.RepositoryConfig? = null
        ): Intent {
            return Intent(
                context,
                StoRatingProfileActivity::class.java
            ).apply {
                putExtra(
                    EXTRA_RECENT_ORDER_REPOSITORY_CLASS_NAME,
                    recentOrderRepositoryClass?.canonicalName
                )
                putExtra(
                    EXTRA_PUBLIC_REVIEW_REPOSITORY_CLASS_NAME,
                    publicReviewRepositoryClass?.canonicalName
                )
                putExtra(
                    EXTRA_BADGE_REPOSITORY_CLASS_NAME,
                    badgeRepositoryClass?.canonicalName
                )
                // The config is read back in onCreate as a Parcelable of exactly this type.
                putExtra(
                    EXTRA_ORDER_RATING_LIST_REPOSITORY_CONFIG,
                    config
                )
            }
        }

        fun open(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * isViewAction only switches the intent action to ACTION_VIEW; ecid is stored either way.
         */
        fun open(context: Context, ecid: String, isViewAction: Boolean) {
            val intent = createIntent(context).apply {
                if (isViewAction) {
                    action = Intent.ACTION_VIEW
                }
                putExtra(EXTRA_REVIEW_ID, ecid)
            }

            context.startActivity(intent)
        }

        fun open(context: Context, defaultTab: ECConstants.ECMyReviewTab) {
            val intent = createIntent(context).apply {
                putExtra(EXTRA_DEFAULT_TAB, defaultTab)
            }

            context.startActivity(intent)
        }
    }

    /**
     * The factory receives the launching intent, so the extras written by createIntent are also
     * visible to the view model.
     */
    private val viewModel: StoRatingProfileViewModel by viewModels(factoryProducer = { StoRatingProfileViewModel.Factory(intent) })

    private var _binding: StoActivityRatingProfileBinding? = null
    private val binding: StoActivityRatingProfileBinding
        get() = _binding!!

    /**
     * Starts as white with alpha 0, so the profile fragment's title is invisible until
     * setActionBarTextAlpha raises it; onBackStackChanged reapplies this stored value when the
     * profile fragment returns to the top.
     */
    private var toolbarTextColor = ColorUtils.setAlphaComponent(Color.WHITE, 0)

    override val navigationController: StoRatingProfileNavigationController by lazy {
        StoRatingProfileNavigationController(activity = this)
    }
    private val activityResultControllerImpl = StoActivityResultControllerImpl(this)

    override fun getActivityResultController() = activityResultControllerImpl

    override fun onBackPressed() {
        // A top fragment that consumes the back press stops all further handling here.
        if (navigationController.topFragmentController?.onBackPressed() == true) {
            return
        }

        when {
            // FragmentManager rejects popBackStack once state is saved, so the activity finishes
            // instead of popping while lifecycleDetector reports saved state.
            lifecycleDetector.isSavedInstanceState() -> {
                finish()
            }
            supportFragmentManager.backStackEntryCount > 0 -> {
                supportFragmentManager.popBackStack()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = StoActivityRatingProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Use light navigation bar appearance and extend the toolbar under the status bar.
        window.setAppearanceLightNavigationBars(true)
        // Lets the toolbar sit under the status bar, which is why its title colour and elevation
        // are managed by hand below.
        binding.ratingProfileToolbar.edgeToEdgeModifier
            .extendToTopSystemBar()

        // Construct the toolbar in order to support the back button in actionBar
        setSupportActionBar(binding.ratingProfileToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Create the rating profile fragment if no fragment is shown yet.
        if (navigationController.topFragment == null) {
            supportFragmentManager.beginTransaction().apply {
                val recentOrderRepositoryClassName =
                    intent?.getStringExtra(EXTRA_RECENT_ORDER_REPOSITORY_CLASS_NAME)
                val publicReviewRepositoryClassName =
                    intent?.getStringExtra(EXTRA_PUBLIC_REVIEW_REPOSITORY_CLASS_NAME)
                val badgeRepositoryClassName =
                    intent?.getStringExtra(EXTRA_BADGE_REPOSITORY_CLASS_NAME)
                val orderRatingListRepositoryConfig =
                    intent?.let {
                        IntentCompat.getParcelableExtra(
                            it,
                            EXTRA_ORDER_RATING_LIST_REPOSITORY_CONFIG,
                            StoOrderRatingListViewModel.RepositoryConfig::class.java
                        )
                    }

                replace(
                    R.id.content_frame,
                    StoRatingProfileFragment.newInstance(
                        recentOrderRepositoryClassName = recentOrderRepositoryClassName,
                        publicReviewRepositoryClassName = publicReviewRepositoryClassName,
                        badgeRepositoryClassName = badgeRepositoryClassName,
                        config = orderRatingListRepositoryConfig
                    )
                )
            }.commit()
        }

        // Registered after the initial replace, which is not added to the back stack, so the first
        // styling comes from the current field values rather than this callback.
        supportFragmentManager.addOnBackStackChangedListener(this)
        viewModel.removeOutdatedProductReviewDrafts()
    }

    override fun onDestroy() {
        supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home (up) arrow goes through the same chain as the system back button, including
            // the top fragment's own handling.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: alpha 128 yields white at about half opacity (0x80FFFFFF), and 255 makes the title
     * fully opaque. The value is kept so later back-stack changes can restore it.
     */
    fun setActionBarTextAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
        toolbarTextColor = ColorUtils.setAlphaComponent(Color.WHITE, alpha)
        binding.ratingProfileToolbar.setTitleTextColor(toolbarTextColor)
    }

    override fun onBackStackChanged() {
        // Deferred until the lifecycle is at least STARTED, so a change that happens while stopped
        // restyles the toolbar on return.
        lifecycleScope.launchWhenStarted {
            // The label lets the inner block test the fragment while this refers to the toolbar.
            navigationController.topFragment?.run fragment@{
                binding.ratingProfileToolbar.run {
                    // The profile fragment gets the stored, possibly transparent title and a flat
                    // toolbar; any other fragment gets an opaque white title and a 4 dp shadow.
                    if (this@fragment is StoRatingProfileFragment) {
                        setTitleTextColor(toolbarTextColor)
                        ViewCompat.setElevation(this, 0f)
                    } else {
                        setTitleTextColor(color(R.color.sto_white))
                        ViewCompat.setElevation(this, 4.dp)
                    }
                    // The title comes from the top fragment's controller; with no controller it
                    // becomes null.
                    title = navigationController.topFragmentController?.toolbarTitle
                }
            }
        }
    }
}
