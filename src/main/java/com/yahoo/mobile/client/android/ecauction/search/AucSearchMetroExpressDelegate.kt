/*
 * Resolves the user's metro-express location for search, from coordinates saved in preferences or
 * from the device's last known location, and snaps either one to the nearest served district
 * fetched from the API. loadUserLocation picks a path from two checks: whether a location is saved
 * and whether location permission is held. With neither, it parks the fragment and callback in the
 * singleton's fields and subscribes to app events, so onEvent can resume after a grant or report
 * an error after a refusal. Lookups run in coroutines on mainScope and are tracked by
 * compositeJob, which clearDisposable clears; eventJob and the parked fields are left to onEvent.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.location.Location
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationServices
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucMetroExpressRulesFragment
import com.yahoo.mobile.client.android.ecauction.models.MetroExpressLocation
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.mango.Dialogue.GroupActionButtonClickListener
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCMetroExpressDelegate
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCMetroLocationCallback
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCMetroLocationGroupsCallback
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationError
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationGroup
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A singleton, so its fields are shared by every caller; a second parked loadUserLocation
 * overwrites the pending fragment and callback from the first.
 */
object AucSearchMetroExpressDelegate : IMNCMetroExpressDelegate {

    private const val TAG = "MonocleMetroExpressDelegate"

    /**
     * MainScope runs on the main dispatcher, so callbacks from launched lookups arrive on the main
     * thread.
     */
    private val mainScope = MainScope()
    private val compositeJob = CompositeJob()
    /**
     * Holds the event subscription only while a permission result is awaited; onEvent clears it
     * once the wait ends.
     */
    internal val eventJob = CompositeJob()

    /**
     * Non-null only between the parked path of loadUserLocation and the permission event that
     * consumes it.
     */
    internal var fragment: MNCSearchFragment? = null
    internal var callback: IMNCMetroLocationCallback? = null
    /**
     * Fallback result when the district fetch fails; stays null until onUserLocationChanged has
     * run once.
     */
    internal var lastSelectedMetroLocation: MNCMetroLocation? = null

    override fun loadUserLocation(fragment: MNCSearchFragment, callback: IMNCMetroLocationCallback) {
        // Parks only when nothing is saved and permission is missing; each such call adds another
        // observer to eventJob.
        if (PreferenceUtils.getMetroExpressLocation() == null) {
            if (!PermissionUtils.hasLocationPermission(fragment.requireActivity())) {
                eventJob += AucEventManager.observe(::onEvent, mainScope)
                AucSearchMetroExpressDelegate.callback = callback
                AucSearchMetroExpressDelegate.fragment = fragment
                return
            }
        }
        // Saved location plus coarse permission: both the saved point and the live fix are snapped
        // to districts, so a move to another district can be offered to the user.
        if (PreferenceUtils.getMetroExpressLocation() != null && PermissionUtils.checkSelfPermission(
                fragment.requireActivity(),
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        ) {
            requestCachedLocation { cachedLocation ->
                requestGPSLocation(fragment, callback) { location ->
                    if (location != null && cachedLocation != null) {
                        // The prompt is offered at most once, because displayDialog sets the
                        // displayed flag whatever the user picks.
                        if (location != cachedLocation && !PreferenceUtils.hasMetroExpressLocationUpdateDialogueDisplayed()) {
                            displayDialog(fragment, callback, location, cachedLocation)
                        } else {
                            callback.onCallback(null, cachedLocation)
                        }
                    } else {
                        // If requestGPSLocation finds no last location, it reports the error
                        // itself and this lambda never runs; this branch covers a null district
                        // from either lookup.
                        callback.onCallback(MNCMetroLocationError.UnknownLocation, null)
                    }
                }
            }
        } else if (PreferenceUtils.getMetroExpressLocation() != null) {
            // Saved location but no coarse permission: the saved point is used as is.
            requestCachedLocation { location ->
                callback.onCallback(null, location)
            }
        } else if (PermissionUtils.hasLocationPermission(fragment.requireActivity())) {
            // Reached with no saved location but permission held, since the opposite case returned
            // early.
            requestGPSLocation(fragment, callback) { location ->
                callback.onCallback(null, location)
            }
        } else {
            callback.onCallback(MNCMetroLocationError.UnknownLocation, null)
        }
    }

    /**
     * Missing saved coordinates default to 0.0, so the lookup then measures from latitude 0,
     * longitude 0.
     */
    private fun requestCachedLocation(function: (location: MNCMetroLocation?) -> Unit) {
        val metroLocation = PreferenceUtils.getMetroExpressLocation()
        val location = Location("MetroExpress")
        location.latitude = metroLocation?.latitude ?: 0.0
        location.longitude = metroLocation?.longitude ?: 0.0
        findMetroLocationHasService(location, function)
    }

    /**
     * Callers check permission first; a revoked permission surfaces as the SecurityException
     * caught below.
     */
    @SuppressLint("MissingPermission")
    internal fun requestGPSLocation(
        fragment: MNCSearchFragment?,
        callback: IMNCMetroLocationCallback?,
        function: (location: MNCMetroLocation?) -> Unit
    ) {
        try {
            // A null fragment makes the non-null assertion throw, which the NullPointerException
            // catch turns into UnknownLocation.
            val client = LocationServices.getFusedLocationProviderClient(fragment!!.requireActivity())
            // lastLocation is null when the device has no recent fix; then only the callback is
            // told, and function is never invoked.
            client.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    findMetroLocationHasService(location) { function(it) }
                } else {
                    callback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
                }
            }
        } catch (e: SecurityException) {
            callback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
        } catch (e: NullPointerException) {
            callback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
        }
    }

    /**
     * Persisting the pick sends later loadUserLocation calls down the saved-location paths; null
     * coordinates are stored as 0.0.
     */
    override fun onUserLocationChanged(metroLocation: MNCMetroLocation) {
        PreferenceUtils.setMetroExpressLocation(
            metroLocation.latitude ?: 0.0,
            metroLocation.longitude ?: 0.0
        )
        lastSelectedMetroLocation = metroLocation
    }

    /**
     * A failed fetch is reported as an empty list rather than an error.
     */
    override fun loadPickerData(callback: IMNCMetroLocationGroupsCallback) {
        compositeJob += mainScope.launch {
            runCatching {
                ApiClient.getMetroExpressLocation().createLocationGroups()
            }.onSuccess { result: List<MNCMetroLocationGroup> ->
                callback.onCallback(result)
            }.onFailure {
                callback.onCallback(emptyList())
            }
        }
    }

    override fun showFeeDetails(fragment: Fragment) {
        // Returns silently when the fragment has no manager, so nothing is shown.
        val fragmentManager = fragment.fragmentManager ?: return
        val metroExpressRulesFragment = AucMetroExpressRulesFragment()
        metroExpressRulesFragment.show(
            fragmentManager,
            AucMetroExpressRulesFragment::class.java.simpleName
        )
    }

    /**
     * One group per serviceMap entry; each district becomes a location that repeats its group's
     * city. Null lists map to empty ones.
     */
    internal fun MetroExpressLocation.createLocationGroups(): List<MNCMetroLocationGroup> {
        return serviceMap.orEmpty().map { serviceMap ->
            MNCMetroLocationGroup(
                serviceMap.serviceCity,
                serviceMap.serviceDistrictGps.orEmpty().map { serviceDistrictGps ->
                    MNCMetroLocation(
                        serviceMap.serviceCity,
                        serviceDistrictGps.district,
                        serviceDistrictGps.latitude,
                        serviceDistrictGps.longitude
                    )
                }
            )
        }
    }

    internal fun displayDialog(
        fragment: MNCSearchFragment?,
        callback: IMNCMetroLocationCallback?,
        currentLocation: MNCMetroLocation,
        cachedLocation: MNCMetroLocation?
    ) {
        // Without a fragment, it returns before showing anything, so the displayed flag stays
        // unset and the prompt can appear later.
        val fragmentManager = fragment?.childFragmentManager ?: return
        DialogueFactory.newDialogueBuilderInstance(fragment.requireContext())
            .setTitle(fragment.getString(R.string.auc_search_metro_express_location_changed_title))
            .setSubtitle(fragment.getString(R.string.auc_search_metro_express_location_changed_subtitle))
            .setPositiveButtonText(fragment.getString(R.string.auc_search_metro_express_location_changed_positive_button))
            .setNegativeButtonText(fragment.getString(R.string.auc_search_metro_express_location_changed_negative_button))
            .setGroupActionButtonClickListener(object : GroupActionButtonClickListener {
                // Accepting saves the live location as the new cached one and reports it.
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    PreferenceUtils.setMetroExpressLocation(
                        currentLocation.latitude ?: 0.0,
                        currentLocation.longitude ?: 0.0
                    )
                    callback?.onCallback(null, currentLocation)
                    dialog.dismiss()
                }

                // Declining keeps the cached location and leaves preferences unchanged.
                override fun onNegativeButtonClicked(dialog: Dialog) {
                    callback?.onCallback(null, cachedLocation)
                    dialog.dismiss()
                }

                // The neutral button answers nothing, so the callback stays pending unless another
                // button is used.
                override fun onNeutralButtonClicked(dialog: Dialog) {
                    // do nothing
                }
            })
            .build()
            .show(fragmentManager, TAG)
        // Set right after the dialogue is queued, not on a button press.
        PreferenceUtils.setHasMetroExpressLocationUpdateDialogueDisplayed(true)
    }

    internal fun onEvent(event: AucEvent) {
        // A grant arriving with no parked request is ignored.
        if (event is AucEvent.RequestPermissionOk.Location && fragment != null && callback != null) {
            // Runs only after a grant event that follows the no-saved-location, no-permission path
            // in loadUserLocation. The pending fragment and callback are released before the
            // location is requested.
            val pendingFragment = fragment
            val pendingCallback = callback
            fragment = null
            callback = null
            eventJob.clear()
            requestGPSLocation(pendingFragment, pendingCallback) { location ->
                pendingCallback?.onCallback(null, location)
            }
        }
        // Any cancel or settings-return event ends the wait: a parked callback gets
        // UnknownLocation, and the subscription is cleared even when nothing was parked.
        if (event is AucEvent.RequestPermissionOnSettingAppCancel
            || event is AucEvent.RequestPermissionOnSettingAppEnd
            || event is AucEvent.RequestPermissionRationaleCancel
        ) {
            callback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
            fragment = null
            callback = null
            eventJob.clear()
        }
    }

    /**
     * Fetches every served district on each call and returns the one at the smallest straight-line
     * distance in metres. For example, if district A is 1200 m away and district B is 800 m away,
     * B is returned. An empty district list gives null.
     */
    internal fun findMetroLocationHasService(location: Location, function: (location: MNCMetroLocation?) -> Unit) {
        compositeJob += mainScope.launch {
            val result = runCatching { ApiClient.getMetroExpressLocation().createLocationGroups() }
            result.onSuccess { groups ->
                val locations = groups.flatMap { group ->
                    group.locations.orEmpty()
                }.fold(listOf<Pair<Float, MNCMetroLocation>>()) { acc, item: MNCMetroLocation ->
                    val itemLocation = Location("MetroExpress")
                    // Districts with null coordinates are measured as if at latitude 0, longitude
                    // 0.
                    itemLocation.latitude = item.latitude ?: 0.0
                    itemLocation.longitude = item.longitude ?: 0.0
                    // Builds the list of distance and district pairs by copying the accumulator
                    // and appending the new pair.
                    acc.toMutableList().apply {
                        add(
                            Pair(
                                location.distanceTo(itemLocation),
                                item
                            )
                        )
                    }
                }
                val nearest = locations.minByOrNull { it.first }?.second
                function.invoke(nearest)
            }
            result.onFailure {
                // On failure the last user pick is returned, even though it may be null or far
                // from the given location.
                function.invoke(lastSelectedMetroLocation)
            }
        }
    }

    /**
     * Clears only the lookup jobs; the permission subscription and the parked fragment and
     * callback are left to onEvent.
     */
    fun clearDisposable() {
        compositeJob.clear()
    }
}
