/*
 * Builds the page from three extras written by createIntent: a title and a description, each
 * hidden when empty, and the name of the property under maintenance. Every other built property
 * gets an entry in a container. Tapping an entry asks the property intent provider for an intent,
 * starts it and finishes this activity. When the maintained property is the Auction, onStart also
 * runs the announcement check.
 */
package com.yahoo.mobile.client.android.libs.ecmix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.datamanager.AnnouncementManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperActivityMaintenanceBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Shown while a property is under maintenance: the maintenance title and description, and a way
 * into each other property of the app, which stays usable meanwhile.
 */
class MaintenanceActivity : AppCompatActivity() {

    private lateinit var binding: EcsuperActivityMaintenanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EcsuperActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title = intent.getStringExtra(ARG_SYSTEM_MAINTENANCE_TITLE)
        val desc = intent.getStringExtra(ARG_SYSTEM_MAINTENANCE_DESC)
        // The stored name is mapped back to a property. Without the extra the property is null,
        // and setupOtherProperties then excludes none.
        val property = intent.getStringExtra(ARG_SYSTEM_MAINTENANCE_PROPERTY)
            ?.let { ECSuperProperty.getPropertyFromName(it) }

        binding.tvTitle.text = title
        binding.tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvDesc.text = desc
        binding.tvDesc.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvHint.setText(R.string.ecsuper_maintenance_hint)

        setupOtherProperties(property)
    }

    /**
     * The Auction's announcement check runs here too; it closes this page once nothing blocks.
     */
    override fun onStart() {
        super.onStart()
        // Compares the raw extra with the Auction's name instead of the parsed property, and runs
        // on every start, including a return from another activity.
        if (intent.getStringExtra(ARG_SYSTEM_MAINTENANCE_PROPERTY) == ECSuperProperty.Auction.propertyName) {
            AnnouncementManager.startAnnouncementActivityIfNeeded(this)
        }
    }

    /**
     * One entry per other property built into the app; a tap opens it and leaves this page.
     */
    private fun setupOtherProperties(maintainedProperty: ECSuperProperty?) {
        val otherProperties = ECSuperEnvironment.builtProperties.filter { it != maintainedProperty }
        // Clearing first keeps exactly one entry per listed property.
        binding.containerProperty.removeAllViews()
        otherProperties.forEach { property ->
            val entry = TextView(this).apply {
                text = getString(R.string.ecsuper_maintenance_go_to_property, getString(property.appNameRes()))
                setOnClickListener {
                    // When the provider has no intent for the property, the tap does nothing and
                    // the page stays open.
                    val intent = ECSuperEnvironment.propertyIntentProvider.getPropertyIntent(this@MaintenanceActivity, property)
                        ?: return@setOnClickListener
                    startActivity(intent)
                    // Finishing means going back from the opened property does not return to this
                    // page.
                    finish()
                }
            }
            binding.containerProperty.addView(entry)
        }
        // Hidden when the maintained property is the only one built.
        binding.containerProperty.visibility = if (otherProperties.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The when has no else branch, so a new ECSuperProperty value will not compile until it is
     * given a name resource here.
     */
    private fun ECSuperProperty.appNameRes(): Int = when (this) {
        ECSuperProperty.Auction -> R.string.app_name_auction
        ECSuperProperty.Shopping -> R.string.app_name_shopping
        ECSuperProperty.Store -> R.string.app_name_store
    }

    companion object {
        private const val ARG_SYSTEM_MAINTENANCE_TITLE = "ARG_SYSTEM_MAINTENANCE_TITLE"
        private const val ARG_SYSTEM_MAINTENANCE_DESC = "ARG_SYSTEM_MAINTENANCE_DESC"
        private const val ARG_SYSTEM_MAINTENANCE_PROPERTY = "ARG_SYSTEM_MAINTENANCE_PROPERTY"

        @JvmStatic
        fun createIntent(context: Context, property: ECSuperProperty, title: String?, desc: String?): Intent =
            Intent(context, MaintenanceActivity::class.java)
                .putExtra(ARG_SYSTEM_MAINTENANCE_PROPERTY, property.propertyName)
                .putExtra(ARG_SYSTEM_MAINTENANCE_TITLE, title)
                .putExtra(ARG_SYSTEM_MAINTENANCE_DESC, desc)
    }
}
