package com.yahoo.mobile.client.android.ecshopping.deputy;

/**
 * Result of checking selected products against a purchase condition; every field starts at zero or
 * false except shouldEnableAddToCart.
 */
public class CriteriaOutcome {
    /**
     * Very simple! Just count how many product are selected
     */
    public int selectedProductNumber = 0;
    /**
     * Pretty straight forward too. Just add all the price of selected product
     */
    public float totalPrice = 0f;

    /**
     * To know does user fulfilled our requirement, to activate the the cart button or not
     */
    public boolean isFulfillCriteria = false;

    /**
     * How many product the user have to select more, so that he can activate the button
     */
    public int moreToFulfillQuantity = 0;

    /**
     * How much the user need to pay more, so that he can activate the button
     */
    public float moreToFulfillMoney = 0f;

    /**
     * Starts true, so add to cart stays enabled unless a check turns it off.
     */
    public boolean shouldEnableAddToCart = true;


    public int totalItems = 0;
}
