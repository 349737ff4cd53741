/*
 * Displays a section heading row. newInstance inflates the title layout, and bindData sets a fixed
 * dark gray colour, a 17 dp size and the text from a string resource id.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class TitleHolder extends ViewHolder {
    private TextView title;

    public static TitleHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_total_title, parent, false);
        view.setTag(viewType);
        return new TitleHolder(view);
    }

    private TitleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }

    public void bindData(int titleResId) {
        // Colour and size are set on every bind, which overrides whatever the layout declares for
        // them.
        title.setTextColor(Color.parseColor("#202020"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setText(titleResId);
    }
}
