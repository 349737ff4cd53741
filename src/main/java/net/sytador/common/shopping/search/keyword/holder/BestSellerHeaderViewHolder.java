/*
 * Shows a clickable title row above a best-seller list: the title is a format string filled with
 * the app's name, and tapping it opens BestSellerActivity. All setup happens in the constructor,
 * so the holder needs no bound data.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.BestSellerActivity;

public class BestSellerHeaderViewHolder extends ViewHolder {

    public static BestSellerHeaderViewHolder newInstance(ViewGroup parent, int position) {
        // Passing false leaves adding the view to the parent to the caller, while the parent still
        // supplies the layout parameters for the inflated root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bestseller_header, parent, false);
        v.setTag(position);
        return new BestSellerHeaderViewHolder(v);
    }

    private BestSellerHeaderViewHolder(View itemView) {
        super(itemView);

        TextView titleText = (TextView) itemView.findViewById(R.id.no_result_list_title);
        titleText.setText(String.format(itemView.getContext().getResources().getString(R.string.shopping_best), itemView.getContext().getResources().getString(R.string.app_name)));

        titleText.setOnClickListener(v -> {
            Intent intent = new Intent(itemView.getContext(), BestSellerActivity.class);
            itemView.getContext().startActivity(intent);
        });
    }
}
