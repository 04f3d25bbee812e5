/*
 * Builds brand-store rows for a Room table from two sources, and orders them by title. One source
 * is the category list of an ECCategoryEgs response; the other is a single FlagshipStore record.
 * fromCategoryEgsList turns each category with a numeric catId into a row keyed by that id, and
 * marks it flagship when it carries a category id. fromFlagshipStore fills only the title, icon,
 * category and module fields. compareTo gives a case-insensitive title order in which null titles
 * go last and, through relocate, a non-letter first character sorts after letters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Index;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The table is keyed by id alone, so two stores with the same id map to the same row.
 */
@Entity(tableName = ECBrandStore.TABLE_NAME,
        primaryKeys = {"id"},
        indices = {@Index(value = {"categoryId", "categoryLevel"})})
public class ECBrandStore extends GsonDataModel
        implements Comparable<ECBrandStore> {

    public static final String TABLE_NAME = "ECBrandStore";

    public int id;

    public String title;
    public String description;
    public String iconUrl;
    public String clusterValue;
    @SerializedName("mappedCategoryId")
    public int categoryId;
    @SerializedName("mappedCategoryLevel")
    public int categoryLevel;
    public String link;
    public boolean isFlagship;
    @SerializedName("cmsModuleId")
    public String moduleId;
    @SerializedName("cmsModuleDataKey")
    public String moduleDataKey;
    public boolean enabled;

    @NonNull
    public static List<ECBrandStore> fromCategoryEgsList(@Nullable List<ECCategoryEgs.Category> categories) {

        // When ArrayUtils.isEmpty reports the input empty, an immutable empty list is returned, so
        // callers must not add to the result.
        if (ArrayUtils.isEmpty(categories)) {
            return Collections.emptyList();
        }

        // Categories whose catId is not numeric are dropped, so the output can be shorter than the
        // input; the order of the kept ones is unchanged.
        final List<ECBrandStore> tmpList = categories.stream()
                .filter(category -> NumberUtils.isNumber(category.catId))
                .map(category -> {
                    final ECBrandStore brandStore = new ECBrandStore();

                    brandStore.id = NumberUtils.parseWithDefault(category.catId, -1);
                    brandStore.title = category.name;
                    brandStore.iconUrl = category.image;
                    // category.id is nullable; parseWithDefault falls back to -1 for a value it
                    // cannot parse, and that -1 would also appear in the built link.
                    brandStore.categoryId = NumberUtils.parseWithDefault(category.id, -1);
                    brandStore.categoryLevel = category.custLevel;
                    // 有 category id 視為旗艦店; 旗艦店依 enabled 欄位決定能否點擊, 其他店家一律可點
                    brandStore.isFlagship = !TextUtils.isEmpty(category.id);
                    // Example: a category with id "12" and enabled null is a flagship but
                    // disabled; a category with no id is enabled whatever its enabled field says.
                    brandStore.enabled = !brandStore.isFlagship || Boolean.TRUE.equals(category.enabled);

                    // web service 有給 link 就使用, 否則組出類別頁網址
                    brandStore.link = !TextUtils.isEmpty(category.link) ? category.link :
                            WebConstants.URL_SHOPPING_BASE +
                                    WebConstants.PATH_CATEGORY + "?" +
                                    WebConstants.QUERY_KEY_CATEGORY_SUB + "=" +
                                    brandStore.categoryId;
                    brandStore.moduleId = category.cmsModuleId;
                    brandStore.moduleDataKey = category.cmsDataKey;
                    return brandStore;
                })
                .collect(Collectors.toList());

        return tmpList;
    }

    /**
     * 將旗艦店資料轉換成 ECBrandStore, 沒有類別資訊時回傳 null
     */
    @Nullable
    public static ECBrandStore fromFlagshipStore(FlagshipStore store) {

        if (store == null) {
            return null;
        }

        // Returns null when the store has no meta or the meta has no catId. Otherwise id stays 0,
        // and link, description and moduleDataKey stay null, since only the fields below are set.
        FlagshipStore.Meta meta = store.getMeta();
        if (meta != null && meta.getCatId() != null) {
            final ECBrandStore brandStore = new ECBrandStore();

            brandStore.title = store.getBrandName();
            brandStore.iconUrl = store.getLogo();
            // Integer.parseInt throws NumberFormatException for a non-numeric catId, so bad
            // category data surfaces as an exception here rather than as null.
            brandStore.categoryId = Integer.parseInt(meta.getCatId());
            brandStore.categoryLevel = meta.getCatLevel();
            brandStore.moduleId = meta.getModuleId();
            brandStore.isFlagship = true;
            brandStore.enabled = true;
            return brandStore;
        }
        return null;
    }

    @Override
    public int compareTo(@NonNull ECBrandStore that) {
        // Null titles sort after every non-null title, and two null titles compare equal.
        if (this.title == null && that.title == null) {
            return 0;
        } else if (this.title == null) {
            return 1;
        } else if (that.title == null) {
            return -1;
        } else {
            int len1 = this.title.length();
            int len2 = that.title.length();
            int lim = Math.min(len1, len2);
            for (int k = 0; k < lim; k++) {
                char char1 = this.title.charAt(k);
                char char2 = that.title.charAt(k);
                // Characters are compared as the lower case of their upper case, so 'a' and 'A'
                // match and the loop moves on to the next position.
                if (char1 != char2) {
                    char toUpperCase1 = Character.toUpperCase(char1);
                    char toUpperCase2 = Character.toUpperCase(char2);
                    if (toUpperCase1 != toUpperCase2) {
                        toUpperCase1 = Character.toLowerCase(toUpperCase1);
                        toUpperCase2 = Character.toLowerCase(toUpperCase2);
                        if (toUpperCase1 != toUpperCase2) {
                            // Only a difference at the first character is remapped through
                            // relocate; later differences compare the lower-cased code points
                            // directly. Example: "1Shop" vs "apple": '1' (49) becomes 107 and 'a'
                            // (97) becomes 32, so the result 75 puts "1Shop" after "apple".
                            if (k == 0) {
                                toUpperCase1 = (char) relocate(toUpperCase1);
                                toUpperCase2 = (char) relocate(toUpperCase2);
                            }
                            return toUpperCase1 - toUpperCase2;
                        }
                    }
                }
            }
            // When one title is a prefix of the other, the shorter one sorts first; equal titles
            // give 0.
            return len1 - len2;
        }
    }

    // 首字為數字或符號時排在英文字母之後
    private int relocate(int index) {
        // Codes below 'A' are shifted up by 58, the size of the 'A'..'z' span. Codes inside that
        // span are shifted down to 0..57. Digits therefore land above every letter, while codes
        // above 'z' are left unchanged and stay higher still.
        int sort = index;
        if (index < 'A') {
            sort = index + ('z' - 'A' + 1);
        } else if (index >= 'A' && index <= 'z') {
            sort = index - ('A');
        }

        return sort;
    }

    @Override
    @NonNull
    public String toString() {
        // link and enabled are not part of this text.
        return "ECBrandStore{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", clusterValue='" + clusterValue + '\'' +
                ", categoryId=" + categoryId +
                ", categoryLevel=" + categoryLevel +
                ", isFlagship=" + isFlagship +
                ", moduleId='" + moduleId + '\'' +
                ", moduleDataKey='" + moduleDataKey + '\'' +
                '}';
    }
}
