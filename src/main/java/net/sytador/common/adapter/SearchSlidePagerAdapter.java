/*
 * List adapter that shows one search result per row through a reusable search cell view. It opens
 * the goods page when a row is tapped and pads the last row when the total is not a multiple of
 * 30.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QplaySearchView;

public class SearchSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    int resourceId;
    /**
     * Colour passed to each new cell view together with the layout resource.
     */
    int gdCountColor;

    public SearchSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, int resourceId, int gdCountColor) {
        super(context, mObjects);
        this.resourceId = resourceId;
        this.gdCountColor = gdCountColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplaySearchView cellView;

        // New cells store themselves as their own tag, so recycled rows get the same cell back
        // with getTag.
        if(convertView == null) {
            cellView = new QplaySearchView(getContext(), resourceId, gdCountColor);
            convertView = cellView;
            convertView.setTag(cellView);
        } else {
            cellView = (QplaySearchView)convertView.getTag();
        }

        final SytadorSearchAPIResult currentData = getItem(position);
        if (currentData != null) {
            cellView.initCell(position, currentData, "", "", null, null);
            // The listener is replaced on each bind, so a recycled cell opens the goods number of
            // the row it now shows.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://"+ AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });
            // Integer.parseInt here yields 30. The last row gets 50 dp of bottom padding only when
            // the count is not a multiple of 30: 45 results pads row 44, while 60 results pads
            // nothing. Every other row is reset to zero, so recycled cells drop the padding.
            if (getCount() % Integer.parseInt("30") > 0 && position == getCount() - 1) {
                cellView.setPadding(0, 0, 0, AppUtils.dipToPx(getContext(), 50));
            } else {
                cellView.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    /**
     * Does nothing in this class; a subclass that overrides it receives the built goods URL on
     * each tap.
     */
    public void goGoodsInfo(String openUrl) {

    }
}
