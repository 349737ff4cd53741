/*
 * Wraps a KeywordHistoryView built in code, with no inflated layout, as a list holder. bindData
 * passes the keyword list to that view; its cast relies on newInstance having created that view
 * type.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.views.search.KeywordHistoryView;

public class HistoryHolder extends ViewHolder {

    public static HistoryHolder newInstance(ViewGroup parent, int viewType) {
        KeywordHistoryView view = new KeywordHistoryView(parent.getContext());
        view.setTag(viewType);
        return new HistoryHolder(view);
    }

    private HistoryHolder(View itemView) {
        super(itemView);
    }

    public void bindData(List<String> list) {
        ((KeywordHistoryView) itemView).setKeywordHistory(list);
    }
}
