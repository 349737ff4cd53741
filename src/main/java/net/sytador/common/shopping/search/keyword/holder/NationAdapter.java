/*
 * Builds the rows of the shipping-nation list. Each row is a new TextView as tall as
 * shippingNationText. A row is coloured as selected when its code matches that text view's tag,
 * and is labelled from NationHashMap, falling back to the item's own name.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;

class NationAdapter extends ArrayAdapter<CategorySearchResult> {
    private TextView shippingNationText;
    private NationHashMap nationHashMap;

    public NationAdapter(Context context, int resource, List<CategorySearchResult> objects, TextView shippingNationText) {
        super(context, resource, objects);
        this.shippingNationText = shippingNationText;
        nationHashMap = NationHashMap.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategorySearchResult item = getItem(position);

        // A fresh TextView is built on every call, and convertView is not reused.
        TextView view = new TextView(getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shippingNationText.getHeight()));

        if (item != null) {
            String code = item.getCategoryCode();
            // An empty code is read as "all", and so is an empty tag below. An item with no code
            // therefore shows as selected while the text view has no tag.
            if (TextUtils.isEmpty(code)) code = "all";

            String tag = (String) shippingNationText.getTag();
            if (TextUtils.isEmpty(tag)) tag = "all";
            // The match ignores case. The matching row gets the highlight colour, and every other
            // row gets the grey one.
            if (code.equalsIgnoreCase(tag)) {
                view.setTextColor(Color.parseColor("#ff595f"));
            } else {
                view.setTextColor(Color.parseColor("#9497a3"));
            }

            view.setGravity(Gravity.CENTER_VERTICAL);
            int padding = AppUtils.dipToPx(getContext(), 10);
            view.setPadding(padding, 0, 0, 0);

            String nationName = nationHashMap.get(code);
            // The code equal to the app's own nation_cd string is labelled with the side_domestic
            // string. Other codes use the map's name, or the item's category name when the map has
            // none.
            if (code.equalsIgnoreCase(getContext().getString(R.string.nation_cd))) {
                nationName = getContext().getString(R.string.side_domestic);
            } else if (TextUtils.isEmpty(nationName)) {
                nationName = item.getCategoryName();
            }
            view.setText(nationName);
        }
        // A null item yields an empty, unlabelled row at the same height.
        return view;
    }
}
