/*
 * Adapts deal goods into QplayTodaysView cells. A cell is created, with the adapter's title, only
 * when the list has no row to recycle, and is reused otherwise. Each non-null item is handed to
 * the cell's initCell to bind.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.shopping.views.QplayTodaysView;

public class TodaysDealsQplayArrayAdapter extends ArrayBaseAdapter<GoodsSytadorSearchAPIResult> {

    String title;

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<GoodsSytadorSearchAPIResult> mObjects, String title) {
        super(context, mObjects);

        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QplayTodaysView cellView;

        // The cell view serves as both the row and its own tag, so recycled rows cast the tag
        // straight back to the cell.
        if (convertView == null) {
            cellView = new QplayTodaysView(getContext(), R.layout.comm_item_todays_sale_qplay, title);
            convertView = cellView;
            convertView.setTag(cellView);
        } else {
            cellView = (QplayTodaysView) convertView.getTag();
        }

        GoodsSytadorSearchAPIResult currentData = getItem(position);

        // A null item skips binding, so a recycled cell keeps showing its previous data.
        if (currentData != null) {
            cellView.initCell(currentData);
        }

        return convertView;
    }

}
