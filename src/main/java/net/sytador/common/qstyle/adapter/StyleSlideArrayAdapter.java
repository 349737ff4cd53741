/*
 * Lists goods as QplayStyleView cells built in code. getView reuses a cell, calls initCell with
 * either selectedGdNo or an empty string plus the item, and makes a click build a goods page URL
 * that goes to startActivity, which is empty here for subclasses to override. selectedPosition
 * starts at -1 and is set once a bound item matches selectedGdNo; setSelectedGdNo does not reset
 * it.
 */
package net.sytador.common.qstyle.adapter;

import net.sytador.common.adapter.ArrayBaseAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.qstyle.views.QplayStyleView;

public class StyleSlideArrayAdapter extends ArrayBaseAdapter<QstyleHomeDataList.QstyleHomeGoodsResult> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    String selectedGdNo;
    /**
     * -1 until an item matching selectedGdNo has been bound.
     */
    int selectedPosition;

    public StyleSlideArrayAdapter(Context context, ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> mObjects, String selectedGdNo) {
        super(context, mObjects);
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    /**
     * selectedPosition stays as it is, so after a latch, positions other than the latched one
     * still receive an empty string.
     */
    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QplayStyleView cellView;
        if (convertView == null) {
            cellView = new QplayStyleView(getContext());
            convertView = cellView;
            // The tag is the cell itself, so a reused view is its own holder.
            convertView.setTag(cellView);

        } else {
            cellView = (QplayStyleView) convertView.getTag();
        }

        final QstyleHomeDataList.QstyleHomeGoodsResult currentData = getItem(position);

        if (currentData != null) {
            // The first position bound whose goods number matches selectedGdNo latches it. From then on only
            // that position receives selectedGdNo; every other position gets an empty string.
            if (selectedPosition != -1 && selectedPosition != position) {
                cellView.initCell("", currentData);
            } else {
                cellView.initCell(selectedGdNo, currentData);
                // The null check lets selectedGdNo be null without a latch ever forming.
                if (selectedGdNo != null && selectedGdNo.equals(currentData.getGdNo())) {
                    selectedPosition = position;
                }
            }

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site URL is read at click time; the goods number comes from the item
                    // captured when the view was bound.
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());
                    startActivity(openUrl);
                }
            });
        }
        return convertView;
    }

    public void startActivity(String openUrl) {
    }

}
