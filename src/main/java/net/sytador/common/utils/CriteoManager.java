/*
 * Sends app-launch, deep-link, product-view and order-confirmation events to the Criteo events SDK
 * through one shared EventService. The constructor creates that service only when the app package
 * matches a fixed name. Each send method checks it for null first, so in any other package every
 * call does nothing. Order lines arrive as a JSON string and pass through the private Product
 * class to become basket items.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.criteo.events.AppLaunchEvent;
import com.criteo.events.DeeplinkEvent;
import com.criteo.events.EventService;
import com.criteo.events.ProductViewEvent;
import com.criteo.events.TransactionConfirmationEvent;
import com.criteo.events.product.BasketProduct;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CriteoManager {
    /**
     * Created by the first getInstance call; the Context given then fixes the configuration, and
     * contexts passed later are ignored.
     */
    private static CriteoManager INSTANCE;

    private EventService mCriteoEventService;

    public static CriteoManager getInstance(Context con) {
        if (INSTANCE == null)
            INSTANCE = new CriteoManager(con);

        return INSTANCE;
    }

    public CriteoManager(Context con) {
        // The service exists only for the "net.sytador.shopping.jp" package. For any other package
        // it stays null and no events go out.
        if (con.getPackageName().equals("net.sytador.shopping.jp")) {
            mCriteoEventService = new EventService(con);
            mCriteoEventService.setCountry("JP");
            // The language code is read once, here, because setLanguage is not called anywhere
            // else in this class.
            mCriteoEventService.setLanguage(AppUtils.getLangCode(con));
        }
    }

    public void sendAppLaunchEvent() {
        if (mCriteoEventService != null) {
            AppLaunchEvent appLaunchEvent = new AppLaunchEvent();
            mCriteoEventService.send(appLaunchEvent);
        }
    }

    public void sendDeepLinkEvent(String linkURL) {
        // Only non-empty links whose text contains one of two product-page path fragments are
        // sent; any other link is dropped silently.
        if (mCriteoEventService != null && !TextUtils.isEmpty(linkURL) && (linkURL.contains("list.qoo10.jp/g/") || linkURL.contains("m.qoo10.jp/g/"))) {
            DeeplinkEvent deeplinkEvent = new DeeplinkEvent(linkURL);
            mCriteoEventService.send(deeplinkEvent);
        }
    }

    public void sendProductViewEvent(String productId, double price) {
        if (mCriteoEventService != null) {
            ProductViewEvent productViewEvent = new ProductViewEvent(productId, price);
            mCriteoEventService.send(productViewEvent);
        }
    }

    /**
     * productsJsonStr is read as a JSON array of objects with productId, price and quantity keys,
     * and each element becomes one BasketProduct in order:
     * [{productId:"A",price:"12.5",quantity:"2"}] gives one item A, 12.5, 2.
     */
    public void sendTransactionConfirmationEvent(String orderNo, String productsJsonStr) {
        if (mCriteoEventService != null) {
            Type type = new TypeToken<List<Product>>(){}.getType();
            List<Product> productList = new Gson().fromJson(productsJsonStr, type);

            List<BasketProduct> basketProductList = new ArrayList<>();
            for (Product product : productList) {
                BasketProduct basketProduct = new BasketProduct(product.getProductId(), product.getPrice(), product.getQuantity());
                basketProductList.add(basketProduct);
            }

            TransactionConfirmationEvent transactionConfirmationEvent = new TransactionConfirmationEvent(orderNo, basketProductList);
            mCriteoEventService.send(transactionConfirmationEvent);
        }
    }

    /**
     * Gson target for one order line; price and quantity arrive as strings and are turned into
     * numbers by QMathUtils only when read.
     */
    private class Product {

        @SerializedName("productId")
        private String productId;

        @SerializedName("price")
        private String price;

        @SerializedName("quantity")
        private String qunatity;

        public String getProductId() {
            return productId;
        }

        public double getPrice() {
            return QMathUtils.parseDouble(price);
        }

        public int getQuantity() {
            return QMathUtils.parseInt(qunatity);
        }
    }
}
