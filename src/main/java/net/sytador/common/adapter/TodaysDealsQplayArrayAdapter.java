/*
 * Feeds today's-deals results to QplayTodaysView cells, which do their own binding. getView
 * creates a cell only when convertView is missing, passing the section title and header view,
 * stores the cell as its own tag and reads it back on reuse; each bind hands initCell the row, its
 * position and the total count.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplayTodaysView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsQplayArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    private TodaySaleHeaderView mHeaderView;
    String title;

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> data, String title, TodaySaleHeaderView mHeaderView) {
        super(context, data);
        this.title = title;
        this.mHeaderView = mHeaderView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayTodaysView qplayTodaysView;
        if (convertView == null) {
            qplayTodaysView = new QplayTodaysView(getContext(), R.layout.comm_item_todays_sale_qplay, title, mHeaderView);
            convertView = qplayTodaysView;



            convertView.setTag(convertView);
        } else {
            qplayTodaysView = (QplayTodaysView) convertView.getTag();
        }

        SytadorSearchAPIResult rowData = getItem(position);
        // A null row returns the cell without binding it.
        if (rowData == null) return convertView;

        qplayTodaysView.initCell(rowData , position , getCount());
        return convertView;
    }

}
