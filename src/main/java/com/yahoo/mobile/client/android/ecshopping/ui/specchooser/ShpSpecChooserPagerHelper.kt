package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

/**
 * 把決定是否要 enable / 顯示 spec item 的 logic 包起來，透過 helper class 輔助決策。
 */
enum class ShpSpecChooserPagerHelper {

    /**
     * A spec is enabled only if it is available and its purchase limit is above zero, e.g. a limit
     * of 0 disables it. Every spec is shown.
     */
    AllSpec {
        override fun shouldEnableSpecItem(spec: ShpSpecItemUiModel): Boolean {
            return spec.isAvailable && spec.purchaseLimit > 0
        }

        // Returns false when secondSpecTitle is empty or firstSpec has no sub specs, even if
        // firstSpec itself would be enabled.
        override fun shouldEnableFirstSpecItem(firstSpec: ShpSpecItemUiModel, secondSpecTitle: String): Boolean {
            // 當有第二層規格被選取時，第一層規格的選項必須要是可被選取的
            if (firstSpec.hasSubSpec() && secondSpecTitle.isNotEmpty() && shouldEnableSpecItem(firstSpec)) {
                // A null subSpecGroup counts as empty and gives false.
                for (secondSpec in firstSpec.subSpecGroup?.specItems ?: emptyList()) {
                    if (secondSpec.specTitle == secondSpecTitle && shouldEnableSpecItem(secondSpec)) {
                        return true
                    }
                }
            }

            return false
        }

        override fun shouldShowSpecItem(spec: ShpSpecItemUiModel): Boolean {
            return true
        }
    },

    /**
     * Every spec is enabled. Only specs that are unavailable, or that have an unavailable sub
     * spec, are shown.
     */
    ReplenishNotify {
        override fun shouldEnableSpecItem(spec: ShpSpecItemUiModel): Boolean {
            return true
        }

        override fun shouldEnableFirstSpecItem(firstSpec: ShpSpecItemUiModel, secondSpecTitle: String): Boolean {
            // 當有第二層規格被選取時，第一層規格的選項必須要是可被選取的
            if (firstSpec.hasSubSpec() && secondSpecTitle.isNotEmpty() && shouldShowSpecItem(firstSpec)) {
                for (secondSpec in firstSpec.subSpecGroup?.specItems ?: emptyList()) {
                    if (secondSpec.specTitle == secondSpecTitle && shouldShowSpecItem(secondSpec)) {
                        return true
                    }
                }
            }

            return false
        }

        override fun shouldShowSpecItem(spec: ShpSpecItemUiModel): Boolean {
            return !spec.isAvailable || spec.hasUnavailableSubSpecItem()
        }
    };

    /**
     * 決定 [spec] 的選項要不要開啟
     *
     * @param spec 某一個 spec item。
     */
    abstract fun shouldEnableSpecItem(spec: ShpSpecItemUiModel): Boolean

    /**
     * 決定 [firstSpec] 是否要開啟；第二層中標題為 [secondSpecTitle] 的選項
     * 也需符合條件。
     *
     * @param firstSpec Level 1 spec item。
     * @param secondSpecTitle Level 2 spec title。
     */
    abstract fun shouldEnableFirstSpecItem(firstSpec: ShpSpecItemUiModel, secondSpecTitle: String): Boolean

    /**
     * 有些情況會將特定的 spec item 隱藏起來，這決策就是由 [shouldShowSpecItem] 來決定。
     *
     * @param spec 某一個 spec item。
     */
    abstract fun shouldShowSpecItem(spec: ShpSpecItemUiModel): Boolean
}
