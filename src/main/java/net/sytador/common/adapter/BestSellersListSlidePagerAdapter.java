/*
 * Binds best-seller results to QplayBestSellerView cells, which do the drawing. The adapter
 * computes where the global band starts, picks the single position that receives the selected
 * goods number, and opens the goods page on tap. bestValueSize and currentGroupNo reach a cell
 * only through its constructor. setOtherSize and setGroupCode must therefore run before the first
 * cells are created for their values to apply.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.QplayBestSellerView;

public class BestSellersListSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    private String currentGroupNo;
    private String selectedGdNo;
    private int selectedPosition;
    private int bestValueSize;
    private int globalSize;


    public BestSellersListSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, String selectedGdNo) {
        super(context, mObjects);
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    public void setOtherSize(int bestValueSize, int globalSize) {
        this.bestValueSize = bestValueSize;
        this.globalSize = globalSize;
    }

    public void setGroupCode(String groupNo) {
        currentGroupNo = groupNo;
    }

    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayBestSellerView cellView;
        // A reused cell keeps the bestValueSize and group number it was built with.
        if (convertView == null) {
            cellView = new QplayBestSellerView(getContext(), bestValueSize, currentGroupNo);
            convertView = cellView;
            convertView.setTag(cellView);
        } else {
            cellView = (QplayBestSellerView)convertView.getTag();
        }

        final SytadorSearchAPIResult currentData = getItem(position);
        if (currentData != null) {
            // globalPosition is the item count minus globalSize: 25 items with globalSize 5 give
            // 20. It is 0 when there is no global band.
            int globalPosition = 0;
            if (globalSize > 0) {
                globalPosition = getCount() - globalSize;//0번부터 시작이니 +1은 뺴야함..
            }
            // Only the first bound position whose goods number matches selectedGdNo, latched in
            // selectedPosition, receives selectedGdNo. Every other position is passed an empty
            // string, so it is drawn unselected.
            if ((selectedPosition == -1 && selectedGdNo != null && selectedGdNo.equals(currentData.getGdNo()))
                    || selectedPosition == position) {
                cellView.initCell(selectedGdNo, position, globalPosition, currentData);
                selectedPosition = position;
            } else {
                cellView.initCell("",position, globalPosition, currentData);
            }

            // Reattached on every bind so the tap opens the goods number of this position's data.
            // An empty goods number makes the tap do nothing.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                    String gdNo = currentData.getGdNo();

                    if(!TextUtils.isEmpty(gdNo)) {
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);
                        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", openUrl);
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(webIntent);
                    }
                }
            });
        }
        return convertView;
    }
}
