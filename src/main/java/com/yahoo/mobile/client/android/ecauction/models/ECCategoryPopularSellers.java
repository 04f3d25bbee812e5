/*
 * Parses a list of categories, each with its popular sellers, and offers a flattened list of every
 * seller's ecid. parse turns a raw response string into this model. getAllSellerEcid builds its
 * list once and caches it.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ECCategoryPopularSellers extends ECDataModel {
    private static final String TAG = ECCategoryPopularSellers.class.getSimpleName();

    @JsonProperty("popSellers")
    private CategoryPopularSeller[] popSellers = null;

    public static final class CategoryPopularSeller {
        @JsonProperty("category")
        private ECCategory category;

        @JsonProperty("sellers")
        private ECSellerInfo[] sellers;
    }

    /**
     * Cache for getAllSellerEcid. It stays null until the first call and is never reset.
     */
    @JsonIgnore
    private ArrayList<String> mAllSellerEcidList;

    /**
     * Builds the list on the first call, walking categories in order and then each category's
     * sellers, so duplicate ecids are kept. Later calls return the same list object, so changes to
     * popSellers after the first call are not reflected.
     */
    @JsonIgnore
    public ArrayList<String> getAllSellerEcid() {
        if (mAllSellerEcidList == null) {
            mAllSellerEcidList = new ArrayList<>();
            for (int i = 0; i < ArrayUtils.sizeOf(popSellers); i++) {
                int sellerCount = ArrayUtils.sizeOf(popSellers[i].sellers);
                for (int j = 0; j < sellerCount; j++) {
                    mAllSellerEcidList.add(popSellers[i].sellers[j].getEcid());
                }
            }
        }
        return mAllSellerEcidList;
    }

    /**
     * Returns null when ECDataModel.parseResult yields no object. Otherwise it converts that
     * object back to a string and binds it to this class with ECDataModel.parseArgument.
     */
    public static ECCategoryPopularSellers parse(String jsonString) {
        JSONObject jsonobject = ECDataModel.parseResult(jsonString);

        if (jsonobject == null) {
            return null;
        }
        return ECDataModel.parseArgument(jsonobject.toString(), ECCategoryPopularSellers.class);
    }
}
