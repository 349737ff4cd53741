/*
 * Shows the individual vouchers of one e-ticket purchase, one row per detail entry, with a display
 * code, use status, barcode image and underlined voucher URL. The contract number given at
 * construction keys the disk lookup of saved barcode images. Tapping the URL pushes a
 * CommonNewWebViewFragment into the main fragment container through the supplied FragmentManager,
 * with slide animations and a back-stack entry. getStatus derives each row's status from two Y/N
 * fields, and the last row gets a different background from the others.
 */
package net.sytador.shopping.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.util.bitmap.ImageSaveDiskManager;

import java.util.List;

import net.sytador.shopping.common.R;
import net.sytador.shopping.common.data.SytadorMobileETicketInfo;
import net.sytador.shopping.common.webview.CommonNewWebViewFragment;

public class VoucherDetailListAdapter extends ArrayAdapter<SytadorMobileETicketInfo.SytadorMobileETicketDetailInfo>{

    int resId;
    private String mContrNo;
    private FragmentManager fragmentManager;

    /**
     * Row status codes that getStatus returns and getView compares against.
     */
    private final int BEFOREUSE = 0;
    private final int USED = 1;
    private final int EXPIRED = 2;
    
    public VoucherDetailListAdapter(Context context, int textViewResourceId, String contrNo, List<SytadorMobileETicketInfo.SytadorMobileETicketDetailInfo> objects, FragmentManager fragmentManager) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
        this.fragmentManager = fragmentManager;
        mContrNo = contrNo;
    }

    public Context getContext() {
        return super.getContext();
    }

    public int getCount() {
        return super.getCount();
    }

    public SytadorMobileETicketInfo.SytadorMobileETicketDetailInfo getItem(int position) {
        return super.getItem(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // A new row looks up its widgets once and keeps them in a ViewHolder tag; a recycled row
        // reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);
            
            viewHolder.disPlayCodeText = (TextView)convertView.findViewById(R.id.v_detail_code_text);
            viewHolder.statusText = (TextView)convertView.findViewById(R.id.v_detail_status_text);
            viewHolder.barCodeImage = (ImageView)convertView.findViewById(R.id.v_detail_barcode_image);
            viewHolder.barCodeUrlText = (TextView)convertView.findViewById(R.id.v_detail_barcode_url_text);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.disPlayCodeText.setText(getItem(position).getDisplayCouponNo());
        
//        유효기간 만료일때 사용여부 UI 처리
        if(getStatus(getItem(position).getUseStat(), getItem(position).getUsableYn()) == BEFOREUSE){
            // INVISIBLE hides the label for an unused voucher but keeps its space, so the row
            // layout does not shift.
            viewHolder.statusText.setVisibility(View.INVISIBLE);
        }else if(getStatus(getItem(position).getUseStat(), getItem(position).getUsableYn()) == USED){
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(getContext().getResources().getString(R.string.voucher_used));
        }else if(getStatus(getItem(position).getUseStat(), getItem(position).getUsableYn()) == EXPIRED){
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(getContext().getResources().getString(R.string.voucher_expired));
        }
        
        
        //barcode image from disk, otherwise downloaded
        Bitmap bmimg = ImageSaveDiskManager.INSTANCE.loadImage(getContext(), mContrNo, getItem(position).getBarcodeUrl());
        // A saved barcode for this contract and URL is shown directly; otherwise the image is
        // downloaded, with 0 as the placeholder resource.
        if(bmimg == null)
            GMKT_ImageDownloader.download(getItem(position).getBarcodeUrl(),viewHolder.barCodeImage, 0);
        else
            viewHolder.barCodeImage.setImageBitmap(bmimg);

//        url
        viewHolder.barCodeUrlText.setText("");
        // The text was cleared just above so a recycled row does not keep the previous voucher's
        // URL, and the span underlines the whole URL.
        SpannableStringBuilder sp = new SpannableStringBuilder(getItem(position).getVoucherUrl());
        sp.setSpan(new UnderlineSpan(), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.barCodeUrlText.append(sp);
        viewHolder.barCodeUrlText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goVoucherInfo(getItem(position).getVoucherUrl());
            }
        });
        
//      background image
        if( position == getCount()-1){
            
            // Only the last row gets voucher_bg3 and every other row gets voucher_bg2; with 3
            // vouchers, only position 2 uses voucher_bg3.
            convertView.setBackgroundResource(R.drawable.voucher_bg3);
        } else{
            convertView.setBackgroundResource(R.drawable.voucher_bg2);
            
        }
        
        return convertView;
    }
    
    
    /**
     * A use status of "Y" wins over usability, so a used voucher reads USED even when usable is
     * "N"; otherwise "N" means EXPIRED and any other value BEFOREUSE. A null useStatus throws
     * NullPointerException, as does a null usableYN when useStatus is not "Y".
     */
    private int getStatus(String useStatus, String usableYN){
        int status = 0;
        if(useStatus.equals("Y"))
            status = USED;
        else if(usableYN.equals("N"))
            status = EXPIRED;
        else
            status = BEFOREUSE;
        
        return status;
    }
    
    private void goVoucherInfo(String openUrl) {
        loadNextPageWebURL(openUrl, true);
     }
    
    
    //////////////////////////////
    // Fragment
    //////////////////////////////
    void loadNextPageWebURL(String url, boolean isAnimation) {
        Fragment newFragment = CommonNewWebViewFragment.newInstance(url);

        // The tag joins a fixed prefix with the URL and names the back-stack entry; pushFragment
        // is always called with animation on.
        String fragmentTagName = "CommonNewWebViewFragment" + url;
        pushFragment(newFragment, fragmentTagName, true);
    }
    void pushFragment(Fragment newFragment, String tagFragment, boolean isAnimation) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isAnimation) {
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        }
        ft.replace(R.id.qbox_main_fragment_layout, newFragment);
        // Replacing the container's fragment and adding the transaction to the back stack lets the
        // back key restore the previous fragment.
        ft.addToBackStack(tagFragment);

        ft.commit();
    }
    
    class ViewHolder {
        public TextView disPlayCodeText;
        public TextView statusText;
        public ImageView barCodeImage;
        public TextView barCodeUrlText;
    }
}
