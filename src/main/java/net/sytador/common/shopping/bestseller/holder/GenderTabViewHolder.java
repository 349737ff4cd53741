/*
 * View holder that shows a GenderSelectView and binds the selected gender into it. The factory
 * builds an anonymous subclass whose onTabSelected forwards each tab change to the given listener.
 * A null listener simply drops the event.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.content.Context;
import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GenderSelectView;

public class GenderTabViewHolder extends MainBaseRecyclerViewAdapter<GenderSelectView.Type> {
    private GenderSelectView mItemView;

    /**
     * Creating holders only through this factory makes sure itemView is always a GenderSelectView,
     * so the cast in the constructor holds.
     */
    public static GenderTabViewHolder getHolder(Context context, final OnTabChangeListener listener) {
        return new GenderTabViewHolder(new GenderSelectView(context) {
            @Override
            public void onTabSelected(Type type) {
                if (listener != null) {
                    listener.onChange(type);
                }
            }
        });
    }

    private GenderTabViewHolder(View itemView) {
        super(itemView);
        mItemView = (GenderSelectView) itemView;
    }

    @Override
    public void bindData(GenderSelectView.Type data) {
        mItemView.setCurrentGender(data);
    }

    public interface OnTabChangeListener {
        void onChange(GenderSelectView.Type type);
    }
}
