/*
 * Gives two policies for which spec items are shown and which are enabled. AllSpec shows every
 * item and enables those that are available with a positive purchaseLimit. ReplenishNotify enables
 * every item and shows those that are unavailable or have an unavailable sub spec.
 * shouldEnableFirstSpecItem also needs a sub spec whose title matches secondSpecTitle, and the
 * first spec and that sub spec must both pass the mode's test.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

enum class SpecChooserPagerHelper {

    AllSpec {
        override fun shouldEnableFirstSpecItem(firstSpec: SpecItemUiModel, secondSpecTitle: String): Boolean {
            // For example, take an available first spec with purchaseLimit 3 and sub specs "S"
            // with limit 0 and "M" available with limit 2. Title "M" gives true, while "S" and ""
            // give false.
            return firstSpec.hasSubSpec()
                && secondSpecTitle.isNotEmpty()
                && shouldEnableSpecItem(firstSpec)
                && (firstSpec.subSpecGroup?.specItems ?: emptyList()).any {
                    it.specTitle == secondSpecTitle && shouldEnableSpecItem(it)
                }
        }

        override fun shouldEnableSpecItem(spec: SpecItemUiModel): Boolean {
            return spec.isAvailable && spec.purchaseLimit > 0
        }

        override fun shouldShowSpecItem(spec: SpecItemUiModel): Boolean {
            return true
        }
    },

    ReplenishNotify {
        override fun shouldEnableFirstSpecItem(firstSpec: SpecItemUiModel, secondSpecTitle: String): Boolean {
            return firstSpec.hasSubSpec()
                && secondSpecTitle.isNotEmpty()
                && shouldShowSpecItem(firstSpec)
                && (firstSpec.subSpecGroup?.specItems ?: emptyList()).any {
                    it.specTitle == secondSpecTitle && shouldShowSpecItem(it)
                }
        }

        override fun shouldEnableSpecItem(spec: SpecItemUiModel): Boolean {
            return true
        }

        override fun shouldShowSpecItem(spec: SpecItemUiModel): Boolean {
            return !spec.isAvailable || spec.hasUnavailableSubSpecItem()
        }
    };

    abstract fun shouldEnableFirstSpecItem(firstSpec: SpecItemUiModel, secondSpecTitle: String): Boolean

    abstract fun shouldEnableSpecItem(spec: SpecItemUiModel): Boolean

    abstract fun shouldShowSpecItem(spec: SpecItemUiModel): Boolean
}
