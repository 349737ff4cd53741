/*
 * Wraps a QstorePlusView whose contents view serves as the list row. newInstance builds the view,
 * tags that contents view with viewType and wraps it. bindData passes the item list straight to
 * the view's setContents.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.views.search.QstorePlusView;

public class QstorePlusHolder extends RecyclerView.ViewHolder {
    private QstorePlusView qstorePlusView;

    public static QstorePlusHolder newInstance(ViewGroup parent, int viewType) {
        QstorePlusView qstorePlusView = new QstorePlusView(parent.getContext());
        View view = qstorePlusView.getContentsView();
        view.setTag(viewType);
        return new QstorePlusHolder(qstorePlusView);
    }

    private QstorePlusHolder(QstorePlusView shopPlusView) {
        super(shopPlusView.getContentsView());
        qstorePlusView = shopPlusView;
    }

    public void bindData(List<QstorePlusDataList.QstorePlusItem> list) {
        qstorePlusView.setContents(list);
    }

}
