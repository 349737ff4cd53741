/*
 * An ImageView that shows the today-viewed button image and registers itself as its own click
 * listener. It also declares PageMoveListener, the callback through which TodaysPopupView passes a
 * page URL to open.
 */
package net.sytador.common.shopping.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.R;

public class TodaysViewButton extends ImageView implements View.OnClickListener {
    public interface PageMoveListener{
        public void GoNext(String url);
    }

    public TodaysViewButton(Context context) {
        super(context);
        init();
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.shopping_todays_view_today_btn_normal);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnPageMoveListener(PageMoveListener listener){

    }
}
