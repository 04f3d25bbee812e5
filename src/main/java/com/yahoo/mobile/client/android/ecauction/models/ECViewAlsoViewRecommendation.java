/*
 * Jackson bean for one recommended product, with unknown JSON keys ignored. Property names come
 * from the accessors, so snake_case accessors such as getImage_url_large bind the JSON key
 * image_url_large as written.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A single product entry of a "viewed also viewed" recommendation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ECViewAlsoViewRecommendation extends ECDataModel {

    private String id;

    /**
     * Nested image link object, bound under the key imageLinksInfo.
     */
    private ECImageLinksInfos imageLinksInfo;

    private String image_url_large;
    private String link;
    /**
     * Primitive doubles stay 0.0 when the key is absent, so a missing price cannot be told apart
     * from zero.
     */
    private double orig_price;
    private double priceTag;
    private double score;
    private String store_id;
    private String property;
    private String title;
    /**
     * Boxed so a missing time stays null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double start_time;
    private Double end_time;
    /**
     * Six category levels, each a plain string that is null when absent.
     */
    private String cat_lv1;
    private String cat_lv2;
    private String cat_lv3;
    private String cat_lv4;
    private String cat_lv5;
    private String cat_lv6;
    /**
     * Stays 0 when the key is absent.
     */
    private int in_stock;

    /**
     * No-argument constructor that Jackson uses before calling the setters.
     */
    public ECViewAlsoViewRecommendation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ECImageLinksInfos getImageLinksInfo() {
        return imageLinksInfo;
    }

    public void setImageLinksInfo(ECImageLinksInfos imageLinksInfo) {
        this.imageLinksInfo = imageLinksInfo;
    }

    public String getImage_url_large() {
        return image_url_large;
    }

    public void setImage_url_large(String image_url_large) {
        this.image_url_large = image_url_large;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getOrig_price() {
        return orig_price;
    }

    public void setOrig_price(double orig_price) {
        this.orig_price = orig_price;
    }

    public double getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(double priceTag) {
        this.priceTag = priceTag;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May return null when the JSON had no start time.
     */
    public Double getStart_time() {
        return start_time;
    }

    public void setStart_time(Double start_time) {
        this.start_time = start_time;
    }

    /**
     * May return null when the JSON had no end time.
     */
    public Double getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Double end_time) {
        this.end_time = end_time;
    }

    public String getCat_lv1() {
        return cat_lv1;
    }

    public void setCat_lv1(String cat_lv1) {
        this.cat_lv1 = cat_lv1;
    }

    public String getCat_lv2() {
        return cat_lv2;
    }

    public void setCat_lv2(String cat_lv2) {
        this.cat_lv2 = cat_lv2;
    }

    public String getCat_lv3() {
        return cat_lv3;
    }

    public void setCat_lv3(String cat_lv3) {
        this.cat_lv3 = cat_lv3;
    }

    public String getCat_lv4() {
        return cat_lv4;
    }

    public void setCat_lv4(String cat_lv4) {
        this.cat_lv4 = cat_lv4;
    }

    public String getCat_lv5() {
        return cat_lv5;
    }

    public void setCat_lv5(String cat_lv5) {
        this.cat_lv5 = cat_lv5;
    }

    public String getCat_lv6() {
        return cat_lv6;
    }

    public void setCat_lv6(String cat_lv6) {
        this.cat_lv6 = cat_lv6;
    }

    /**
     * Returns 0 both when the key is absent and when it was 0.
     */
    public int getIn_stock() {
        return in_stock;
    }

    public void setIn_stock(int in_stock) {
        this.in_stock = in_stock;
    }


}
