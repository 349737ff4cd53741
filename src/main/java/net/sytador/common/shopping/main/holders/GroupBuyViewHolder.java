/*
 * Group-buy version of the horizontal deals row. It gives the base the group-buy menu title with
 * localized item names turned on and hides the sale-time label. A title tap opens the group-buy
 * screen, and an image tap opens it with the tapped item's number.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;

public class GroupBuyViewHolder extends DealsBaseHolder {

    public GroupBuyViewHolder(View itemView) {
        super(itemView, itemView.getContext().getString(R.string.menu_group_buy), true);
        // saleTime can be used here because the base constructor has already run init.
        saleTime.setVisibility(View.GONE);
    }

    @Override
    public void bindData(ArrayList<SytadorSearchAPIResult> dealsDataList) {
        // Adds nothing, so binding behaves exactly as in the base.
        super.bindData(dealsDataList);
    }

    @Override
    public void onTitleClick() {
        Intent groupBuyIntent = new Intent(getContext(), GroupBuyActivity.class);
        getContext().startActivity(groupBuyIntent);
    }

    @Override
    public void onItemClick(String itemNum) {
        Intent nextIntent = new Intent(getContext(), GroupBuyActivity.class);
        // The item number goes under the key defined by TimeSaleActivity.
        nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, itemNum);
        getContext().startActivity(nextIntent);
    }
}
