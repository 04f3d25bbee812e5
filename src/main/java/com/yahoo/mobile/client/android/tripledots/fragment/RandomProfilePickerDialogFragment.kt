package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentRandomProfilePickerBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.RandomProfilePickerViewModel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * Random profile picker dialog fragment that show random generated profile with avatar and
 * nickname.
 */
class RandomProfilePickerDialogFragment() : BaseDialogFragment(R.layout.tds_fragment_random_profile_picker) {

    /**
     * A listener to listen the events receiving from
     * [RandomProfilePickerDialogFragment] instance.
     */
    interface EventListener {
        /**
         * The method to be invoke while the dialog fragment received
         * confirm button click event.
         */
        fun onRandomProfilePickerConfirmClicked(avatar: String, nickname: String)
    }

    /**
     * A [BundleArgs] helper class to make the arguments setting
     * workflow easier.
     */
    class FragmentArgs(bundle: Bundle = Bundle()): BundleArgs(bundle) {
        var channelId: String? by StringArg()
    }


    // channelId passed from host
    private var channelId: String = ""

    // custom background view passed from host
    private var customBackgroundView: View? = null

    /**
     * This is kept only in memory, so it is null after the fragment is recreated unless the host
     * sets it again.
     */
    var listener: EventListener? = null

    private val binding by viewBinding(TdsFragmentRandomProfilePickerBinding::bind)
    /**
     * The factory reads channelId when the view model is first used. That happens in onStart or on
     * a click, after onCreate has set it, so nothing should touch viewModel before onCreate runs.
     */
    private val viewModel: RandomProfilePickerViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (!modelClass.isAssignableFrom(RandomProfilePickerViewModel::class.java)) {
                    throw IllegalStateException("Unsupported view model class: $modelClass")
                }
                @Suppress("UNCHECKED_CAST")
                return RandomProfilePickerViewModel(channelId, TelemetryTracker()) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentArgs(requireArguments()).let {
            // A missing arguments bundle or channelId fails here with an exception rather than
            // creating a view model with an empty channel.
            channelId = requireNotNull(it.channelId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clear the dialog window background and make the dialog non-cancelable.
        requireDialog().let {
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Back press and outside touches cannot close the dialog, so only the cancel and
            // confirm buttons dismiss it.
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Inflating through the styled context lets the layout resolve the Tds theme attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so coming back to the dialog shows a new random profile. Each
        // call adds another observer tied to the view lifecycle.
        loadRandomProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tdsBtnRandomProfileCancel.throttle.setOnClickListener {
            dismiss()
        }
        binding.tdsBtnRandomProfileConfirm.throttle.setOnClickListener {
            // The listener receives the confirmed profile before the dialog is dismissed.
            viewModel.confirmProfile().observe(viewLifecycleOwner, {
                listener?.onRandomProfilePickerConfirmClicked(it.avatar, it.nickname)
                dismiss()
            })
        }
        binding.tdsIvRandomProfileReload.throttle.setOnClickListener {
            loadRandomProfile()
        }

        // apply custom background view
        customBackgroundView?.let {
            binding.tdsFlRandomProfileCoverBackground.visibility = View.VISIBLE
            // remove parent from custom background view to reuse it
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            // Index 0 places the background behind the frame's other children.
            binding.tdsFlRandomProfileCoverBackground.addView(it, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        } ?: run {
            binding.tdsFlRandomProfileCoverBackground.visibility = View.GONE
        }
    }

    /**
     * Loads random profile data and shows it.
     */
    private fun loadRandomProfile() {
        viewModel.loadRandomProfile().observe(viewLifecycleOwner, {
            binding.tdsTvRandomProfileName.text = it.nickname
            binding.tdsIvRandomProfileImg.loadImage(it.avatar)
        })
    }

    /**
     * Sets a customized view to be the background of selecting random avatar dialog
     */
    fun setBackgroundView(customView: View?) {
        this.customBackgroundView = customView
    }
}
