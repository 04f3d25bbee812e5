package com.yahoo.mobile.client.android.ecstore.models

/**
 * The cart of a promotion page: every add puts one line (a product with the spec picked) into it,
 * so the same product and spec can stand in it more than once; lines keep the order they were
 * added in.
 */
class ECShoppingCart {

    /**
     * One line of the cart. [itemId] tells lines apart, also lines of the same product and spec;
     * [spec] is null for a product without specs.
     */
    class ECShoppingCartItem(
        val itemId: Long,
        val product: ECProduct,
        val spec: ECProductSpecs.Spec?,
        val specId: Int
    ) {
        val productIdWithSpecId: String
            get() = "${product.productId}_$specId"
    }

    private val items = mutableListOf<ECShoppingCartItem>()

    private var nextItemId = 0L

    /**
     * Every line, in the order they were added.
     */
    val allProductList: List<ECShoppingCartItem>
        get() = items.toList()

    val isEmpty: Boolean
        get() = items.isEmpty()

    /**
     * The number of lines, i.e. of units in the cart.
     */
    val productCount: Int
        get() = items.size

    /**
     * The sum of the lines' prices before any promotion; a price that is no number counts as 0.
     */
    val originPrice: Int
        get() = items.sumOf { it.product.price?.toDoubleOrNull()?.toInt() ?: 0 }

    /**
     * Adds one unit of [productDetails] with the spec [specId] and returns its line.
     */
    fun addToCart(productDetails: ECProductDetails, specId: Int): ECShoppingCartItem {
        val spec = if (productDetails.hasSpec()) {
            productDetails.specs?.spec?.firstOrNull { it.specId == specId }
        } else {
            null
        }
        return ECShoppingCartItem(nextItemId++, productDetails, spec, specId).also { items.add(it) }
    }

    fun removeFromCart(item: ECShoppingCartItem): Boolean = items.remove(item)

    /**
     * The line of [productId] with [specId] added last, or null.
     */
    fun findCartItem(productId: String, specId: Int): ECShoppingCartItem? =
        items.lastOrNull { it.product.productId == productId && it.specId == specId }

    /**
     * Every line of [productId], in the order they were added.
     */
    fun findCartItem(productId: String): List<ECShoppingCartItem> =
        items.filter { it.product.productId == productId }

    /**
     * How many units of [productId] are in the cart, whatever their spec.
     */
    fun getSpecCount(productId: String): Int = items.count { it.product.productId == productId }

    /**
     * One entry per product and spec, with the number of its units, for adding the cart to the
     * store's shopping cart in one go.
     */
    fun buildDistinctItems(): List<StoCartItem> =
        items.groupBy { it.product.productId to it.specId }
            .mapNotNull { (key, lines) ->
                key.first?.let { productId -> StoCartItem(productId, key.second, lines.size) }
            }
}
