/*
 * Lists the signed-in user's e-ticket vouchers through VoucherListAdapter, over a list the view
 * owns. onResumeView refills that list from the server and notifies the adapter. A row tap parses
 * that row's contract number and passes it to the listener. Nothing is fetched at construction;
 * the caller must call onResumeView.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketSimpleInfo;
import net.sytador.common.qstyle.adapter.VoucherListAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * The signed-in user's e-ticket vouchers, one row each, loaded from GetMyETicketList each time the
 * screen comes back. A tap hands the voucher's contract number to the item click listener.
 */
public class CommVoucherListView extends ListView {

    public interface OnVoucherItemClickListener {
        /**
         * Gets the contract number as an int parsed from the voucher's string value.
         */
        void onItemClick(int contrNo);
    }

    private static final String METHOD_NAME = "GetMyETicketList";

    /**
     * Shared with the adapter and only cleared and refilled in place.
     */
    private final ArrayList<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> mVoucherList = new ArrayList<>();
    private VoucherListAdapter mAdapter;
    private OnVoucherItemClickListener mVoucherItemClickListener;

    public CommVoucherListView(Context context) {
        super(context);
        init();
    }

    public CommVoucherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAdapter = new VoucherListAdapter(getContext(), R.layout.voucher_list_row, mVoucherList);
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so the click position is the adapter position.
                ETicketSimpleInfo.SytadorMobileETicketSimpleInfo item = mAdapter.getItem(position);
                // Taps on a row with no item, or made while no listener is set, are ignored.
                if (item == null || mVoucherItemClickListener == null) {
                    return;
                }
                try {
                    // "12345" becomes 12345; an empty, non-numeric or out-of-range value throws
                    // and is only logged.
                    mVoucherItemClickListener.onItemClick(Integer.parseInt(item.getContrNo()));
                } catch (NumberFormatException e) {
                    // A voucher without a readable contract number has no detail to open.
                    e.printStackTrace();
                }
            }
        });
    }

    public void setVoucherItemClickListener(OnVoucherItemClickListener listener) {
        mVoucherItemClickListener = listener;
    }

    public void setSelectionFromTop() {
        setSelectionFromTop(0, 0);
    }

    /**
     * Loads the list again. Signed out, the list stays empty.
     */
    public void onResumeView() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        if (authKey == null || authKey.length() == 0) {
            // Signed out, the rows are emptied at once, and no request is sent.
            mVoucherList.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }
        CommJsonObject jsonData = new CommJsonObject();
        jsonData.insert("auth_key", authKey);
        // Only auth_key is sent; the server picks the vouchers from the login.
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(ETicketSimpleInfo.class,
                VolleyRequestHelper.getOpenAPIFullUrl(METHOD_NAME), jsonData,
                new GsonResponseListener<ETicketSimpleInfo>(getContext()) {
                    @Override
                    public void onResult(ETicketSimpleInfo response) {
                        // The response replaces the whole list; a null response or null list
                        // leaves it empty.
                        mVoucherList.clear();
                        if (response != null && response.getETickList() != null) {
                            mVoucherList.addAll(response.getETickList());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // On a network error the current rows stay as they are.
                        error.printStackTrace();
                    }
                });
        // Tagged with this view so its requests can be cancelled by tag.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
