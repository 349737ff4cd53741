/*
 * Displays the empty-search message in one of two forms. One fills the search word into the
 * total_no_result string, and the other shows a fixed category message. Both factories inflate the
 * same layout and tag it with the view type. The text is set once in the constructor, and there is
 * no bind step afterwards.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;

public class NoResultHolder extends ViewHolder {
    private TextView textView;

    public static NoResultHolder newInstance(ViewGroup parent, int viewType, String searchWord) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_no_result, parent, false);
        convertView.setTag(viewType);

        return new NoResultHolder(convertView, searchWord);
    }

    public static NoResultHolder newInstance(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_no_result, parent, false);
        convertView.setTag(viewType);

        return new NoResultHolder(convertView);
    }

    private NoResultHolder(View itemView, String searchWord) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.search_no_result_text);
        // The search word fills the format placeholder in the localized string, so the message
        // follows the string resource's wording and order.
        this.textView.setText(String.format(itemView.getContext().getResources().getString(R.string.total_no_result), searchWord));
    }

    private NoResultHolder(View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.search_no_result_text);
        this.textView.setText(itemView.getContext().getResources().getString(R.string.no_result_category_image_classification));
    }
}
