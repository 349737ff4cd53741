package net.sytador.common.alipay;

/**
 * An order to pay with Alipay, as the page hands it over: the goods' name and description, the
 * price, the shipping, the URL Alipay reports the payment to and the order number.
 */
public class ProductInfo {
    private final String subject;
    private final String body;
    private final String price;
    private final String shipment;
    private final String callbackUrl;
    private final String orderNo;

    public ProductInfo(String subject, String body, String price, String shipment, String callbackUrl, String orderNo) {
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.shipment = shipment;
        this.callbackUrl = callbackUrl;
        this.orderNo = orderNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getPrice() {
        return price;
    }

    public String getShipment() {
        return shipment;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
