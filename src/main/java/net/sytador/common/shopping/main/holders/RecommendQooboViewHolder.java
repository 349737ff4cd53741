/*
 * Shows the ship-to nation label of the recommendation section for US and SG services, taken from
 * the first best-list item or, failing that, from AppUtils' first ship-to nation.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QooboRecommendResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;

public class RecommendQooboViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

    private TextView mShipTitle;

    public RecommendQooboViewHolder(View itemView) {
        super(itemView);
        mShipTitle = itemView.findViewById(R.id.main_qoobo_ship_to);
    }

    public void bind(QooboRecommendResult resultItem) {
        SytadorSearchAPIResult bestItem = null;
        // resultItem itself must not be null; a null or empty best list leaves bestItem null,
        // which falls back to the default nation.
        if (resultItem.getBestList() != null && resultItem.getBestList().size() > 0) {
            bestItem = resultItem.getBestList().get(0);
        }

        // Other services get INVISIBLE rather than GONE, so the label keeps its layout space.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            mShipTitle.setVisibility(View.VISIBLE);

            // 미국/동남아의 경우 해당 상품의 도착지 국가를 표시
            // 추천상품 데이터가 없을 경우 첫번째 추천 도착지국가를 표시
            if (bestItem != null && !TextUtils.isEmpty(bestItem.getFilterShipTo())) {
                mShipTitle.setText(bestItem.getFilterShipTo());
            } else {
                mShipTitle.setText(AppUtils.getFirstShipToNation(itemView.getContext()));
            }
        } else {
            // 그 외 나라는 도착지국가 비표시
            mShipTitle.setVisibility(View.INVISIBLE);
        }
    }

}
