/*
 * Displays one keyword search result in a programmatically built QplaySearchView. bindData fills
 * the cell in a CN/HK form or a general form, depending on the stored service nation, and makes
 * the whole row open the item's link URL.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.QplaySearchView;

public class QplayHolder extends ViewHolder {

    private SearchListener mListener;

    /**
     * The view is built in code from the qplay item layout and the red theme color; its tag
     * carries viewType.
     */
    public static QplayHolder newInstance(ViewGroup parent, int viewType, SearchListener mListener) {
        View view = new QplaySearchView(parent.getContext(), R.layout.search_item_qplay, R.color.shopping_theme_color_red);
        view.setTag(viewType);
        return new QplayHolder(view, mListener);
    }

    private QplayHolder(View itemView, SearchListener mListener) {
        super(itemView);

        this.mListener = mListener;
    }

    public void bindData(int index, SytadorSearchAPIResult item, String totalCount, String searchWord, String selKeywordStatusLookup) {
        QplaySearchView qplaySearch = (QplaySearchView) itemView;

        // A null item returns before the cell is filled or a click listener is set.
        if (item == null) {
            return;
        }

        ServiceNationType nationType = DefaultDataManager.getInstance(itemView.getContext()).getServiceNationType(itemView.getContext());
        // CN and HK cells take no search word or keyword-status argument; every other nation gets
        // both.
        if (nationType == ServiceNationType.CN || nationType == ServiceNationType.HK) {
            qplaySearch.initCellCnHk(index, item, totalCount, mListener);
        } else {
            qplaySearch.initCell(index, item, totalCount, searchWord, mListener, selKeywordStatusLookup);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startUrl = item.getLinkUrl();
                startWebActivity(startUrl);
            }
        });
    }
}
