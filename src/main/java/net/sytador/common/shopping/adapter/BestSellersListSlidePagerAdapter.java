/*
 * Binds best-seller goods into QplayBestSellerView cells that this adapter creates itself; each
 * cell gets bestValueSize when it is built. For every bound row, getView passes initCell the
 * selected goods number, or an empty string once another row owns the selection, plus the position
 * and the data. The first row whose goods number matches is stored in selectedPosition, and
 * setSelectedGdNo resets it.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.shopping.views.QplayBestSellerView;

public class BestSellersListSlidePagerAdapter extends ArrayBaseAdapter<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    ImageLoader imageLoader;

    String selectedGdNo;
    int selectedPosition;
    /**
     * Read only when a new cell is built, so it must be set before the first getView; recycled
     * cells keep the value they were built with.
     */
    int bestValueSize;

    public BestSellersListSlidePagerAdapter(Context context, ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> mObjects, String gdNo) {
        super(context, mObjects);

        imageLoader = CommApplication.getUniversalImageLoader();
        selectedGdNo = gdNo;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }

    public void setSelectedGdNo(String gdNo) {
        selectedGdNo = gdNo;
        // Clearing the claim lets the next matching row bound take the highlight.
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayBestSellerView cellView;
        // The cell is its own tag, so recycling just casts the tag back.
        if (convertView == null) {
            cellView = new QplayBestSellerView(getContext(), bestValueSize);
            convertView = cellView;

            convertView.setTag(cellView);
        } else {
            cellView = (QplayBestSellerView) convertView.getTag();
        }

        ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData currentData = getItem(position);
        // When the data is null, a recycled cell keeps whatever it last showed.
        if (currentData != null) {
            // The first row bound whose goods number matches selectedGdNo claims the selection.
            // After that, every other row gets an empty gdNo so it is not highlighted.
            if (selectedPosition != -1 && selectedPosition != position) {
                cellView.initCell("", position, currentData);
            } else {
                cellView.initCell(selectedGdNo, position, currentData);
                // Guards against a null selectedGdNo, which initCell still receives as the
                // selected value.
                if (selectedGdNo != null && selectedGdNo.equals(currentData.getGdNo())) {
                    selectedPosition = position;
                }
            }
        }

        return convertView;
    }
}
