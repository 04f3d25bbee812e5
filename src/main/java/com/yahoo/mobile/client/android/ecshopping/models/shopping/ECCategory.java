/*
 * Holds one node of a category tree (id, depth level, title, product count and type codes) and can
 * be passed between Android components as a Parcelable. Leaf, adult and hidden flags are derived
 * from the level and the type list, and equality depends on id, level and title only.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

public class ECCategory extends GsonDataModel implements Parcelable {

    public static final int MAX_CATEGORY_LEVEL = 4;

    public String id = "0";
    public int level = 0;
    public String title = "";
    public int productCount = 0;
    public List<Integer> type;

    public ECCategory() {
    }

    /**
     * The type list is not copied, so the copy reports isAdult and isHidden as false.
     */
    public ECCategory(ECCategory category) {
        this(category.id, category.level, category.title, category.productCount);
    }
    public ECCategory(String id, int level, String title, int productCount) {
        super();
        this.id = id;
        this.level = level;
        this.title = title;
        this.productCount = productCount;
    }

    public String getCategoryId() {
        return id;
    }

    public String getName() {
        return title;
    }

    /**
     * Only level 4 (MAX_CATEGORY_LEVEL) counts as a leaf; levels are not otherwise range-checked.
     */
    public static boolean isLeaf(int level) {
        return level == MAX_CATEGORY_LEVEL;
    }

    public boolean isAdult() {
        // A null type list means the category is neither adult nor hidden.
        return type != null && type.contains(5);
    }

    public boolean isLeaf() {
        return ECCategory.isLeaf(level);
    }

    public boolean isHidden() {
        return type != null && type.contains(2);
    }

    public boolean isHandsomeManCategory() {
        return this.level == 1 && "32".equals(this.getCategoryId());
    }

    /**
     * productCount and type are ignored, so categories that differ only in those fields are equal;
     * hashCode uses the same three fields to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ECCategory category = (ECCategory) o;

        if (level != category.level) return false;
        if (id != null ? !id.equals(category.id) : category.id != null) return false;
        return title != null ? title.equals(category.title) : category.title == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + level;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, title, level, productCount, type, and the Parcel
        // constructor must read them back in exactly that order.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeInt(productCount);
        dest.writeList(type);
    }

    protected ECCategory(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.level = in.readInt();
        this.productCount = in.readInt();
        this.type = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<ECCategory> CREATOR = new Creator<ECCategory>() {
        @Override
        public ECCategory createFromParcel(Parcel source) {
            return new ECCategory(source);
        }

        @Override
        public ECCategory[] newArray(int size) {
            return new ECCategory[size];
        }
    };
}
