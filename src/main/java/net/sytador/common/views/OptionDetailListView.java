/*
 * Shows a list of option values under a fixed header row that prompts the user to select. The view
 * keeps its touch gestures from an enclosing scrolling parent and sets its own height from the
 * adapter's item count. Callers must pass an OptionDetailAdapter to setAdapter before calling
 * resetListView, because both it and the sizing code read the stored adapter. The header's style
 * is switched between a tinted "selected" look with a check icon and a plain white look, and the
 * tint depends on the application type resolved from the package name.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.AppUtils;

public class OptionDetailListView extends ListView {
    private OptionDetailAdapter mAdapter;
    /**
     * Row height in pixels. It is computed while fields are set, after the super constructor and
     * before init(), and is used both for the header row and for the height calculation.
     */
    private final int LIST_ROW_HEIGHT = AppUtils.dipToPx(getContext(), 40);
    private TextView mHeaderView;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    public OptionDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    @SuppressWarnings("deprecation")
    private void init() {
        // DOWN stops the parent from intercepting the gesture so this list can scroll inside it,
        // and UP releases that hold again. The event is passed to this view's own handler only
        // while the view is shown, and it is always reported as consumed.
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }

                if (OptionDetailListView.this.isShown()) {
                    v.onTouchEvent(event);
                }

                return true;
            }
        });

        setListHeaderView();
        setDivider(null);
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            setSelector(new PaintDrawable(0x3399CCFF));
        } else {
            setSelector(new PaintDrawable(getContext().getResources().getColor(R.color.qstyle_option_alpha)));
        }

        // These are LinearLayout params, which setListViewSize casts back to. The height stays at
        // 400 px until an adapter is set.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 400);
        setLayoutParams(lp);
        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer);
    }

    private void setListHeaderView() {
        mHeaderView = new TextView(getContext());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LIST_ROW_HEIGHT));
        mHeaderView.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(),5));
        mHeaderView.setText(R.string.option_please_select);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dipToPx(getContext(), 5);
        mHeaderView.setPadding(padding, padding, padding, padding);
        mHeaderView.setTextSize(13);
        setHeaderViewColor();
        addHeaderView(mHeaderView);
    }

    public TextView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type throws ClassCastException here. The height is fixed before the
        // list attaches the adapter.
        mAdapter = (OptionDetailAdapter) adapter;
        setListViewSize();
        super.setAdapter(mAdapter);
    }

    private void setListViewSize() {
        // Reset ListView Height
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        // The extra row is the header, and 4 px are added on top. For example, with a 40 px row
        // and 3 items the height is 40*4+4 = 164. With 5 or more items it is capped at six rows
        // (40*6+4 = 244), and the list scrolls.
        if (mAdapter.getCount() >= 5) {
            lp.height = LIST_ROW_HEIGHT * 6 + 4;
        } else {
            lp.height = LIST_ROW_HEIGHT * (mAdapter.getCount() + 1) + 4;
        }
        setLayoutParams(lp);
    }

    @Override
    public OptionDetailAdapter getAdapter() {
        return mAdapter;
    }

    public void resetListView() {
        // inventory 타입의 level 0 이거나 option 타입이면 List를 유지하고 선택 상태만 초기화
        if ((mAdapter.getDetailOptionType() == OptionView.DetailOptionType.inventory && mAdapter.getDataLevel() == 0) || mAdapter.getDetailOptionType() == OptionView.DetailOptionType.option) {
            // This keeps the items in place and clears only their flags. Calling
            // notifyDataSetChanged redraws the rows, and the header goes back to its check-icon
            // style.
            for (int d = 0; d < mAdapter.getCount(); d++) {
                mAdapter.getItem(d).setSelected(false);
            }
            mAdapter.notifyDataSetChanged();
            setSelectedHeaderView();
        } else {
            removeAllData();
        }
    }

    public void removeAllData() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        // These run even when there was nothing to clear. With no items left, the height falls to
        // the header row plus 4 px.
        setSelectedHeaderView();
        setListViewSize();
    }

    public void setSelectedHeaderView() {
        setHeaderViewColor();
        int padding = AppUtils.dipToPx(getContext(), 5);
        mHeaderView.setCompoundDrawablePadding(padding);
        mHeaderView.setPadding(padding, padding, padding, padding);
    }

    /**
     * A white background, no icon and wider horizontal padding (20 dp left, 15 dp right) mark the
     * header as not selected. setSelectedHeaderView undoes this.
     */
    public void setUnSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.WHITE);
        mHeaderView.setPadding(AppUtils.dipToPx(getContext(), 20), AppUtils.dipToPx(getContext(), 5), AppUtils.dipToPx(getContext(), 15), AppUtils.dipToPx(getContext(), 5));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setHeaderViewColor() {
        if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
            mHeaderView.setBackgroundColor(Color.parseColor("#3399ccff"));
            mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
        } else {
            mHeaderView.setBackgroundColor(getResources().getColor(R.color.qstyle_option_alpha));
            mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qstyle_op_select_option_select_check, 0, 0, 0);
        }
    }
}
