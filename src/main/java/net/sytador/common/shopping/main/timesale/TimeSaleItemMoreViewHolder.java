/*
 * Load-more button holder whose click shows the loading icon, makes the button unclickable so one
 * tap starts one load, and passes the holder's view type to moreItem, which each subclass
 * implements.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;

public abstract class TimeSaleItemMoreViewHolder extends ItemMoreViewHolder {
    public TimeSaleItemMoreViewHolder(View convertView) {
        super(convertView);

        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingIconView();
                mMoreBtn.setClickable(false);
                moreItem(viewType);
            }
        });
    }

    public abstract void moreItem(int viewType);
}
