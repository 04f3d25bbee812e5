/*
 * Models one node in a tree of promotion categories read by Gson, with children nested under
 * "category_list" as the same type. getName cleans the stored name each time it is read, and the
 * other accessors are plain getters and setters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.util.List;

public class PromotionCategory {

    @SerializedName("cat_lv")
    private int categoryLevel;

    private int count;

    private int id;

    private String name;

    @Expose(serialize = false, deserialize = false)
    private int parentId;

    @SerializedName("category_list")
    private List<PromotionCategory> subCategories;

    public String getName() {
        if (name != null) {
            name = name.replace("\u3000", " ");
            name = ShpStringUtils.fromHtml(name).toString();
        }
        return name;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public List<PromotionCategory> getSubCategories() {
        return subCategories;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSubCategories(List<PromotionCategory> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public String toString() {
        // Prints the raw name field, which shows the cleaned form only after getName has run once.
        return "Category{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", name=" + name +
                ", count=" + count +
                ", categoryLevel=" + categoryLevel +
                ", subCategoryList=[" + subCategories + "]" +
                "}";
    }
}
