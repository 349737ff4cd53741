/*
 * Adapts search results to QplaySearchView cells for an AdapterView, creating each cell with the
 * given layout resource and goods count color. Each bound cell gets a click that builds a goods
 * page URL from the site URL and the goods number and hands it to goGoodsInfo.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QplaySearchView;

public class SearchSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    int gdCountColor;
    int resourceId;

    public SearchSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, int resourceId, int gdCountColor) {
        super(context, mObjects);
        this.resourceId = resourceId;
        this.gdCountColor = gdCountColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QplaySearchView cellView;
        if (convertView == null) {
            cellView = new QplaySearchView(getContext(), resourceId, gdCountColor);
            convertView = cellView;
            // The cell is its own tag, so a recycled convertView is cast back without a separate
            // holder.
            convertView.setTag(cellView);
        } else {
            cellView = (QplaySearchView) convertView.getTag();
        }

        final SytadorSearchAPIResult currentData = getItem(position);

        if (currentData != null) {
            // Empty strings and nulls are passed for the remaining initCell arguments.
            cellView.initCell(position, currentData, "", "", null, null);

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });

            // The last cell gets 50 dp of bottom padding when the count is not a multiple of 50,
            // e.g. 73 items pads position 72 while 100 items pads none; other cells are reset to 0
            // because views are recycled.
            if (getCount() % Integer.parseInt("50") > 0 && position == getCount() - 1) {
                cellView.setPadding(0, 0, 0, AppUtils.dipToPx(getContext(), 50.0f));
            } else {
                cellView.setPadding(0, 0, 0, 0);
            }
        }

        return convertView;
    }

    /**
     * The body is empty in this class, so a cell click does nothing unless a subclass overrides
     * this method.
     */
    public void goGoodsInfo(String webUrl) {
    }

}
