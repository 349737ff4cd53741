/*
 * Shows a list of e-ticket purchases, one row per simple info entry, with the goods name, price,
 * quantity and cart number. Rows reuse their widgets through a ViewHolder stored as the view tag.
 * Every getView call sets each field again, so recycled rows show the current entry's data.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.ArrayOfSytadorMobileETicketSimpleInfo;
import net.sytador.shopping.util.Utils;

public class VoucherListAdapter extends ArrayAdapter<ArrayOfSytadorMobileETicketSimpleInfo.SytadorMobileETicketSimpleInfo>{

    int resId;
    
    public VoucherListAdapter(Context context, int textViewResourceId, List<ArrayOfSytadorMobileETicketSimpleInfo.SytadorMobileETicketSimpleInfo> objects) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
    }

    public Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        return super.getCount();
    }

    public ArrayOfSytadorMobileETicketSimpleInfo.SytadorMobileETicketSimpleInfo getItem(int position) {
        return super.getItem(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // A new row looks up its four text views once and stores them in the tag; a recycled row
        // reads the holder back instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);
            
            viewHolder.voucherTitleText = (TextView)convertView.findViewById(R.id.voucher_ticket_title_text);
            viewHolder.voucherPriceText = (TextView)convertView.findViewById(R.id.voucher_price_text);
            viewHolder.voucherQtyText = (TextView)convertView.findViewById(R.id.voucher_qty_text);
            viewHolder.voucherCartNumText = (TextView)convertView.findViewById(R.id.voucher_cart_number_text);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.voucherTitleText.setText(getItem(position).getGdNm());
        // The price arrives as a string and is parsed to a double before currency formatting; a
        // non-numeric price throws NumberFormatException and a null price throws
        // NullPointerException.
        viewHolder.voucherPriceText.setText(Utils.getCurrencyPrice(getContext(),Double.parseDouble(getItem(position).getPrice())));
        // The quantity and cart lines each put a localized label, a space, then the value, so a
        // quantity of 2 shows as the label followed by " 2".
        viewHolder.voucherQtyText.setText(getContext().getResources().getString(R.string.voucher_qty)+" "+getItem(position).getQty());
        String cartNumStr  = getContext().getResources().getString(R.string.voucher_cart_no)+" "+getItem(position).getPackNo();
        viewHolder.voucherCartNumText.setText(cartNumStr);
        return convertView;
    }
    
    
    class ViewHolder {
        public TextView voucherTitleText;
        public TextView voucherPriceText;
        public TextView voucherQtyText;
        public TextView voucherCartNumText;
    }
}
