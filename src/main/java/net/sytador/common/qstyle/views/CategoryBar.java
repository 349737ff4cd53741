/*
 * A row of five category tabs that reports the tapped category and highlights it. Each tab carries
 * a numeric string tag, 0 for all and 1 to 4 for the rest, kept in a list whose index matches the
 * tag. A tap records the category, restyles the tabs and calls the ItemClickListener; selectButton
 * restyles only, while selectButtonWithData also notifies the listener.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;

public class CategoryBar extends LinearLayout implements View.OnClickListener {

    /**
     * Index equals the tab's tag: position 0 holds the all tab, positions 1 to 4 hold tab1 to
     * tab4.
     */
    private ArrayList<Button> mTabButtonList = new ArrayList<Button>();

    private ItemClickListener mClickListener;

    /**
     * Starts at 0, the all tab's tag, and changes only on a user tap, not through selectButton or
     * selectButtonWithData.
     */
    private String mCurrentCategory = "0";

    public void setItemClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    public interface ItemClickListener {
        public void onClick(String tabName);
    }

    public CategoryBar(Context context) {
        super(context);
        init();
    }

    public CategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_category_bar, this, true);

        Button tab1 = (Button) findViewById(R.id.all_list_btn1);
        Button tab2 = (Button) findViewById(R.id.all_list_btn2);
        Button tab3 = (Button) findViewById(R.id.all_list_btn3);
        Button tab4 = (Button) findViewById(R.id.all_list_btn4);
        Button tabAll = (Button) findViewById(R.id.all_btn);

        tab1.setTag("1");
        tab2.setTag("2");
        tab3.setTag("3");
        tab4.setTag("4");
        tabAll.setTag("0");

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tabAll.setOnClickListener(this);

        mTabButtonList.add(tabAll);
        mTabButtonList.add(tab1);
        mTabButtonList.add(tab2);
        mTabButtonList.add(tab3);
        mTabButtonList.add(tab4);

    }

    @Override
    public void onClick(View v) {

        // The tag set in init is the category id passed on to the listener.
        String category = (String) v.getTag();
        //現在のカテゴリー状態をセットする。
        mCurrentCategory = category;
        setButtonState(category);

        if( mClickListener != null ) {
            mClickListener.onClick(category);
        }
    }

    private void setButtonState(String category) {
        // The loop walks indexes 1 to 4 only; e.g. category 3 gives index 3 the selected drawable,
        // highlight color and bold text, while 1, 2 and 4 get the normal drawable, a gray color
        // and normal text. category must parse as an int, or parseInt throws.
        for( int i = 1; i < mTabButtonList.size(); i++ ) {
            if( Integer.parseInt(category) == i ) {
                mTabButtonList.get(i).setBackgroundResource(R.drawable.qstyle_tab_cate_s);
                mTabButtonList.get(i).setTextColor(getContext().getResources().getColor(R.color.qstyle_all_list_tab_highlight));
                mTabButtonList.get(i).setTypeface(null, Typeface.BOLD);
            } else {
                mTabButtonList.get(i).setBackgroundResource(R.drawable.qstyle_tab_cate_n);
                mTabButtonList.get(i).setTextColor(Color.parseColor("#525255"));
                if( i > 0 )
                    mTabButtonList.get(i).setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    public void selectButtonWithData(String category) {
        setButtonState(category);

        if( mClickListener != null ) {
            mClickListener.onClick(category);
        }
    }

    public void selectButton(String category) {
        setButtonState(category);
    }

    public String getCurrentCategory() {
        return mCurrentCategory;
    }

}
