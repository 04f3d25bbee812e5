/*
 * Holds the bargaining panel's hint messages, loaded once from a bundled JSON asset, plus two
 * kinds of per-user suppression state. getInstance creates the singleton, parses the asset into
 * BargainPanelGenieConfig and reads the persisted list of disabled auto-display ids. The config
 * and that list are static, so every caller shares them. Auto-display hints are picked at random
 * for the buyer or seller side, while input-detect hints are chosen by matching configured
 * keywords against typed text. Input detection starts with every entry off: enableAllInputDetect
 * must be called before getInputDetectConfig can return anything, and disableInputDetect then
 * turns entries off one at a time.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class BargainPanelGenie {

    /**
     * Cap on remembered disabled ids; disableAutoDisplay drops the oldest entries beyond this
     * count.
     */
    private static final int MAX_DISABLED_AUTO_DISPLAY = 10;
    private volatile static BargainPanelGenie sInstance = null;
    private static BargainPanelGenieConfig mBargainPanelGenieConfig;
    private static List<String> mBargainPanelGenieAutoDisplayDisabledIdList;

    /**
     * Bit mask of enabled input-detect entries, where bit i governs the entry at position i of the
     * config list. It starts at 0, so no entry matches until enableAllInputDetect sets every bit.
     */
    private long inputDetectEnabledState = 0;

    private BargainPanelGenie() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The first call also
     * reads the asset line by line and joins the lines without separators, so line breaks vanish
     * before parsing. On an IOException the stack trace is printed and the config and disabled-id
     * list stay null, so the methods below fall back to "", null, false or doing nothing.
     */
    public static BargainPanelGenie getInstance() {

        if (sInstance == null) {
            synchronized (BargainPanelGenie.class) {
                if (sInstance == null) {
                    sInstance = new BargainPanelGenie();
                    final AssetManager am = ECAuctionApplication.getAppContext().getAssets();
                    final InputStream is;
                    StringBuilder sb = new StringBuilder();
                    try {
                        BufferedReader br;
                        String line;
                        is = am.open("data/bargainPanelGenieConfig.json");
                        br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        mBargainPanelGenieConfig = ECDataModel.parseArgument(sb.toString(), BargainPanelGenieConfig.class);
                        // The persisted ids are one comma-joined string. The split result is
                        // copied into an ArrayList because Arrays.asList is fixed-size, and
                        // disableAutoDisplay both appends to and removes from this list.
                        mBargainPanelGenieAutoDisplayDisabledIdList =
                                new ArrayList<>(Arrays.asList(PreferenceUtils.getBargainPanelGenieAutoDisplayDisabledIds().split(",")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns a random message from the buyer list for BUYER, and from the seller list for any
     * other type including null. Returns "" when no config was loaded. The chosen list must be
     * non-empty because nextInt needs a positive bound. The Random is seeded with the current time
     * on each call.
     */
    public String getAutoDisplayString(ECConstants.MY_AUCTION_VIEW_TYPE myAuctionViewType) {
        if (mBargainPanelGenieConfig != null && mBargainPanelGenieConfig.getAutoDisplay() != null) {
            if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(myAuctionViewType)) {
                return mBargainPanelGenieConfig.getAutoDisplay().getBuyerMessages()
                        .get(new Random(System.currentTimeMillis()).nextInt(
                                mBargainPanelGenieConfig.getAutoDisplay().getBuyerMessages().size()));
            } else {
                return mBargainPanelGenieConfig.getAutoDisplay().getSellerMessages()
                        .get(new Random(System.currentTimeMillis()).nextInt(
                                mBargainPanelGenieConfig.getAutoDisplay().getSellerMessages().size()));
            }
        }
        return "";
    }

    /**
     * Considers only enabled entries whose message for this view type is non-empty, and returns
     * the one whose keyword occurs furthest right in the input, found with lastIndexOf. Example:
     * for the input "too cheap, lower please", entry 0 with keyword "cheap" (index 4) and entry 1
     * with keyword "please" (index 17), entry 1 wins. lastIndex starts at -1 and the comparison is
     * strict, so absent keywords never match and a tie keeps the earlier entry. Returns null for
     * empty input, a missing config or no match.
     */
    public BargainPanelGenieInputDetect getInputDetectConfig(ECConstants.MY_AUCTION_VIEW_TYPE myAuctionViewType, String inputString) {
        BargainPanelGenieInputDetect result = null;
        int lastIndex = -1;
        if (mBargainPanelGenieConfig != null && mBargainPanelGenieConfig.getInputDetect() != null && !TextUtils.isEmpty(inputString)) {
            for (int i = 0; i < mBargainPanelGenieConfig.getInputDetect().size(); i++) {
                if ((inputDetectEnabledState >> i & 1) != 0) {
                    BargainPanelGenieInputDetect inputDetect = mBargainPanelGenieConfig.getInputDetect().get(i);
                    for (String keyword : inputDetect.keyword) {
                        int index = inputString.lastIndexOf(keyword);
                        if (index > lastIndex && !TextUtils.isEmpty(getInputDetectConfigString(myAuctionViewType, inputDetect))) {
                            lastIndex = index;
                            result = inputDetect;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Picks the buyer message for BUYER and the seller message otherwise; returns null when either
     * argument is null.
     */
    public String getInputDetectConfigString(ECConstants.MY_AUCTION_VIEW_TYPE myAuctionViewType, BargainPanelGenieInputDetect bargainPanelGenieInputDetect) {
        if (bargainPanelGenieInputDetect == null || myAuctionViewType == null) {
            return null;
        }

        if (ECConstants.MY_AUCTION_VIEW_TYPE.BUYER.equals(myAuctionViewType)) {
            return bargainPanelGenieInputDetect.getBuyerMessage();
        } else {
            return bargainPanelGenieInputDetect.getSellerMessage();
        }
    }

    public void enableAllInputDetect() {
        // Sets all 64 bits, which enables every entry however many the config holds.
        inputDetectEnabledState = 0xffffffffffffffffL;
    }

    /**
     * Clears the bit named by the entry's id, so that id must equal the entry's position in the
     * config list for the right entry to be turned off. Negative ids are ignored, and the argument
     * must not be null.
     */
    public void disableInputDetect(BargainPanelGenieInputDetect bargainPanelGenieInputDetect) {
        if (mBargainPanelGenieConfig != null && mBargainPanelGenieConfig.getInputDetect() != null) {
            int index = bargainPanelGenieInputDetect.getId();
            if (index >= 0) {
                inputDetectEnabledState = inputDetectEnabledState & ~(1 << index);
            }
        }
    }

    /**
     * Ids are compared as strings against the persisted list. When the list never loaded, every id
     * reads as disabled.
     */
    public boolean isAutoDisplayEnabled(int id) {

        return mBargainPanelGenieAutoDisplayDisabledIdList != null && !mBargainPanelGenieAutoDisplayDisabledIdList.contains(String.valueOf(id));
    }

    /**
     * Appends the id, then removes entries from the front until at most 10 remain, so the oldest
     * disabled ids are forgotten first. It then writes the list back as one comma-joined
     * preference. Example: with 10 ids stored, disabling an 11th drops the first. Nothing happens
     * when ArrayUtils.isEmpty reports the list empty or the id is negative.
     */
    public void disableAutoDisplay(int id) {
        if (!ArrayUtils.isEmpty(mBargainPanelGenieAutoDisplayDisabledIdList) && id >= 0) {

            mBargainPanelGenieAutoDisplayDisabledIdList.add(String.valueOf(id));

            while (mBargainPanelGenieAutoDisplayDisabledIdList.size() > MAX_DISABLED_AUTO_DISPLAY) {
                mBargainPanelGenieAutoDisplayDisabledIdList.remove(0);
            }

            PreferenceUtils.setBargainPanelGenieAutoDisplayDisabledIds(TextUtils.join(",", mBargainPanelGenieAutoDisplayDisabledIdList));
        }
    }

    /**
     * Reports whether the notification manager has type 16 enabled.
     */
    public boolean hasTurnOnNotificationSetting() {
        return ECNotificationManager.getInstance().isNotificationEnabled(16);
    }

    /**
     * Root of the parsed asset: the auto-display message pools and the ordered input-detect
     * entries whose positions the enabled-state bit mask refers to.
     */
    public static class BargainPanelGenieConfig extends ECDataModel {
        private BargainPanelGenieAutoDisplay autoDisplay;
        private List<BargainPanelGenieInputDetect> inputDetect;

        public BargainPanelGenieAutoDisplay getAutoDisplay() {
            return autoDisplay;
        }

        public void setAutoDisplay(BargainPanelGenieAutoDisplay autoDisplay) {
            this.autoDisplay = autoDisplay;
        }

        public List<BargainPanelGenieInputDetect> getInputDetect() {
            return inputDetect;
        }

        public void setInputDetect(List<BargainPanelGenieInputDetect> inputDetect) {
            this.inputDetect = inputDetect;
        }
    }

    /**
     * Pools that getAutoDisplayString picks from at random, one per side.
     */
    public static class BargainPanelGenieAutoDisplay extends ECDataModel {
        private List<String> buyerMessages;
        private List<String> sellerMessages;

        public List<String> getBuyerMessages() {
            return buyerMessages;
        }

        public void setBuyerMessages(List<String> buyerMessages) {
            this.buyerMessages = buyerMessages;
        }

        public List<String> getSellerMessages() {
            return sellerMessages;
        }

        public void setSellerMessages(List<String> sellerMessages) {
            this.sellerMessages = sellerMessages;
        }
    }

    /**
     * One keyword rule: any of its keywords found in the input can select this entry, and its id
     * also serves as its bit in the enabled-state mask.
     */
    public static class BargainPanelGenieInputDetect extends ECDataModel {
        private int id;
        private List<String> keyword;
        private String buyerMessage;
        private String sellerMessage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<String> getKeyword() {
            return keyword;
        }

        public void setKeyword(List<String> keyword) {
            this.keyword = keyword;
        }

        public String getBuyerMessage() {
            return buyerMessage;
        }

        public void setBuyerMessage(String buyerMessage) {
            this.buyerMessage = buyerMessage;
        }

        public String getSellerMessage() {
            return sellerMessage;
        }

        public void setSellerMessage(String sellerMessage) {
            this.sellerMessage = sellerMessage;
        }
    }
}
