// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): a product was viewed.
package com.criteo.events;

public class ProductViewEvent extends Event {
    private final String mProductId;
    private final double mPrice;

    public ProductViewEvent(String productId, double price) {
        mProductId = productId;
        mPrice = price;
    }
}
