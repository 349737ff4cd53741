package net.sytador.common.jsonentity;

/**
 * Holder of the best-seller screen: the best-seller lists and the recommend layer, which arrive
 * from two requests and are set one after the other.
 */
public class BestSellerItems {

    private SytadorBestSellerItems bestSellerData;
    private QooboRecommendLayer recommendItems;

    public SytadorBestSellerItems getBestSellerData() {
        return bestSellerData;
    }

    public void setBestSellerData(SytadorBestSellerItems bestSellerData) {
        this.bestSellerData = bestSellerData;
    }

    public QooboRecommendLayer getRecommendItems() {
        return recommendItems;
    }

    public void setRecommendItems(QooboRecommendLayer recommendItems) {
        this.recommendItems = recommendItems;
    }
}
