// Stand-in for the Criteo events SDK (com.criteo.events, not served by any registry): a purchase was made.
package com.criteo.events;

import com.criteo.events.product.BasketProduct;

import java.util.List;

public class TransactionConfirmationEvent extends Event {
    private final String mTransactionId;
    private final List<BasketProduct> mBasketProducts;

    public TransactionConfirmationEvent(String transactionId, List<BasketProduct> basketProducts) {
        mTransactionId = transactionId;
        mBasketProducts = basketProducts;
    }
}
