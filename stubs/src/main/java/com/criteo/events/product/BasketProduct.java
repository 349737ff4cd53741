// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): one purchased product.
package com.criteo.events.product;

public class BasketProduct {
    private final String mProductId;
    private final double mPrice;
    private final int mQuantity;

    public BasketProduct(String productId, double price, int quantity) {
        mProductId = productId;
        mPrice = price;
        mQuantity = quantity;
    }
}
