/*
 * Shows a bottom-anchored dialog notification with optional title, content, icon, left background,
 * up to two buttons and a close button, configured through a static builder. The builder setters
 * write display values into a shared arguments Bundle and keep click listeners and two flags in
 * companion fields. build() hands that Bundle and the listeners to a new fragment, then starts a
 * fresh Bundle. When the view is created, onViewCreated reads everything back from the fragment's
 * arguments and binds it into the inflated layout, while onStart and onStop read the companion
 * flags directly. Since all callers share the same builder fields, each notification should be
 * fully configured and built before the next one is started.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment

import com.quatador.mobile.platform.phoenix.core.databinding.PhoenixFloatingNotificationDialogFragmentBinding

import kotlin.math.roundToInt

@OpenForTesting
open class FloatingNotification : DialogFragment() {

    // Builder state is held statically and reset each time a notification is built
    companion object Builder {
        private var allowInteractionWithBackground = false
        private var allowDismiss = false
        private var sharedArguments: Bundle = Bundle()
        /**
         * Listeners are not stored in the Bundle, so they live here until build() copies them onto
         * the fragment.
         */
        private var button1ClickListener: View.OnClickListener = View.OnClickListener { onDefaultButton1Click(it) }
        private var button2ClickListener: View.OnClickListener = View.OnClickListener { onDefaultButton2Click(it) }
        /**
         * A value of -1 means no ratio was set, which makes onViewCreated fall back to the theme
         * attribute.
         */
        private var bottomOffsetRatio = -1

        private fun onDefaultButton1Click(view: View) {
        }

        private fun onDefaultButton2Click(view: View) {
        }

        /**
         * Used as the close button's action when the close button is shown.
         */
        private fun onCloseButtonClick(notification: FloatingNotification, view: View) {
            notification.dismiss()
        }

        fun build(): FloatingNotification {
            val notification = FloatingNotification()
            notification.onClickListener1 = button1ClickListener
            notification.onClickListener2 = button2ClickListener
            notification.arguments = sharedArguments
            // This writes into the notification's arguments, which is what onViewCreated reads the
            // ratio from.
            sharedArguments.putInt("BottomOffsetRatio", bottomOffsetRatio)
            // Starting a new Bundle stops setters for the next notification from writing into the
            // arguments just given to this one.
            sharedArguments = Bundle()
            // The ratio and both listeners go back to their defaults, but the two Boolean flags
            // are not reset and carry over into later notifications.
            bottomOffsetRatio = -1
            button1ClickListener = View.OnClickListener { onDefaultButton1Click(it) }
            button2ClickListener = View.OnClickListener { onDefaultButton2Click(it) }
            return notification
        }

        fun setAllowDismiss(allowDismiss: Boolean): Builder {
            // Only the companion field is read later, by onStop; this class never reads the Bundle
            // entry back.
            sharedArguments.putBoolean("ShouldAllowAutoDismiss", allowDismiss)
            this.allowDismiss = allowDismiss
            return this
        }

        fun setAllowInteractionWithBackground(allow: Boolean): Builder {
            // onStart reads the companion field at the moment any notification starts, not the
            // value stored in its own arguments.
            sharedArguments.putBoolean("ShouldAllowInteractionWithBackground", allow)
            allowInteractionWithBackground = allow
            return this
        }

        /**
         * The ratio is a percentage of the display height: 10 on a 2000-pixel-high display places
         * the dialog 200 pixels up from the bottom. Pass -1 to use the theme's value.
         */
        fun setBottomOffsetRatio(bottomOffsetRatio: Int): Builder {
            sharedArguments.putInt("BottomOffsetRatio", bottomOffsetRatio)
            Builder.bottomOffsetRatio = bottomOffsetRatio
            return this
        }

        fun setButton1(
            buttonText1: String,
            onClickListener: View.OnClickListener?
        ): Builder {
            // The text is stored even when the listener is null.
            sharedArguments.putString("ButtonTextKey1", buttonText1)
            // A null listener keeps whatever listener was stored before for this notification, or
            // the default.
            if (onClickListener != null) {
                button1ClickListener = onClickListener
            }
            return this
        }

        fun setButton2(
            buttonText2: String,
            onClickListener: View.OnClickListener?
        ): Builder {
            sharedArguments.putString("ButtonTextKey2", buttonText2)
            if (onClickListener != null) {
                button2ClickListener = onClickListener
            }
            return this
        }

        fun setContentText(contentText: String): Builder {
            sharedArguments.putString("ContentKey", contentText)
            return this
        }

        fun setIconFromUrl(iconImageUrl: String?): Builder {
            // A URL that is neither null nor empty takes precedence over any resource set with
            // setIconResource.
            sharedArguments.putString("IconUrlKey", iconImageUrl)
            return this
        }

        fun setIconResource(iconResourceId: Int): Builder {
            // An id of 0 is treated as no icon.
            sharedArguments.putInt("IconKey", iconResourceId)
            return this
        }

        fun setLeftBackgroundResource(leftBackgroundResourceId: Int): Builder {
            // An id of 0 is treated as no background, and the layout's own background stays.
            sharedArguments.putInt("LeftBackgroundKey", leftBackgroundResourceId)
            return this
        }

        fun setShouldShowCloseButton(shouldShowCloseButton: Boolean): Builder {
            // The key's spelling must match the one read in onViewCreated exactly.
            sharedArguments.putBoolean("ShouldShowCLoseButton", shouldShowCloseButton)
            return this
        }

        fun setTitleText(titleText: String): Builder {
            sharedArguments.putString("TitleKey", titleText)

            return this
        }
    }

    private var _binding: PhoenixFloatingNotificationDialogFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Set by build(). These listeners are plain fields rather than arguments, so they are not in
     * the saved Bundle.
     */
    open var onClickListener1 = View.OnClickListener { onDefaultClick1(it) }
    open var onClickListener2 = View.OnClickListener { onDefaultClick2(it) }

    private fun onDefaultClick1(view: View) {
    }

    private fun onDefaultClick2(view: View) {}

    /**
     * Both buttons get a text and a listener even if only one text was given, so a missing text
     * leaves that button without a label.
     */
    private fun bindButtons(view: View, buttonText1: String?, buttonText2: String?) {
        val button1 = binding.phoenixFloatingNotificationButton1
        val button2 = binding.phoenixFloatingNotificationButton2
        button1.text = buttonText1
        button2.text = buttonText2
        button1.setOnClickListener(onClickListener1)
        button2.setOnClickListener(onClickListener2)
    }

    @VisibleForTesting
    fun getDrawableByBundleKey(bundleKey: String): Drawable? {
        // Resolves the id stored under the key through the activity's resources. It returns null
        // when the fragment has no activity and throws Resources.NotFoundException for an id that
        // does not resolve, which the callers catch.
        return arguments!!.let {
            activity?.resources?.getDrawable(
                it.getInt(bundleKey)
            )
        }
    }

    fun getIconView() = binding.phoenixFloatingNotificationIcon

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps this fragment instance across configuration changes, so the listener fields, which
        // are not in the arguments, survive.
        retainInstance = true
        context?.apply {
            // A theme id of 0 means none was set, so the default Phoenix style is applied;
            // force=false leaves attributes the theme already defines unchanged.
            if (ThemeManager.themeResId == 0) {
                theme.applyStyle(
                    R.style.Theme_Phoenix_DayNight_Default,
                    false
                )
            } else {
                theme.applyStyle(
                    ThemeManager.themeResId,
                    false
                )
            }
        }
        _binding =
            PhoenixFloatingNotificationDialogFragmentBinding.inflate(
                inflater,
                container,
                false
            )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held; later access through binding
        // throws.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The flag comes from the companion rather than this fragment's arguments.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and a
        // dim amount of 0 leaves the background undimmed.
        if (allowInteractionWithBackground) {
            val window = dialog?.window
            val params = window!!.attributes
            params.dimAmount = 0.0f
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
            // Reassigning the attributes is what applies the changed dim amount.
            window.attributes = params
        }
    }

    override fun onStop() {
        super.onStop()
        // dismissAllowingStateLoss is used because state may already be saved by this point, when
        // a plain dismiss can throw.
        if (allowDismiss) {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // Bottom gravity makes the params.y set below an upward offset from the bottom edge.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(context?.getDrawable(R.drawable.phoenix_floating_notification_dialog_background))

        val argument = arguments!!
        val buttonText1 = argument.getString("ButtonTextKey1")
        val buttonText2 = argument.getString("ButtonTextKey2")
        val shouldShowCloseButton = argument.getBoolean("ShouldShowCLoseButton")

        val params = dialog?.window?.attributes
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // The ratio is read from this fragment's own arguments when the view is created.
            var offsetRatio = argument.getInt("BottomOffsetRatio")
            // build() always writes this key, so -1 means the builder ratio was never set, and the
            // theme attribute's data is then taken as the percentage.
            if (offsetRatio == -1) {
                offsetRatio =
                    UIUtils.AttributeUtils.resolveThemeAttribute(context!!, R.attr.phoenixFloatingNotificationBottomOffsetRatio).data
            }
            // Example: offsetRatio 10 on a display 2400 pixels high gives 2400 * 0.10 = 240
            // pixels. The height is the whole system display, not the window.
            params.y =
                (Resources.getSystem().displayMetrics.heightPixels * (offsetRatio.toFloat() / 100)).roundToInt()
            dialog?.window?.attributes = params
        }

        // A null or empty text hides the view, but the text is still assigned below.
        if (argument.getString("TitleKey").isNullOrEmpty()) {
            binding.phoenixFloatingNotificationTitle.visibility = View.GONE
        }
        if (argument.getString("ContentKey").isNullOrEmpty()) {
            binding.phoenixFloatingNotificationContent.visibility = View.GONE
        }

        binding.phoenixFloatingNotificationTitle.text = argument.getString("TitleKey")
        binding.phoenixFloatingNotificationContent.text = argument.getString("ContentKey")

        val leftBackgroundId = argument.getInt("LeftBackgroundKey", 0)
        // A stale id is ignored by catching NotFoundException, which leaves the layout's default
        // background.
        if (leftBackgroundId != 0) {
            try {
                binding.phoenixFloatingNotificationLeft.background =
                    getDrawableByBundleKey("LeftBackgroundKey")
            } catch (ignore: Resources.NotFoundException) {
            }
        }

        // getString with a default returns "" for a missing or null value, so setIconFromUrl(null)
        // falls through to the resource icon.
        if (!TextUtils.isEmpty(argument.getString("IconUrlKey", ""))) {
            val iconImageUrl = argument.getString("IconUrlKey")
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(context).okHttpClient,
                context, iconImageUrl, binding.phoenixFloatingNotificationIcon
            )
        } else {
            val iconId = argument.getInt("IconKey", 0)
            if (iconId != 0) {
                try {
                    getIconView().setImageDrawable(getDrawableByBundleKey("IconKey"))
                } catch (ignore: Resources.NotFoundException) {
                }
            }
        }

        // The whole button row is hidden only when both texts are empty.
        if (TextUtils.isEmpty(buttonText1) && TextUtils.isEmpty(buttonText2)) {
            binding.phoenixFloatingNotificationButtonLinearLayout.visibility = View.GONE
        } else {
            bindButtons(view, buttonText1, buttonText2)
        }

        if (shouldShowCloseButton) {
            // The close button dismisses this notification; when hidden it has no listener.
            binding.phoenixFloatingNotificationCloseButton.setOnClickListener { onCloseButtonClick(this, it) }
        } else {
            binding.phoenixFloatingNotificationCloseButton.visibility = View.GONE
        }
    }
}
