/*
 * Resolves which metro-express district the search screen should use, and supplies the district
 * picker. loadUserLocation picks a path from two facts: whether coordinates are cached in
 * preferences, and whether location permission is granted. It then reuses the cached district,
 * takes the last GPS fix, compares both through a dialog, or waits for a permission event on
 * EventBus. Any coordinate is turned into the nearest served district by fetching the service map,
 * converting it with mapMetroExpressLocationToMncLocationGroupFunc and taking the minimum
 * distance. The pending callback and fragment, the last selected district and one
 * CompositeDisposable are shared by every caller of this singleton.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.Manifest
import android.app.Dialog
import android.location.Location
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationServices
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.fragments.MetroExpressRulesFragment
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.MetroExpressLocation
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCMetroLocationCallback
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment.IMNCMetroLocationGroupsCallback
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationError
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import kotlinx.coroutines.rx2.rxSingle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * As a Kotlin object, its fields are shared app-wide, so a second loadUserLocation made while a
 * permission result is pending replaces the stored callback and fragment.
 */
object MonocleMetroExpressDelegate: MonocleEnvironment.IMNCMetroExpressDelegate {

    /**
     * Collects the subscriptions from findMetroLocationHasService and loadPickerData;
     * clearDisposable cancels them and leaves the container usable for later requests.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Used as the tag of the location-changed dialog.
     */
    private val TAG = MonocleMetroExpressDelegate::class.java.simpleName

    /**
     * Set only by the no-cache, no-permission branch of loadUserLocation, then read and reset to
     * null in onEvent.
     */
    private var callback: IMNCMetroLocationCallback? = null
    private var fragment: MNCSearchFragment? = null
    /**
     * Written by onUserLocationChanged and handed back by findMetroLocationHasService when the
     * service-map request fails; it stays null until the user picks a district.
     */
    private var lastSelectedMetroLocation: MNCMetroLocation? = null

    /**
     *  Display a Dialog to inform user about their locations have been changed. User can either
     *  set it as default metro location setting or use the last one setting.
     *  @param fragment MNCSearchFragment
     *  @param callback IMNCMetroLocationCallback
     *  @param currentLocation MNCMetroLocation, current location
     *  @param cachedLocation MNCMetroLocation, cached location
     *
     * */
    internal fun displayDialog(fragment: MNCSearchFragment?,
                      callback: IMNCMetroLocationCallback?,
                      currentLocation: MNCMetroLocation,
                      cachedLocation: MNCMetroLocation) {
        // With no fragment, nothing is shown and the callback is never called.
        val fragmentManager = fragment?.childFragmentManager ?: return
        val context = fragment.requireContext()

        DialogueFactory.newDialogueBuilderInstance(context)
                .setTitle(fragment.getString(R.string.auc_search_metro_express_location_changed_title))
                .setSubtitle(fragment.getString(R.string.auc_search_metro_express_location_changed_subtitle))
                .setPositiveButtonText(fragment.getString(R.string.auc_search_metro_express_location_changed_positive_button))
                .setNegativeButtonText(fragment.getString(R.string.auc_search_metro_express_location_changed_negative_button))
                .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        // A district with missing coordinates is stored as 0.0, 0.0.
                        var latitude = currentLocation.latitude ?: 0.0
                        var longitude = currentLocation.longitude ?: 0.0
                        // Accepting makes the current district the new cached location; declining
                        // leaves the preference unchanged.
                        PreferenceUtils.setMetroExpressLocation(latitude, longitude)
                        callback?.onCallback(null, currentLocation)
                        dialog.dismiss()
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        callback?.onCallback(null, cachedLocation)
                        dialog.dismiss()
                    }

                    // No neutral button text is set, so this handler has nothing to do.
                    override fun onNeutralButtonClicked(dialog: Dialog) {

                    }

                })
                .build()
                .show(fragmentManager, TAG)

        // Set when the dialog is shown, before the user answers; while it is true,
        // loadUserLocation answers a mismatch with the cached district and shows no dialog.
        PreferenceUtils.setHasMetroExpressLocationUpdateDialogueDisplayed(true)
    }


    /**
     *  Find out the user's metro location has service and called the
     *  callback unit to return the result.
     *  @param userGpsLocation Location, User's metro location
     *  @param callback (MNCMetroLocation?) -> Unit, return MNCMetroLocation if it's found otherwise null
     *
     */
    internal fun findMetroLocationHasService(userGpsLocation: Location, callback: (MNCMetroLocation?) -> Unit) {
        // The service map is fetched on every call and nothing is cached; results are observed on
        // the main thread, so the callback runs there.
        val disposable = rxSingle { ApiClient.getMetroExpressLocation() }
                .map(mapMetroExpressLocationToMncLocationGroupFunc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Flattens every group into pairs of distance in metres from the user and
                    // district.
                    val list = mutableListOf<Pair<Float, MNCMetroLocation>>()
                    it.forEach {
                        // A null group or a group with no locations adds nothing.
                        val locations = it?.locations?.map {
                            val location = Location("MetroExpress").apply {
                                // A district missing coordinates is measured as if it stood at
                                // 0.0, 0.0.
                                latitude = it.latitude ?: 0.0
                                longitude = it.longitude ?: 0.0
                            }
                            Pair(userGpsLocation.distanceTo(location), it)
                        } ?: listOf()
                        list.addAll(locations)
                    }

                    // Picks the closest district; an empty list gives null. Example: districts
                    // 1000 m and 250 m away give the 250 m one.
                    val pair: Pair<Float, MNCMetroLocation>? = list.minByOrNull { it.first }

                    val metroLocation: MNCMetroLocation? = pair?.second

                    callback(metroLocation)

                }, {
                    // Any fetch or mapping error returns the last district chosen in the picker,
                    // which may be null.
                    callback(this.lastSelectedMetroLocation)
                })

        compositeDisposable.add(disposable)
    }

    /**
     *  Request cached location.
     *  @param callback (MNCMetroLocation?) -> Unit, return MNCMetroLocation if the cached location has service
     *  otherwise it'll return null. The cached location might be transfered a metro location which has the service (ie. differ).
     *
     */
    private fun requestCachedLocation(callback: (MNCMetroLocation?) -> Unit) {
        // With nothing cached, the search starts from 0.0, 0.0; loadUserLocation calls this only
        // when something is cached.
        val cachedLocation = PreferenceUtils.getMetroExpressLocation()
        val userLocation = Location("MetroExpress").apply {
            latitude = cachedLocation?.latitude ?: 0.0
            longitude = cachedLocation?.longitude ?: 0.0
        }
        // The answer is the nearest served district, not the raw stored coordinates, so cached and
        // GPS results can be compared as districts.
        findMetroLocationHasService(userLocation, callback)
    }

    /**
     *  Request GPS Location if it's available.
     *  @param fragment MNCSearchFragment, the fragment which will be used to get the current activity.
     *  @param metrocallback IMNCMetroLocationCallback, return an error flag if the GPS location service is unavailable.
     *  @param callback (MNCMetroLocation?) -> Unit, return MNCMetroLocation if the GPS location can be resolved and has service.
     */
    internal fun requestGPSLocation(fragment: MNCSearchFragment?, metrocallback: IMNCMetroLocationCallback?, callback: (MNCMetroLocation?) -> Unit) {
        try {
            // A null fragment throws here and a missing permission raises SecurityException; both
            // are caught below and reported as UnknownLocation.
            LocationServices.getFusedLocationProviderClient(fragment!!.requireActivity())
                    .lastLocation.addOnSuccessListener {
                        // lastLocation can be null when the device has no recent fix.
                        if (it != null) {
                            findMetroLocationHasService(it, callback)
                        } else {
                            // Only this error path uses metrocallback; a found fix goes to
                            // callback instead.
                            metrocallback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
                        }
                    }
        } catch (e:SecurityException) {
            metrocallback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
        } catch (e:NullPointerException){
            metrocallback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
        }
    }

    /**
     * Cancels pending service-map requests, so their callbacks never run.
     */
    fun clearDisposable() {
        compositeDisposable.clear()
    }

    /**
     * Called when the user picks a district; it becomes both the cached coordinates and the
     * fallback returned on network errors.
     */
    override fun onUserLocationChanged(metroLocation: MNCMetroLocation) {
        var latitude = metroLocation.latitude ?: 0.0
        var longitude = metroLocation.longitude ?: 0.0
        PreferenceUtils.setMetroExpressLocation(latitude, longitude)
        this.lastSelectedMetroLocation = metroLocation
    }

    /**
     * Null groups are dropped before the picker gets them, and an error yields an empty list, not
     * an error value.
     */
    override fun loadPickerData(callback: IMNCMetroLocationGroupsCallback) {
        val disposable = rxSingle { ApiClient.getMetroExpressLocation() }
                .map(mapMetroExpressLocationToMncLocationGroupFunc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { list: List<MNCMetroLocationGroup?> ->
                    val locationGroups = list.mapNotNull { it } as List<MNCMetroLocationGroup>
                    callback.onCallback(locationGroups)
                }, {
                    callback.onCallback(listOf())
                })

        compositeDisposable.add(disposable)
    }

    /**
     * Exactly one branch runs, the first whose condition holds; the preference and permission are
     * read afresh in each condition.
     */
    override fun loadUserLocation(fragment: MNCSearchFragment,
                                  callback: IMNCMetroLocationCallback) {

        when {
            // 1. No cached location and no permission yet: wait for the permission result event
            PreferenceUtils.getMetroExpressLocation() == null &&
                    PermissionUtils.hasLocationPermission(fragment.requireActivity()).not() -> {
                // The guard avoids registering twice, which EventBus rejects; the callback is not
                // called now but from onEvent once permission is resolved.
                if (EventBus.getDefault().isRegistered(this).not()) {
                    EventBus.getDefault().register(this)
                }
                MonocleMetroExpressDelegate.callback = callback
                MonocleMetroExpressDelegate.fragment = fragment
            }

            // 2. Keep both current location and cached location, then inform user by a dialog
            PreferenceUtils.getMetroExpressLocation() != null &&
                    PermissionUtils.checkSelfPermission(fragment.requireActivity(), arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)) -> {
                // The cached lookup runs first and the GPS lookup starts inside its result, so
                // both districts are known together.
                requestCachedLocation { cachedLocation ->
                    requestGPSLocation(fragment, callback) { userlocation ->

                        when {
                            // Either lookup may give null, for example an empty service map, and
                            // this is reported as UnknownLocation.
                            userlocation == null || cachedLocation == null -> {
                                callback.onCallback(MNCMetroLocationError.UnknownLocation, null)
                            }

                            // Matching districts (by MNCMetroLocation's equals), or a dialog
                            // already shown once, both return the cached district with no prompt.
                            userlocation == cachedLocation ||
                                    PreferenceUtils.hasMetroExpressLocationUpdateDialogueDisplayed() -> {
                                callback.onCallback(null, cachedLocation)
                            }

                            else -> {
                                // The user chooses between the GPS district and the cached one;
                                // the callback runs from the button handler.
                                displayDialog(fragment, callback, userlocation, cachedLocation)
                            }

                        }
                    }
                }
            }

            // 3. Reuse cached location
            PreferenceUtils.getMetroExpressLocation() != null -> {
                // A null result is passed on with no error, so the caller gets neither a location
                // nor an error.
                requestCachedLocation { locationOptional ->
                    callback.onCallback(null, locationOptional)
                }
            }

            // 4. Get current metro location automatically to update
            PermissionUtils.hasLocationPermission(fragment.requireActivity()) -> {
                // Without a cache, the GPS district is used directly, but it is not saved to
                // preferences.
                requestGPSLocation(fragment, callback) { gpsLocation ->
                    callback.onCallback(null,  gpsLocation)
                }
            }

            else -> {
                callback.onCallback(MNCMetroLocationError.UnknownLocation, null)
            }
        }

    }

    /**
     * Receives permission-flow events while registered in the no-cache, no-permission branch.
     */
    @Subscribe
    fun onEvent(eventObj: ECEventObject) {

        when {
            // Permission granted: the stored state is cleared and the subscriber unregistered only
            // inside the result lambda, which runs only when a GPS fix reaches the district
            // lookup.
            ECEventObject.EcEventType.REQUEST_LOCATION_PERMISSION_OK == eventObj.eventType -> {
                if (fragment != null && callback != null) {
                    requestGPSLocation(fragment, callback) {
                        callback?.onCallback(null, it)
                        fragment = null
                        callback = null
                        if(EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().unregister(this)
                        }
                    }
                }
            }

            // Any cancelled or finished settings/rationale flow ends the wait with UnknownLocation
            // and resets the pending state.
            ECEventObject.EcEventType.REQUEST_PERMISSION_ON_SETTING_APP_CANCEL == eventObj.eventType ||
                    ECEventObject.EcEventType.REQUEST_PERMISSION_ON_SETTING_APP_END == eventObj.eventType ||
                    ECEventObject.EcEventType.REQUEST_PERMISSION_RATIONALE_CANCEL == eventObj.eventType -> {
                callback?.onCallback(MNCMetroLocationError.UnknownLocation, null)
                fragment = null
                callback = null
                if(EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            }
        }

    }

    override fun showFeeDetails(fragment: Fragment) {
        // Uses the manager that hosts the given fragment; if it has none, the rules dialog is not
        // shown.
        val fragmentManager = fragment.fragmentManager ?: return
        MetroExpressRulesFragment()
                .show(fragmentManager, MetroExpressRulesFragment::class.java.simpleName)
    }


    /**
     * Turns the API response into picker groups: a null serviceMap gives no groups, and each
     * service city becomes one group whose districts carry the city name, district name and
     * coordinates.
     */
    private val mapMetroExpressLocationToMncLocationGroupFunc: Function<MetroExpressLocation, List<MNCMetroLocationGroup?>> =
            Function<MetroExpressLocation, List<MNCMetroLocationGroup?>> { metroExpressLocation ->
                metroExpressLocation.serviceMap.orEmpty().map {

                    MNCMetroLocationGroup(it.serviceCity,
                            it.serviceDistrictGps.orEmpty().map { gps ->
                                MNCMetroLocation(it.serviceCity, gps.district, gps.latitude, gps.longitude)
                            }
                    )

                }
            }



}
