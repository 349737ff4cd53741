/*
 * A LinearLayout that inflates its own label and count text views, so that the delivery holder can
 * set a label resource and a numeric count on it.
 */
package net.sytador.common.adapter.qbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxDeliveryItemView extends LinearLayout {
    public TextView mTextView;
    public TextView mCountTextView;

    public QboxDeliveryItemView(Context context) {
        super(context);
        init();
    }

    public QboxDeliveryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With attachToRoot set to true, this view becomes the parent of the inflated children, so
        // the findViewById calls below find them. Both constructors call init, so instances built
        // from XML and from code end up the same.
        LayoutInflater.from(getContext()).inflate(R.layout.item_qbox_delivery, this, true);
        mTextView = (TextView) findViewById(R.id.delivery_text);
        mCountTextView = (TextView) findViewById(R.id.count_text);
    }

    public void setTextView(int stringId) {
        mTextView.setText(stringId);
    }

    public void setCountText(int cnt) {
        // Concatenating with an empty string turns the number into text. Passing the int straight
        // to setText would treat it as a string resource id, so a count of 3 would be looked up as
        // a resource.
        mCountTextView.setText("" + cnt);
    }
}
