/*
 * Shows one e-ticket order: its title, price, quantity, validity dates, image, an optional request
 * message and a list of barcode rows. The order number arrives as an int argument, is kept as a
 * string in mContrNo and is sent in a GetETicketInfo request through OpenAPICacheManager, keyed by
 * that number. The manager's listener can deliver a cached result and then a fresh one; each
 * non-null result fills the views through setInfoView and sets a new list adapter. If the update
 * is cancelled and no cached result arrived, an offline stub or a no-item text replaces the list.
 */
package net.sytador.shopping.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gmkt.inc.android.common.network.download.image.GMKT_ImageDownloader;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.bitmap.ImageSaveDiskManager;

import java.util.HashMap;

import net.sytador.shopping.common.adapter.VoucherDetailListAdapter;
import net.sytador.shopping.common.data.SytadorMobileETicketInfo;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;
import net.sytador.shopping.util.manager.OnOpenApiCacheEventListener;
import net.sytador.shopping.util.manager.OpenAPICacheManager;

public class VoucherDetailFragment extends Fragment {
	
	private View mRootView;
	private TextView mNoItemText;
	private TextView mTitleText;
	private TextView mPriceText;
	private TextView mOrderNoText;
	private TextView mQtyText;
	private TextView mDateText;
	private ImageView mImage;
	private Button backButton;
	private ListView mBarcodeListView;
	private String mContrNo;
	private Context mContext;
	private LinearLayout loadingLayout ;
	private View footer;
	
	/**
	 * The number is stored under "contrNo" and read back in onActivityCreated. A fragment built
	 * without this factory has no arguments, so getArguments returns null and that read throws.
	 */
	public static VoucherDetailFragment newInstance(int contrNo) {
		VoucherDetailFragment vf = new VoucherDetailFragment();
		Bundle args = new Bundle();
		args.putInt("contrNo", contrNo);
		vf.setArguments(args);

		return vf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.voucher_detail, null, false);

		loadingLayout = (LinearLayout) v.findViewById(R.id.loading_layout);
		mRootView = v;
		
		backButton = (Button) v.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick(v);
            }
        });
		return v;
	}
	private void onBackButtonClick(View sender) {
		getActivity().onBackPressed();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// init runs before the request because the listener callbacks write into the views it
		// finds.
		init();
		
		int contrNo = this.getArguments().getInt("contrNo");
		mContrNo = String.valueOf(contrNo);
		requestAPIForETicketDetailInfo(contrNo);
	}

	private void init() {
		mBarcodeListView = (ListView) mRootView.findViewById(R.id.voucher_barcode_list);
		mNoItemText = (TextView) mRootView.findViewById(R.id.voucher_no_item_text);
		// The header is added here, before any adapter is set in the listener. The footer is only
		// inflated here and is added later by setInfoView when there is a request message.
		View header = getActivity().getLayoutInflater().inflate(R.layout.voucher_detail_header, null, false);
		footer = getActivity().getLayoutInflater().inflate(R.layout.voucher_detail_footer,null,false);
		mBarcodeListView.addHeaderView(header);
		
		mOrderNoText =(TextView) mRootView.findViewById(R.id.v_detail_orderno_text);
		mTitleText =(TextView) mRootView.findViewById(R.id.v_detail_title_text);
		mPriceText =(TextView) mRootView.findViewById(R.id.v_detail_price_text);
		
		mQtyText =(TextView) mRootView.findViewById(R.id.v_detail_count_text);
		mDateText =(TextView) mRootView.findViewById(R.id.v_detail_date_text);
		mImage = (ImageView) mRootView.findViewById(R.id.v_detail_image);
		
	}

	private void requestAPIForETicketDetailInfo(int contrNo) {
		String methodName = "GetETicketInfo";
		
		String authKey = ResourceUtils.getLoginKeyValue(mContext);
		
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("key", "YOUR_API_KEY");
		hmActionParam.put("auth_key", authKey);
		hmActionParam.put("contr_no", Integer.toString(contrNo));
		
		String openApiURL = "https://" + ResourceUtils.getCurrentOpenApiURL(mContext) + 
				"/gmkt.inc.front.OpenApiService/MobileAPIService.api";

		GMKT_Log.d("request GetETicketInfo : " + openApiURL);
		// The contract number string is passed as the cache key. Results come back through
		// mOpenAPIEventListener.
		OpenAPICacheManager.INSTANCE.requestForXML(mContext, openApiURL, methodName, hmActionParam, "POST",
				SytadorMobileETicketInfo.class, Integer.toString(contrNo), mOpenAPIEventListener);
	}

	private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
		
		// Holds the object from onLoadedCache and stays null if no cached data was delivered.
		// onUpdateCancel uses it to decide whether an empty state is needed.
		SytadorMobileETicketInfo cacheInfo;
		@Override
		public void onUpdateStart() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		@Override
		public void onLoadedCache(int cacheResoneCode, Object resultDataObj) {
			cacheInfo = (SytadorMobileETicketInfo) resultDataObj;
			if(cacheInfo != null) {
				setInfoView(cacheInfo);
				mBarcodeListView.setAdapter(new VoucherDetailListAdapter(getActivity(), R.layout.voucher_detail_row, mContrNo, cacheInfo.getDetailInfo(), getFragmentManager()));
			}
			
			loadingLayout.setVisibility(View.GONE);
		}
		@Override
		public void onUpdateSuccess(Object resultDataObj) {
			SytadorMobileETicketInfo info = (SytadorMobileETicketInfo)resultDataObj;
			if(info!=null) {
				setInfoView(info);
				mBarcodeListView.setAdapter(new VoucherDetailListAdapter(getActivity(), R.layout.voucher_detail_row, mContrNo, info.getDetailInfo(), getFragmentManager()));
			}
			
			loadingLayout.setVisibility(View.GONE);
		}
		@Override
		public void onUpdateFailed(GMKT_HTTPResponseMessage responseMessage) {
			GMKT_Log.d(responseMessage.toString());
			loadingLayout.setVisibility(View.GONE);
		}
		@Override
		public void onUpdateCancel() {
			// Offline with no cache, the no_wifi_error stub is inflated and the list hidden.
			// Online with no cache, the no-item text is shown instead. With cached data, the
			// cached view is kept.
			if(Utils.getNetworkState(mContext).equals("None")) {
				if(cacheInfo==null) {
					ViewStub noinfo = (ViewStub) mRootView.findViewById(R.id.no_wifi_error);
					noinfo.inflate();
					mBarcodeListView.setVisibility(View.GONE);
				}
			} else {
				if(cacheInfo==null) 
					setNoItemView();
			}
		}
	};
	private void setInfoView(SytadorMobileETicketInfo info) {
		// This reverses setNoItemView, so the list becomes visible again when data arrives.
		if(mNoItemText.getVisibility() != View.GONE ) {
			mNoItemText.setVisibility(View.GONE);
			mBarcodeListView.setVisibility(View.VISIBLE);
		}
		
		mOrderNoText.setText(mContext.getResources().getString(R.string.voucher_order_no)+" "+info.getContrNo());
		mTitleText.setText(info.getGdNm());
		// The price string is parsed as a double, so a non-numeric price throws
		// NumberFormatException.
		mPriceText.setText(Utils.getCurrencyPrice(mContext, Double.parseDouble(info.getPrice())));
		mQtyText.setText("("+mContext.getResources().getString(R.string.voucher_qty)+" "+ info.getQty() +")");
		
		// Only the first 11 characters of each date string are kept. A shorter string throws
		// StringIndexOutOfBoundsException.
		String date = info.getExpireStartDate().substring(0, 11) +" ~ "+ info.getExpireEndDate().substring(0, 11);
		mDateText.setText(date);
		
		// The image is looked up in the disk store under mContrNo first. When it is not there, it
		// is downloaded into mImage with the loading drawable shown meanwhile.
		Bitmap image = ImageSaveDiskManager.INSTANCE.loadImage(mContext, mContrNo, info.getGdImageUrl());
		if(image==null) {
			GMKT_ImageDownloader.download(info.getGdImageUrl(), mImage, R.drawable.loading_400);
		} else
			mImage.setImageBitmap(image);
		
		if(!TextUtils.isEmpty(info.getRequestMsg())) {
			mBarcodeListView.addFooterView(footer);
			TextView mRequestText =(TextView) mRootView.findViewById(R.id.v_detail_request_text);
			mRequestText.setText(info.getRequestMsg());
		}
	}
	
	private void setNoItemView() {
		mNoItemText.setVisibility(View.VISIBLE);
		mBarcodeListView.setVisibility(View.GONE);
	}

	public String getContrNo() {
		return mContrNo;
	}

	public void setContrNo(String mContrNo) {
		this.mContrNo = mContrNo;
	}
	
}
