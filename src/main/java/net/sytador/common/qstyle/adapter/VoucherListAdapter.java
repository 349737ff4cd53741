/*
 * Shows e-ticket vouchers in a list. getView inflates a row and caches its views in a ViewHolder,
 * or reuses a cached row. It then loads the goods image and writes the cart number, title, a
 * usable/total quantity with the usable count colored and bold, a colored validity period, the
 * option info, and a divider. The image placeholder depends on the application type and is set
 * only when a row is first inflated.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketSimpleInfo;
import net.sytador.common.utils.CommApplicationUtils;

public class VoucherListAdapter extends ArrayAdapter<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> {

    /**
     * Row layout resource passed to the constructor and inflated in getView.
     */
    int resId;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public VoucherListAdapter(Context context, int textViewResourceId, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> objects) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.voucherCartNo = (TextView)convertView.findViewById(R.id.voucher_cart_no_text);
            viewHolder.voucherTitleText = (TextView)convertView.findViewById(R.id.voucher_ticket_title_text);
            viewHolder.voucherQtyText = (TextView)convertView.findViewById(R.id.voucher_qty_text);
            viewHolder.voucherExpireDateText = (TextView)convertView.findViewById(R.id.voucher_expire_date_text);
            viewHolder.voucherOptionText = (TextView)convertView.findViewById(R.id.voucher_option_text);
            viewHolder.voucherImage = (ImageView)convertView.findViewById(R.id.voucher_goods_image);
            viewHolder.voucherImageBg = (ImageView)convertView.findViewById(R.id.voucher_goods_image_bg);
            viewHolder.voucherDivider = (ImageView)convertView.findViewById(R.id.voucher_list_divider);

            // Done only for new rows; recycled rows keep the placeholder chosen when they were
            // inflated.
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()) == CommConstants.AppType.Qshopping) {
                viewHolder.voucherImageBg.setImageResource(R.drawable.shopping_loading_400);
            } else {
                viewHolder.voucherImageBg.setImageResource(R.drawable.qstyle_loading_bg);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = getItem(position);

        if (data!=null) {
            String imageURL = data.getGdImageUrl();
            // A null URL skips loading; an empty string is still passed to the loader.
            if (imageURL!=null) {
                imageLoader.displayImage(imageURL, viewHolder.voucherImage, CommApplication.getUniversalDisplayImageOptions());
            }
            viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no)+" "+data.getPackNo());
            viewHolder.voucherTitleText.setText(data.getGdNm());

            // Cleared first because the text below is built with append, and a recycled row still
            // holds the last item's text.
            viewHolder.voucherQtyText.setText("");
            viewHolder.voucherQtyText.append(getContext().getResources().getString(R.string.voucher_qty)+" ");
            String usableQty = data.getUsableQty();
            if (TextUtils.isEmpty(usableQty)) {
                // Missing usable quantity shows as 0. Example: usable "2" and quantity 5 give the
                // label, then a bold colored 2, then " / 5".
                usableQty = "0";
            }
            SpannableStringBuilder spCount = new SpannableStringBuilder(usableQty);

            // Both spans cover the whole usable count and none of the surrounding text.
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, usableQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, usableQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.voucherQtyText.append(spCount);
            viewHolder.voucherQtyText.append(" / " + data.getQty());

            String date = "";

            viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_period) + " : ");
            // An empty start date leaves only " ~ " and the expiry. Each date that is shown keeps
            // its first ten characters, so it must be at least ten characters long, and the expiry
            // date must be present.
            if(!TextUtils.isEmpty(data.getStartDate())) {
                date = data.getStartDate().substring(0, 10);
            }
            date += " ~ " + data.getExpireDate().substring(0, 10);

            SpannableStringBuilder spDate = new SpannableStringBuilder(date);
            spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.voucherExpireDateText.append(spDate);

            viewHolder.voucherOptionText.setText(data.getOptionInfo());

            // A divider follows every row but the last. With 3 rows, rows 0 and 1 show it and row
            // 2 hides it; a single row never shows one.
            if (getCount() > 1 && position < getCount() - 1) {
                viewHolder.voucherDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.voucherDivider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches a voucher row's views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        public TextView voucherCartNo;
        public TextView voucherTitleText;
        public TextView voucherQtyText;
        public TextView voucherExpireDateText;
        public TextView voucherOptionText;
        public ImageView voucherImage;
        public ImageView voucherImageBg;
        public ImageView voucherDivider;

    }
}
