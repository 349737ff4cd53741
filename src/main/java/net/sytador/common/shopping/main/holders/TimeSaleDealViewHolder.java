/*
 * Time-sale deal row built on DealsBaseHolder. bind writes the sale title into the inherited
 * saleTime view and hands a copy of the sale items to the base class. Both title taps and item
 * taps open TimeSaleActivity; an item tap also adds the item number under SELECTED_NO_KEY.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;

public class TimeSaleDealViewHolder extends DealsBaseHolder{

    private String timeSaleFinishTime;
    private String timeSaleTitle;

    public TimeSaleDealViewHolder(View parent) {
        super(parent, parent.getContext().getString(R.string.menu_time_sale), false);
    }

    /**
     * A null data object changes nothing. A null item list updates the title but keeps the items
     * bound before. The ArrayList copy gives the base class its own list, apart from the one data
     * holds.
     */
    public void bind(ShoppingHomeDataList data){
        if(data != null){
            timeSaleFinishTime = data.getTimeSaleFinishTime();
            timeSaleTitle = data.getTimeSaleTitle();
            saleTime.setText(timeSaleTitle);
            if(data.getTimeSaleData() != null) {
                ArrayList<SytadorSearchAPIResult> list = new ArrayList<>(data.getTimeSaleData());
                bindData(list);
            }
        }
    }

    @Override
    public void bindData(ArrayList<SytadorSearchAPIResult> dealsDataList) {
        super.bindData(dealsDataList);
    }

    @Override
    public void onTitleClick() {
        Intent timeSaleIntent =new Intent(getContext(), TimeSaleActivity.class);
        getContext().startActivity(timeSaleIntent);
    }

    @Override
    public void onItemClick(String itemNum) {
        Intent nextIntent = new Intent(getContext(), TimeSaleActivity.class);
        nextIntent.putExtra(TimeSaleActivity.SELECTED_NO_KEY, itemNum);
        getContext().startActivity(nextIntent);
    }
}
