/*
 * Builds a row 44 dp high holding three 36 dp square image buttons aligned to the end. On bind it
 * marks the button of the current list type selected and gives every button a listener. The chosen
 * type is kept in mListType, which all listeners share, so tapping the type already chosen does
 * nothing.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;

/**
 * Single-row section above the goods: the one-column, two-column and card list buttons. A tap on
 * another type hands it to the screen, which must be a Searches, through initByListMode.
 */
public class TotalSortType implements TotalContents {

    /**
     * TYPES must keep the same length and order as ICONS. Index i pairs a list type with its
     * button image and with the layout's i-th child.
     */
    private static final Searches.ListType[] TYPES = {
            Searches.ListType.oneList, Searches.ListType.twoList, Searches.ListType.qPlayList};
    private static final int[] ICONS = {
            R.drawable.list_right_one_btn_selector, R.drawable.list_right_two_btn_selector, R.drawable.list_right_slide_btn_selector};

    private Context mContext;
    private Searches.ListType mListType;

    public TotalSortType(Context context, Searches.ListType listType) {
        mContext = context;
        mListType = listType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f)));
        int size = AppUtils.dipToPx(mContext, 36f);
        // Children are added in TYPES order, and onBindViewHolder relies on this when it reads
        // getChildAt(i).
        for (int i = 0; i < TYPES.length; i++) {
            ImageButton button = new ImageButton(mContext);
            button.setImageResource(ICONS[i]);
            button.setBackgroundColor(Color.TRANSPARENT);
            layout.addView(button, new LinearLayout.LayoutParams(size, size));
        }
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ViewGroup layout = (ViewGroup) viewHolder.itemView;
        for (int i = 0; i < TYPES.length; i++) {
            final Searches.ListType type = TYPES[i];
            View button = layout.getChildAt(i);
            // Because TYPES holds three distinct values, exactly one button is selected when
            // mListType is one of them; any other value leaves none selected.
            button.setSelected(type == mListType);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListType is updated before the screen is called. The selected marks are set
                    // only in onBindViewHolder, so they change at the next bind.
                    if (type != mListType) {
                        mListType = type;
                        ((Searches) mContext).initByListMode(type);
                    }
                }
            });
        }
    }
}
