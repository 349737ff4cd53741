/*
 * Abstract dialog that lists shipping nations in a RecyclerView and passes the row the user picks
 * to a subclass through onSelected. The constructor sets up the window, finds the views and wires
 * the close and select buttons. Callers then fill the list with bind, which chooses between
 * ship-to and ship-from data for the single adapter and sets the matching title.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SearchFilterShippingAdapter;
import net.sytador.common.jsonentity.CategorySearchResult;

public abstract class SearchShippingDialog extends Dialog {

    /**
     * Picks which adapter binding and which title bind uses; it is a separate type from the
     * adapter's own ShippingType.
     */
    public enum ShippingType { SHIP_TO, SHIP_FROM }

    private RecyclerView recyclerView;
    private ImageView closeBtn;
    private TextView title;
    private Button selectBtn;

    private SearchFilterShippingAdapter adapter;
    private SearchFilterData.SearchFilterInfo searchInfo;

    public SearchShippingDialog(Context context) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.dialog_search_shipping_filter);
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.dialog_shipping_recycler_view);
        closeBtn = findViewById(R.id.dialog_shipping_close);
        title = findViewById(R.id.dialog_shipping_title);
        selectBtn = findViewById(R.id.dialog_shipping_select);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // One adapter instance serves both modes; bind swaps its data instead of replacing the
        // adapter.
        adapter = new SearchFilterShippingAdapter(context, SearchFilterShippingAdapter.ShippingType.SHIP_FROM_TO);
        recyclerView.setAdapter(adapter);

        closeBtn.setOnClickListener(view -> {
            dismiss();
        });

        // If the adapter has no selected row, a tap does nothing; this listener never dismisses
        // the dialog itself.
        selectBtn.setOnClickListener(view -> {
            CategorySearchResult categorySearchResult = adapter.getSelectedShippingItem();
            if (categorySearchResult != null) {
                onSelected(categorySearchResult);
            }
        });
    }

    /**
     * A null shippingType leaves the data and title as they were and only scrolls.
     */
    public void bind(ShippingType shippingType, List<CategorySearchResult> list, String shipTo) {

        if (shippingType == ShippingType.SHIP_TO) {
            adapter.bindData(list, shipTo);
            title.setText(R.string.shipping_to);
        } else if (shippingType == ShippingType.SHIP_FROM) {
            adapter.bindDataFrom(list, shipTo);
            title.setText(R.string.filter_shipping_from);
        }
        // Brings the adapter's selected row into view after the new data is bound.
        recyclerView.scrollToPosition(adapter.getSelectedPosition());
    }

    public void setSearchInfo(SearchFilterData data) {
        this.searchInfo = data.getSearchInfo();
    }

    @Override
    public void show() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        super.show();
    }

    public abstract void onSelected(CategorySearchResult categorySearchResult);
}
