/*
 * Shows a metro express checkbox with city and district spinners, and turns the chosen place into
 * a metro location and a GPS location for the metro express filter. Construction inflates the
 * layout and seeds a placeholder city with one placeholder district. It then asks the environment
 * delegate for location groups, which fill the name lists and lookup map before the spinners are
 * built. The first checkbox click asks the external listener for the user's location, and its
 * callback picks the city, opens the picker or unchecks the box. District choices resolve a stored
 * location, pass it to the delegate and listener, and update the filter set, which needs the
 * filter, filter set and selection listener set beforehand.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationError
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocationGroup
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilterSet
import com.yahoo.mobile.client.android.monocle.view.listener.IMNCMetroExpressLocationPickerListener

/**
 * MetroExpressLocationPicker is a VIEW that lets user pick one of Metro Express available cities and
 * selected districts in that city to get Metro Express service
 */
class MetroExpressLocationPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val metroExpressDelegate = MonocleEnvironment.config.metroExpressDelegate
    private val defaultCity = R.string.ymnc_filter_city.string()
    private val defaultDistrict = R.string.ymnc_filter_district.string()

    private var filterSet: MNCUiFilterSet? = null
    private var metroExpressFilter: MNCUiFilter? = null
    private var onSelectionChangedListener: OnSelectionChangedListener? = null

    /**
     * Stays true until the first checkbox click, or until setUpViews finds metro shipment already
     * in the filter set; while true, a click requests the user location instead of applying the
     * checkbox state.
     */
    private var isFirstGetUserLocation = true

    /**
     * The flag is cleared even when no listener is set, so later clicks only apply the checkbox
     * state; the first click does not update the filter itself, because metroLocationCallback does
     * that.
     */
    private val metroExpressCheckBoxClickListener = View.OnClickListener { view ->
        if (isFirstGetUserLocation) {
            metroExpressLocationPickerListener?.let {
                setIsLoading(true)
                it.loadUserLocation(metroLocationCallback)
            }
            isFirstGetUserLocation = false
        } else if (view is AppCompatCheckBox) {
            metroFilterChecked(view.isChecked)
        }
    }

    // City we select with city picker
    var selectedCity: String? = defaultCity
    var selectedDistrict: String? = defaultDistrict

    // Keys are "city_district"
    private val districtToLocationMap = HashMap<String, MNCMetroLocation>()
    // Keys are cities, values are the districts of that city
    private val districtNames = HashMap<String, List<String>>()
    // Only city strings are saved here
    private val cityNames = ArrayList<String>()

    // District to select once the city spinner has switched to the new city
    private var pendingSelectDistrict: String? = null

    private var metroExpressLocationPickerListener: IMNCMetroExpressLocationPickerListener? = null
    /**
     * Re-selecting the current city returns early, so the district list is only rebuilt on a real
     * change.
     */
    private val onCitySelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, l: Long) {
            val newCity = cityAdapter.getItem(position) as String? ?: return
            if (newCity == selectedCity) {
                return
            }

            selectedCity = newCity
            // A pending district can only be selected after this rebuild, because the district
            // spinner holds the new city's districts only from here on.
            setupDistrictSpinner(newCity)
            pendingSelectDistrict?.let {
                handleDistrictSelection(newCity, it)
                pendingSelectDistrict = null
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {
            return
        }
    }

    private val onDistrictSelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, l: Long) {
            val newDistrict = districtAdapter.getItem(position) as String? ?: return
            // Ignores the current district again, and ignores the placeholder district while the
            // box is unchecked, so selecting the placeholder does not check the box.
            if (newDistrict == selectedDistrict || (!metroExpressCheckBox.isChecked && defaultDistrict == newDistrict)) {
                return
            }
            selectedDistrict = newDistrict
            // Choosing a district counts as opting in; setting isChecked this way does not run the
            // checkbox click listener.
            metroExpressCheckBox.isChecked = true
            metroExpressDelegate?.let { delegate ->
                metroLocation = null // clear old gps location
                gpsLocation = null
                if (selectedCity != defaultCity && newDistrict != defaultDistrict) {
                    // Matches the key written in updateLocationData from the location's own city
                    // and district, e.g. city "A" and district "B" give "A_B".
                    val key = "${selectedCity}_$newDistrict"
                    districtToLocationMap[key]?.let { metroLocation ->
                        delegate.onUserLocationChanged(metroLocation)
                        // Keep monocle state
                        this@MetroExpressLocationPicker.metroLocation = metroLocation
                        gpsLocation = metroLocation.toGpsLocation("MetroExpress")
                    }
                }
                // Runs only when a delegate exists, and receives either the resolved pair or
                // nulls.
                metroExpressLocationPickerListener?.setLocation(metroLocation, gpsLocation)
            }
            metroFilterChecked(true)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>) {
            return
        }
    }

    private lateinit var cityAdapter: ArrayAdapter<String>

    private lateinit var districtAdapter: ArrayAdapter<String>

    /**
     * Receives the result of loadUserLocation and clears the loading state before handling it.
     */
    private val metroLocationCallback = object : MonocleEnvironment.IMNCMetroLocationCallback {
        override fun onCallback(error: MNCMetroLocationError?, metroLocation: MNCMetroLocation?) {
            setIsLoading(false)
            when (error) {
                    // The filter is applied with whatever location is already stored, which may be
                    // null, and the city picker opens so the user can choose by hand.
                    MNCMetroLocationError.UnknownLocation -> {
                        metroFilterChecked(true)
                        showCityPicker()
                    }
                    // Only the checkbox is unchecked here; the filter set is not updated.
                    MNCMetroLocationError.NoServiceAvailable -> deselectMetroExpress()
                    else -> {
                        /* no op */
                    }
            }

            // The district is stored as pending after the city selection is requested, and
            // onCitySelected consumes it. If that city is already selected, onCitySelected returns
            // early and the district stays pending until the next city change.
            metroLocation?.let { location ->
                metroFilterChecked(true)
                val city = location.city
                val district = location.district

                if (city != null && district != null) {
                    handleCitySelection(city)
                    pendingSelectDistrict = district
                }
            }
        }
    }

    /**
     * Assigned only from a successful district lookup, and cleared on district change and reset.
     */
    var metroLocation: MNCMetroLocation? = null
        private set

    /**
     * Derived from metroLocation with toGpsLocation("MetroExpress").
     */
    var gpsLocation: Location? = null
        private set

    private val citySpinner: Spinner
    private val districtSpinner: Spinner
    private lateinit var metroExpressCheckBox: AppCompatCheckBox

    init {
        // Inflate layout
        inflate(context, R.layout.ymnc_filter_district_picker, this)
        orientation = VERTICAL

        citySpinner = findViewById(R.id.ymnc_filter_city_spinner)
        districtSpinner = findViewById(R.id.ymnc_filter_district_spinner)
        findViewById<TextView>(R.id.ymnc_filter_metro_express_rule).setOnClickListener { metroExpressLocationPickerListener?.showFeeDetails() }

        val content = R.string.ymnc_metro_express.string()
        metroExpressCheckBox = findViewById(R.id.ymnc_filter_checkbox)
        // Joins the label with itself, e.g. "X" gives "X_X".
        metroExpressCheckBox.contentDescription = listOf(content, content).map { it }.joinToString("_")
        metroExpressCheckBox.text = content
        metroExpressCheckBox.setOnClickListener(metroExpressCheckBoxClickListener)

        cityNames.clear()
        districtNames.clear()
        districtToLocationMap.clear()
        // Inject default city district
        cityNames.add(defaultCity)
        districtNames[defaultCity] = listOf(defaultDistrict)
        // Load Location Data
        metroExpressDelegate?.loadPickerData(object : MonocleEnvironment.IMNCMetroLocationGroupsCallback {
            override fun onCallback(groups: List<MNCMetroLocationGroup>) {
                updateLocationData(groups)
                setupLocationSpinners()
            }
        })
    }

    /**
     * A city missing from cityNames leaves the spinner unchanged.
     */
    private fun handleCitySelection(city: String?) {
        city ?: return

        cityNames.indexOf(city).takeIf { it != -1 }?.let { pos ->
            citySpinner.setSelection(pos)
        }
    }

    /**
     * Looks the district up in that city's list; a null argument, an unknown city or an unknown
     * district changes nothing.
     */
    private fun handleDistrictSelection(selectedCity: String?, radioSelection: String?) {
        selectedCity ?: return
        radioSelection ?: return
        val nearBySets = districtNames[selectedCity] ?: return
        nearBySets.indexOf(radioSelection).takeIf { it != -1 }?.let { pos ->
            districtSpinner.setSelection(pos)
        }
    }

    /**
     * Does nothing without a selection listener or a metro filter. Unchecked sends a null location
     * pair, and checked sends the stored pair; the filter set is then updated and the listener
     * notified.
     */
    private fun metroFilterChecked(isChecked: Boolean) {
        var location: MNCMetroLocation? = null
        var currentGpsLocation: Location? = null

        if (onSelectionChangedListener == null) {
            return
        }

        if (isChecked) {
            location = metroLocation
            currentGpsLocation = gpsLocation
        }

        val filter = metroExpressFilter ?: return
        metroExpressLocationPickerListener?.setLocation(location, currentGpsLocation)
        filterSet?.updateFilter(filter, isChecked)

        onSelectionChangedListener?.onSelectionChanged(filter)
    }

    /**
     * A filter set that already has metro shipment checks the box and skips the first-click
     * location request.
     */
    private fun setUpViews() {
        filterSet?.let {
            if (it.hasShipment(R.id.ymnc_filter_shipment_metro)) {
                metroExpressCheckBox.isChecked = true
                isFirstGetUserLocation = false
            }
        }
    }

    private fun setupCitySpinner() {
        cityAdapter = ArrayAdapter(
            context,
            R.layout.ymnc_filter_spinner_item,
            android.R.id.text1,
            cityNames
        )
        cityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        citySpinner.adapter = cityAdapter
        citySpinner.onItemSelectedListener = onCitySelected
    }

    /**
     * A city with no districts gets an empty adapter; the selection listener is attached again
     * with each new adapter.
     */
    private fun setupDistrictSpinner(city: String?) {
        city ?: return
        val districtAdapter = ArrayAdapter(
            context,
            R.layout.ymnc_filter_spinner_item,
            android.R.id.text1,
            districtNames[city] ?: listOf()
        )
        districtAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        this.districtAdapter = districtAdapter
        districtSpinner.adapter = districtAdapter
        districtSpinner.onItemSelectedListener = onDistrictSelected
    }

    /**
     * Reapplies the current city and district, which are the placeholders at first, to the freshly
     * built spinners.
     */
    private fun setupLocationSpinners() {
        val city = selectedCity
        val district = selectedDistrict
        setupCitySpinner()
        setupDistrictSpinner(city)
        handleCitySelection(city)
        handleDistrictSelection(city, district)
        if (metroExpressLocationPickerListener?.shouldOpenPickerFromSection() == true) {
            showCityPicker()
        }
    }

    /**
     * performClick opens the city dropdown, but only when the listener's current section title
     * equals the metro express label.
     */
    private fun showCityPicker() {
        // only trigger click if this is the active picker
        metroExpressLocationPickerListener?.currentFilterSectionTitle?.takeIf { it == R.string.ymnc_metro_express.string() }?.let {
            citySpinner.performClick()
        }
    }

    /**
     * Skips groups without a city or locations and locations without a district. Cities are
     * appended after the placeholder; a repeated city is added again, and its district list is
     * replaced by the later group's.
     */
    private fun updateLocationData(groups: List<MNCMetroLocationGroup>) {
        groups.forEach { group ->
            val (city, locations) = group
            city ?: return@forEach
            locations ?: return@forEach
            cityNames.add(city)
            // Update districtNames to contain districts of current city
            val districts = mutableListOf<String>()

            locations.forEach { location ->
                val district = location.district ?: return@forEach
                districts.add(district)
                val cityCombinedName = location.city + "_" + location.district
                districtToLocationMap[cityCombinedName] = location
            }
            districtNames[city] = districts
        }
    }

    /**
     * Copies the given set only into an already assigned filter set. It unchecks the box without
     * calling metroFilterChecked, returns to the placeholder city and clears both locations.
     */
    fun resetDefaultSetting(filterSet: MNCUiFilterSet) {
        this.filterSet?.copyFrom(filterSet)
        deselectMetroExpress()
        citySpinner.setSelection(0)
        metroLocation = null
        gpsLocation = null
        metroExpressLocationPickerListener?.setLocation(null, null)
    }

    fun setFilterSet(filterSet: MNCUiFilterSet) {
        this.filterSet = filterSet
        setUpViews()
    }

    private fun deselectMetroExpress() {
        metroExpressCheckBox.isChecked = false
    }

    private fun setIsLoading(isLoading: Boolean) {
        metroExpressLocationPickerListener?.setIsLoading(isLoading)
    }

    /**
     * Returns null when the spinner has no selected item.
     */
    fun getCityOrNull(): String? {
        return citySpinner.selectedItem as? String
    }

    fun getDistrictOrNull(): String? {
        return districtSpinner.selectedItem as? String
    }

    fun isMetroExpressCheckBoxChecked(): Boolean {
        return metroExpressCheckBox.isChecked
    }

    interface OnSelectionChangedListener {
        fun onSelectionChanged(filter: MNCUiFilter)
    }

    fun setListener(listener: IMNCMetroExpressLocationPickerListener?) {
        metroExpressLocationPickerListener = listener
    }

    fun setMetroExpressFilter(uiFilter: MNCUiFilter) {
        metroExpressFilter = uiFilter
    }

    fun setOnSelectionChangedListener(listener: MetroExpressLocationPicker.OnSelectionChangedListener) {
        onSelectionChangedListener = listener
    }
}
