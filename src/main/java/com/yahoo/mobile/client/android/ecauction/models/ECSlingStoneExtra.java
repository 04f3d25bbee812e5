/*
 * Jackson-mapped model carrying a single seller info object; unknown JSON properties are ignored
 * when reading, and a null seller is left out when writing.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECSlingStoneExtra extends ECDataModel {
    private ECSellerInfo seller;

    public ECSellerInfo getSeller() {
        return seller;
    }

    public void setSeller(ECSellerInfo seller) {
        this.seller = seller;
    }
}
