package net.sytador.shopping.common.data;

/**
 * A goods item of the today's special contents: its code, banner image and price.
 */
public class TodaySpecialData {

    private String itemCode;
    private String imageUrl;
    private String price;

    public TodaySpecialData(String itemCode, String imageUrl, String price) {
        this.itemCode = itemCode;
        this.imageUrl = imageUrl;
        this.price = price;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }
}
