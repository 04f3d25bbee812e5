/*
 * Turns each BoothAboutMe update into a Boolean on a MediatorLiveData that reports whether the
 * view model's aboutMe is set.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe

internal class AboutMeListener(
    private val mediator: MediatorLiveData<Boolean>,
    private val model: AucBoothFragmentViewModel
) : Function1<BoothAboutMe?, Unit> {

    override fun invoke(boothAboutMe: BoothAboutMe?) {
        // Reads model.aboutMe rather than the argument, so the passed value is ignored.
        mediator.value = model.aboutMe != null
    }

}
