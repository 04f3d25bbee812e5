/*
 * Holds one installment option read by Gson, where most fields accept either of two JSON key
 * styles through alternate names. The type field drives the three kind predicates, and each of
 * them is false when type is null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstallmentItem {

    public int period;

    /**
     * The amount is kept as the JSON string, with no parsing into a number.
     */
    @SerializedName(value = "price", alternate = "amount")
    public String price;

    @SerializedName(value = "type", alternate = "group")
    public InstallmentType type;

    @SerializedName(value = "isHighlightLowRate", alternate = "lowinterest")
    public boolean isHighlightLowRate;

    @SerializedName(value = "bankCount", alternate = "bank_count")
    public int bankCount;

    @SerializedName(value = "highlightBank", alternate = "lead_bank")
    public String highlightBank;

    @SerializedName(value = "url", alternate = "desc_url")
    public String url;

    public float rate;

    /**
     * Read from any of three keys, and converted by BankListConverter rather than Gson's default
     * list handling.
     */
    @SerializedName(value = "banks", alternate = {"bankList", "bank_list"})
    @JsonAdapter(BankListConverter.class)
    public List<String> banks;

    public boolean hasInterest() {
        return type == InstallmentType.INTEREST;
    }

    public boolean isZeroPercentInterest() {
        return type == InstallmentType.INTEREST_FREE;
    }

    public boolean isReward() {
        return type == InstallmentType.BONUS;
    }

    /**
     * Each constant can be read from its name or from a numeric string, so both "INTEREST_FREE"
     * and "0" give INTEREST_FREE.
     */
    public enum InstallmentType {
        @SerializedName(value = "INTEREST_FREE", alternate = "0")
        INTEREST_FREE,

        @SerializedName(value = "INTEREST", alternate = "1")
        INTEREST,

        @SerializedName(value = "BONUS", alternate = "2")
        BONUS,
    }
}
