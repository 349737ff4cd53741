package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the recommend layer: recommended goods, more goods shown when it is expanded, and
 * the best sellers and related goods of its lower part.
 */
public class QooboRecommendLayer extends JsonBaseObject {

    @SerializedName("RecommendItemList")
    private QooboBestSellerGoodsList recommendItemList;
    @SerializedName("ExpandItemList")
    private QooboBestSellerGoodsList expandItemList;
    @SerializedName("BestSellerItemList")
    private QooboBestSellerItemList qooboBestSellerItemList;
    @SerializedName("RelationItemList")
    private QooboRelationItemList qooboRelationItemList;

    public QooboBestSellerGoodsList getRecommendItemList() {
        return recommendItemList;
    }

    public QooboBestSellerGoodsList getExpandItemList() {
        return expandItemList;
    }

    public QooboBestSellerItemList getQooboBestSellerItemList() {
        return qooboBestSellerItemList;
    }

    public QooboRelationItemList getQooboRelationItemList() {
        return qooboRelationItemList;
    }
}
