/*
 * Supplies the tripledots bubble editor registry with one factory per bubble kind. The factory is
 * chosen either by a string tag in createBubbleEditorFactory or by calling the matching create
 * method directly. Every factory method builds a new factory object on each call. Six of the eight
 * kinds are anonymous subclasses whose create methods return this app's own editor fragments,
 * while sticker and text use the tripledots factory classes unchanged. The collection factory
 * hands each fragment it builds this registry's broadcast item cache, and clear() empties that
 * cache.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import androidx.collection.SparseArrayCompat
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatCampaignBubbleEditorFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatCollectionBubbleEditorFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatImageBubbleEditorFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatListingBubbleEditorFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatVideoBubbleEditorFragment
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.tripledots.config.TDSLotteryEditFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSTextBubbleEditorFragmentConfig
import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSBubbleEditorRegistry
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSCampaignBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSCollectionBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSImageBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSListingBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSLotteryBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSStickerBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSTextBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSVideoBubbleEditorFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSLottery
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.TDSTimeThreshold

class TripleDotsBubbleEditorRegistry : TDSBubbleEditorRegistry {

    /**
     * Created once per registry, not once per factory, so collection factories from separate
     * createCollectionBubbleEditorFactory calls all pass this same object. This class writes to it
     * only in clear().
     */
    private val broadcastItemContainerCache: SparseArrayCompat<BroadcastItemContainer> = SparseArrayCompat()

    fun clear() {
        broadcastItemContainerCache.clear()
    }

    /**
     * Tags do not all follow the method names: "tag_coupon" gives the campaign factory and
     * "tag_broadcast" gives the collection factory. Any tag outside the eight listed makes error()
     * throw an IllegalStateException whose message names the tag.
     */
    override fun createBubbleEditorFactory(tag: String): TDSBubbleEditorFactory {
        return when (tag) {
            "tag_sticker" -> createStickerBubbleEditorFactory()
            "tag_text" -> createTextBubbleEditorFactory()
            "tag_coupon" -> createCampaignBubbleEditorFactory()
            "tag_broadcast" -> createCollectionBubbleEditorFactory()
            "tag_listing" -> createListingBubbleEditorFactory()
            "tag_lottery" -> createLotteryBubbleEditorFactory()
            "tag_image" -> createImageBubbleEditorFactory()
            "tag_video" -> createVideoBubbleEditorFactory()
            else -> error("Unsupported bubble editor factory for tag: $tag")
        }
    }

    /**
     * Sticker and text factories are returned with no create override, unlike the other six kinds.
     */
    override fun createStickerBubbleEditorFactory(): TDSStickerBubbleEditorFactory {
        return TDSStickerBubbleEditorFactory()
    }

    override fun createTextBubbleEditorFactory(): TDSTextBubbleEditorFactory {
        // The text factory gets a TDSTextBubbleEditorFragmentConfig built with no arguments.
        return TDSTextBubbleEditorFactory(TDSTextBubbleEditorFragmentConfig())
    }

    override fun createCampaignBubbleEditorFactory(): TDSCampaignBubbleEditorFactory {
        // Each call returns a new anonymous subclass whose create() returns this app's campaign
        // editor fragment. The listing, image and video factories below follow the same pattern.
        return object : TDSCampaignBubbleEditorFactory() {
            override fun create(): TDSBubbleEditorFragment {
                return AucChatCampaignBubbleEditorFragment()
            }
        }
    }

    override fun createCollectionBubbleEditorFactory(): TDSCollectionBubbleEditorFactory {
        // Both overloads pass this registry's broadcastItemContainerCache. The overload that takes
        // a TDSMessageContentCollection also forwards that content to newInstance.
        return object : TDSCollectionBubbleEditorFactory() {
            override fun create(): TDSBubbleEditorFragment {
                return AucChatCollectionBubbleEditorFragment.newInstance(broadcastItemContainerCache)
            }

            override fun create(content: TDSMessageContentCollection): TDSBubbleEditorFragment {
                return AucChatCollectionBubbleEditorFragment.newInstance(broadcastItemContainerCache, content)
            }
        }
    }

    override fun createListingBubbleEditorFactory(): TDSListingBubbleEditorFactory {
        return object : TDSListingBubbleEditorFactory() {
            override fun create(): TDSBubbleEditorFragment {
                return AucChatListingBubbleEditorFragment()
            }
        }
    }

    override fun createLotteryBubbleEditorFactory(): TDSLotteryBubbleEditorFactory {
        // Lottery bubbles are edited with the custom collection bubble editor fragment
        val config = TDSLotteryEditFragmentConfig(TDSTimeThreshold(12, 5))
        // The threshold config goes to the superclass constructor. Only the create(lottery)
        // overload is overridden, and it passes the lottery alone, without the broadcast item
        // cache that the collection factory supplies.
        return object : TDSLotteryBubbleEditorFactory(config) {
            override fun create(lottery: TDSLottery): TDSBubbleEditorFragment {
                return AucChatCollectionBubbleEditorFragment.newInstance(lottery)
            }
        }
    }

    override fun createImageBubbleEditorFactory(): TDSImageBubbleEditorFactory {
        return object : TDSImageBubbleEditorFactory() {
            override fun create(): TDSBubbleEditorFragment {
                return AucChatImageBubbleEditorFragment()
            }
        }
    }

    override fun createVideoBubbleEditorFactory(): TDSVideoBubbleEditorFactory {
        return object : TDSVideoBubbleEditorFactory() {
            override fun create(): TDSBubbleEditorFragment {
                return AucChatVideoBubbleEditorFragment()
            }
        }
    }
}
