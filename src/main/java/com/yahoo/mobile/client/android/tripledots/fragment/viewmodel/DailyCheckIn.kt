package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils

// The Long argument is ignored; only the stored preference is checked.
internal val dailyCheckIn: (Long) -> Boolean = { PreferenceUtils.isDailyChecked() }
