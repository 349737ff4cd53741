/*
 * Daily-deal section of the home screen, built on DealsBaseHolder with the daily-deal title. It
 * hides the inherited sale-time view; a title tap opens DailyDealActivity, and an item tap opens
 * it with the item's number.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;

public class DailyDealViewHolder extends DealsBaseHolder {

    public DailyDealViewHolder(View itemView) {
        super(itemView, itemView.getContext().getString(R.string.menu_daily_deal), true);
        // saleTime comes from DealsBaseHolder; daily deals show no sale time.
        saleTime.setVisibility(View.GONE);
    }

    @Override
    public void bindData(ArrayList<SytadorSearchAPIResult> dailyDealList) {
        super.bindData(dailyDealList);
    }

    @Override
    public void onTitleClick() {
        Intent todayDealIntent = new Intent(getContext(), DailyDealActivity.class);
        getContext().startActivity(todayDealIntent);
    }

    @Override
    public void onItemClick(String selectedNo) {
        Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
        // The extra key constant is taken from TimeSaleActivity.
        nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, selectedNo);
        getContext().startActivity(nextIntent);
    }
}
