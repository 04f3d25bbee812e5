/*
 * Models a seller's item category: an id, an item count, the raw name with an HTML-decoded copy,
 * and a flag for the category chosen by default in search. Only setName assigns the decoded copy.
 * Both the parcel constructor and newAllCategoryInstance set the name through it, so the copy
 * stays in step. The decoded name and the default flag are ignored by Jackson, so the flag travels
 * only through the parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECSellerCategory extends ECDataModel implements Parcelable {
    /**
     * The id given to the entry that newAllCategoryInstance builds to stand for every category.
     */
    public static final int ALL_CATEGORY_ID = -1;

    @JsonProperty("id")
    private int id;

    @JsonProperty("itemQuantity")
    private int itemQuantity;

    @JsonProperty("name")
    private String name;

    @JsonIgnore
    private String nameDecode;

    @JsonIgnore
    private boolean isSearchDefaultCategory = false;

    /**
     * Builds the "all products" entry with id -1 and a label from the app's string resources, so
     * the application instance must already exist. The item count is whatever total the caller
     * passes in.
     */
    public static ECSellerCategory newAllCategoryInstance(int itemQuantity) {
        final ECSellerCategory allCategory = new ECSellerCategory();
        allCategory.id = ALL_CATEGORY_ID;
        allCategory.setName(ECAuctionApplication.getInstance().getResources().getString(R.string.booth_total_product));
        allCategory.itemQuantity = itemQuantity;
        return allCategory;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;

        // A null or empty name leaves nameDecode unchanged. For example, setName("a&amp;b") stores
        // the decoded "a&b", and a later setName(null) keeps "a&b" while the raw name becomes
        // null.
        if (!TextUtils.isEmpty(name)) {
            nameDecode = Html.fromHtml(name).toString();
        }
    }

    public String getNameDecoded() {
        return nameDecode;
    }

    public boolean getIsSearchDefaultCategory() {
        return isSearchDefaultCategory;
    }

    public void setIsSearchDefaultCategory(boolean isSelect) {
        this.isSearchDefaultCategory = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, quantity, name and flag in the order the private Parcel constructor reads them.
     * nameDecode is not written because the constructor rebuilds it from the name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(itemQuantity);
        dest.writeString(name);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(isSearchDefaultCategory ? (byte) 1 : (byte) 0);
    }

    public ECSellerCategory() {
    }

    /**
     * Sets the name through setName, so nameDecode is rebuilt after unparcelling.
     */
    private ECSellerCategory(Parcel in) {
        id = in.readInt();
        itemQuantity = in.readInt();
        setName(in.readString());
        isSearchDefaultCategory = in.readByte() != 0;
    }

    public static final Creator<ECSellerCategory> CREATOR = new Creator() {
        public ECSellerCategory createFromParcel(Parcel source) {
            return new ECSellerCategory(source);
        }

        public ECSellerCategory[] newArray(int size) {
            return new ECSellerCategory[size];
        }
    };
}
