/*
 * Shows a dialog with an intro text over a blurred full-screen background. newInstance writes the
 * image URL and text into the arguments bundle through FragmentArgs, and onViewCreated reads them
 * back from that bundle. When a URL is given, the image is loaded with a blur setting. When the
 * URL is null or the load fails, setDefaultBackground blurs a bundled drawable on the IO
 * dispatcher instead. The window is drawn edge to edge, so each view is padded by the system-bar
 * insets on the sides it touches.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSImageLoader
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileIntroBinding
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.RenderUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import com.yahoo.mobile.client.android.tripledots.utils.loadImage
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class C2cProfileIntroFragment : BaseDialogFragment(R.layout.tds_fragment_c2c_profile_intro) {

    private val binding: TdsFragmentC2cProfileIntroBinding by viewBinding(
        TdsFragmentC2cProfileIntroBinding::bind
    )

    companion object {
        fun newInstance(imageUrl: String?, text: String?): C2cProfileIntroFragment {
            return C2cProfileIntroFragment().apply {
                // A FragmentArgs built with its default empty Bundle writes into that bundle,
                // which then becomes the fragment's arguments.
                arguments = FragmentArgs().also { args ->
                    args.imageUrl = imageUrl
                    args.text = text
                }.bundle
            }
        }
    }

    /**
     * Both properties are delegated to the wrapped bundle. Wrapping requireArguments() later
     * therefore returns the values set in newInstance, and a value passed as null reads back as
     * null.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var imageUrl by StringArg()
        var text by StringArg()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.enableEdgeToEdge()
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflating the layout through this cloned inflater makes its views resolve TDS theme
        // attributes.
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = FragmentArgs(requireArguments())

        val imageUrl = args.imageUrl
        if (imageUrl != null) {
            // A blurRadius of 10 and blurSampling of 8 match the arguments in
            // setDefaultBackground, so both background paths blur alike.
            binding.tdsBackground.loadImage(
                url = imageUrl,
                listener = object : TDSImageLoader.SimpleStatusListener() {
                    override fun onLoadFailed(throwable: Throwable?) {
                        setDefaultBackground()
                    }
                },
                config = TDSImageLoader.Config(
                    blurRadius = 10,
                    blurSampling = 8
                )
            )
        } else {
            setDefaultBackground()
        }

        // orEmpty turns a null text into an empty string, so the word null is never formatted into
        // the intro.
        binding.tdsIntro.text = string(R.string.tds_c2c_profile_intro_text, args.text.orEmpty())
        // dismissAllowingStateLoss does not throw if the fragment's state has already been saved.
        binding.tdsClose.setOnClickListener { dismissAllowingStateLoss() }

        // The close button and background take the left and right insets, while the intro takes
        // the top and bottom ones.
        binding.tdsClose.edgeToEdgeModifier.fitsSystemBarsByPadding(
            left = true,
            right = true
        )
        binding.tdsBackground.edgeToEdgeModifier.fitsSystemBarsByPadding(
            left = true,
            right = true
        )
        binding.tdsIntro.edgeToEdgeModifier.fitsSystemBarsByPadding(
            top = true,
            bottom = true
        )
    }

    // Blurs the bundled background image off the main thread, then shows it.
    private fun setDefaultBackground() {
        lifecycleScope.launch(TDSDispatchers.IO) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.tds_bg_c2c_profile)
            val blurBitmap = RenderUtils.generateBlurImage(bitmap, 10, 8)
            withContext(TDSDispatchers.main) {
                // The blur finishes asynchronously, so the image is only set while the fragment's
                // lifecycle is at least CREATED, that is, before it is destroyed.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    binding.tdsBackground.setImageDrawable(
                        BitmapDrawable(resources, blurBitmap)
                    )
                }
            }
        }
    }
}
