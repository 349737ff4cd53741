/*
 * Feeds best-seller goods to a slide pager as QplayBestSellerView cells, each built in code and
 * reused through its own tag. The selected cell is latched in selectedPosition on the first
 * position whose goods number equals selectedGdNo. Each bound cell gets a click listener that
 * builds the goods page URL and hands it to goGoodsInfo.
 */
package net.sytador.common.qstyle.adapter.bestseller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.qstyle.views.QplayBestSellerView;

public class BestSellersListSlidePagerAdapter extends ArrayBaseAdapter<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    ImageLoader imageLoader;
    int selectedPosition;
    String selectedGdNo;
    int bestValueSize;

    public BestSellersListSlidePagerAdapter(Context context,
                                              ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> mObjects, String selectedGdNo) {

        super(context, mObjects);
        imageLoader = ImageLoader.getInstance();
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestValueSize) {
        this.bestValueSize = bestValueSize;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QplayBestSellerView cellView;

        // The best-value count is passed only when a cell is created, so setBestValueSize has to
        // be called before the first getView. Recycled cells keep the count they were built with.
        if (convertView == null) {
            cellView = new QplayBestSellerView(getContext(), bestValueSize);

            convertView = cellView;
            convertView.setTag(cellView);
        } else {
            cellView = (QplayBestSellerView) convertView.getTag();
        }

        final ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData currentData = getItem(position);

        if (currentData != null) {
            //선택된 position이 없고 상품번호가 일치하거나 현재 position이면 선택 상품으로 표시하고, 그 외에는 선택 없이 표시한다.
            if((selectedPosition == -1 && selectedGdNo != null && selectedGdNo.equals(currentData.getGdNo()))
                    || selectedPosition == position) {
                cellView.initCell(selectedGdNo, position, currentData);
                // The position whose goods number matches selectedGdNo is latched. Only that position receives selectedGdNo;
                // every other cell gets "" and so shows no selection.
                selectedPosition = position;
            }
            else {
                cellView.initCell("", position, currentData);
            }

            // The URL is built at click time from the site URL in the application info and this
            // cell's goods number.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });
        }

        return convertView;
    }

    /**
     * The body is empty, so a click does nothing unless this method is overridden.
     */
    public void goGoodsInfo(String openUrl){

    }
}
