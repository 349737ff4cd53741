/*
 * Shows the signed-in user's vouchers (e-tickets) as a list split into dated sections, and opens a
 * detail screen when a row is tapped. onCreateView inflates the layout and wires the views.
 * onActivityCreated then stores the context and asks the shared OpenAPI cache manager for the
 * list. The manager answers through one listener, which can report cached data and server data
 * separately; both paths group entries by issue date into one header adapter. When server data
 * arrives, any cached voucher the server no longer lists has its cached detail and images deleted.
 */
package net.sytador.shopping.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.bitmap.ImageSaveDiskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.shopping.common.adapter.VoucherListAdapter;
import net.sytador.shopping.common.data.ArrayOfSytadorMobileETicketSimpleInfo;
import net.sytador.shopping.common.data.ArrayOfSytadorMobileETicketSimpleInfo.SytadorMobileETicketSimpleInfo;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.shopping.util.ResourceUtils;
import net.sytador.shopping.util.Utils;
import net.sytador.shopping.util.manager.OnOpenApiCacheEventListener;
import net.sytador.shopping.util.manager.OpenAPICacheManager;

/**
 * Lists vouchers for the current login, and reuses one header adapter and one click listener
 * across all data callbacks.
 */
public class VoucherFragment extends Fragment {

    /**
     * Kept so that init and the listener's offline-error branches can look up views after
     * inflation.
     */
    private View mRootView;
    /**
     * Set only in onActivityCreated, so the request and every listener callback rely on that
     * method having run first.
     */
    private Context mContext;

    private ListView mVoucherListView;
    private LinearLayout loadingLayout;
    private TextView mNoItemText;
    private Button backButton;

    /**
     * Takes no arguments and sets no bundle, because the list depends only on the stored login.
     */
    public static VoucherFragment newInstance() {
        VoucherFragment f = new VoucherFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.voucher_listview, container, false);
        mRootView = v;
        // init looks views up through mRootView, so the root must be stored before this call.
        init();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        // Runs after mContext is assigned, because the request reads the login key and API host
        // through it.
        requestAPIForVoucherList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBackButtonClick(View sender) {
        // Delegates to the activity, so the activity's own back handling decides what closes.
        getActivity().onBackPressed();
    }

    /**
     * Resolves the list, loading panel, empty-text and back button from the inflated root. Callers
     * must run it after mRootView is set.
     */
    private void init() {
        mVoucherListView = (ListView) mRootView.findViewById(R.id.voucher_list);
        loadingLayout = (LinearLayout) mRootView.findViewById(R.id.loading_layout);
        mNoItemText = (TextView) mRootView.findViewById(R.id.voucher_no_item_text);

        // back button
        backButton = (Button) mRootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick(v);
            }
        });
    }

    /**
     * Sends a POST for "GetMyETicketList" with the API key and the stored login key. It asks the
     * cache manager to parse the reply into ArrayOfSytadorMobileETicketSimpleInfo and to report to
     * mOpenAPIEventListener, passing the login's email along.
     */
    private void requestAPIForVoucherList() {
        // get voucher data
        String methodName = "GetMyETicketList";
        String authKey = ResourceUtils.getLoginKeyValue(mContext);
        HashMap<String, String> hmActionParam = new HashMap<String, String>();
        hmActionParam.put("key", "YOUR_API_KEY");
        hmActionParam.put("auth_key", authKey);

        // The host comes from the current settings; the service path is fixed.
        String openApiURL = "https://" + ResourceUtils.getCurrentOpenApiURL(mContext) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
        GMKT_Log.d("request GetMyETicketList : " + openApiURL);
        LoginInfoData loginInfo = ResourceUtils.getLoginInfoValue(mContext);
        OpenAPICacheManager.INSTANCE.requestForXML(getActivity(),
                                                openApiURL,
                                                methodName,
                                                hmActionParam,
                                                "POST",
                                                ArrayOfSytadorMobileETicketSimpleInfo.class,
                                                loginInfo.userEmail,
                                                mOpenAPIEventListener);
    }

    /**
     * cacheInfo is shared between callbacks: onUpdateSuccess compares it with the server list, and
     * onUpdateFailed uses it to decide whether an offline error is needed.
     */
    private OnOpenApiCacheEventListener mOpenAPIEventListener = new OnOpenApiCacheEventListener() {
        ArrayOfSytadorMobileETicketSimpleInfo cacheInfo;

        @Override
        public void onUpdateStart() {
            loadingLayout.setVisibility(View.VISIBLE);
            // Clears old sections so that refilling does not show duplicate headers.
            mVoucherListAdapter.clear();
        }

        @Override
        public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
            // The cast relies on the manager returning the class named in the request.
            cacheInfo = (ArrayOfSytadorMobileETicketSimpleInfo) resultDataObj;

            if (cacheInfo.getETickList() != null) {
                GMKT_Log.i("onLoadedCache : " + cacheInfo.getETickList().size());
                if (mNoItemText.getVisibility() != View.GONE) {
                    mNoItemText.setVisibility(View.GONE);
                    mVoucherListView.setVisibility(View.VISIBLE);
                }
                // Consecutive entries whose issue dates share the first ten characters go into one
                // section. For three entries dated A, A, B, the first two become section A and the
                // third becomes section B. A date that appears again after another date starts a
                // new section. Each issue date must be at least ten characters long, or substring
                // throws.
                ArrayList<SytadorMobileETicketSimpleInfo> tempList = new ArrayList<SytadorMobileETicketSimpleInfo>();
                String date = "";
                for (SytadorMobileETicketSimpleInfo simpleInfo : cacheInfo.getETickList()) {
                    // date starts empty, so the first entry always opens a group. The isEmpty
                    // check keeps that first switch from adding an empty section.
                    if (!date.equals(simpleInfo.getIssueDate().substring(0, 10))) {
                        if (!tempList.isEmpty()) {
                            // Copies the group because tempList is cleared and reused for the next
                            // date.
                            ArrayList<SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<SytadorMobileETicketSimpleInfo>();
                            tempList2.addAll(tempList);
                            mVoucherListAdapter.addSection(date, new VoucherListAdapter(mContext, R.layout.voucher_list_row, tempList2));
                            tempList.clear();
                        }
                        date = simpleInfo.getIssueDate().substring(0, 10);
                    }
                    tempList.add(simpleInfo);
                }
                if (!tempList.isEmpty()) {
                    // The last group is passed without copying because tempList is not reused
                    // after this.
                    mVoucherListAdapter.addSection(date, new VoucherListAdapter(mContext, R.layout.voucher_list_row, tempList));
                }
                mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                // The adapter is attached only after every section has been added.
                mVoucherListView.setAdapter(mVoucherListAdapter);
            }

            // 에러표시
            else if (Utils.getNetworkState(mContext).equals("None")) {
                // Reached only when the cache holds no list and the network state reads "None";
                // with a network, the empty-list text is shown instead.
                ViewStub viewStub = (ViewStub) mRootView.findViewById(R.id.no_wifi_error);
                viewStub.inflate();

                mVoucherListView.setVisibility(View.GONE);
            } else {
                mNoItemText.setVisibility(View.VISIBLE);
                mVoucherListView.setVisibility(View.GONE);
            }
            // Hidden on every branch, whether or not data was found.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateSuccess(Object resultDataObj) {
            ArrayOfSytadorMobileETicketSimpleInfo serverInfo = (ArrayOfSytadorMobileETicketSimpleInfo) resultDataObj;
            if (serverInfo.getETickList() != null) {
                GMKT_Log.i("onLoadedCache  onUpdateSuccess : " + serverInfo.getETickList().size());
                // Pruning needs a loaded cached list. Without one, nothing is compared.
                if (cacheInfo != null && cacheInfo.getETickList() != null) {
                    compareCachenServer(cacheInfo.getETickList(), serverInfo.getETickList());
                }

                if (mNoItemText.getVisibility() != View.GONE) {
                    mNoItemText.setVisibility(View.GONE);
                    mVoucherListView.setVisibility(View.VISIBLE);
                }

                // Uses the same date grouping as the cache path, this time over the server list.
                ArrayList<SytadorMobileETicketSimpleInfo> tempList = new ArrayList<SytadorMobileETicketSimpleInfo>();
                String date = "";
                for (SytadorMobileETicketSimpleInfo simpleInfo : serverInfo.getETickList()) {
                    if (!date.equals(simpleInfo.getIssueDate().substring(0, 10))) {
                        if (!tempList.isEmpty()) {
                            ArrayList<SytadorMobileETicketSimpleInfo> tempList2 = new ArrayList<SytadorMobileETicketSimpleInfo>();
                            tempList2.addAll(tempList);
                            mVoucherListAdapter.addSection(date, new VoucherListAdapter(mContext, R.layout.voucher_list_row, tempList2));
                            tempList.clear();
                        }
                        date = simpleInfo.getIssueDate().substring(0, 10);
                    }
                    tempList.add(simpleInfo);
                }
                if (!tempList.isEmpty()) {
                    mVoucherListAdapter.addSection(date, new VoucherListAdapter(mContext, R.layout.voucher_list_row, tempList));
                }
                mVoucherListView.setOnItemClickListener(mVoucherItemClickListener);
                mVoucherListView.setAdapter(mVoucherListAdapter);
            } else {
                mNoItemText.setVisibility(View.VISIBLE);
                mVoucherListView.setVisibility(View.GONE);
            }

            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateFailed(GMKT_HTTPResponseMessage responseMessage) {
            GMKT_Log.d(responseMessage.toString());
            // 에러표시
            if (Utils.getNetworkState(mContext).equals("None") && cacheInfo == null) {
                ViewStub viewStub = (ViewStub) mRootView.findViewById(R.id.no_wifi_error);
                viewStub.inflate();

                mVoucherListView.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUpdateCancel() {

        }
    };

    /**
     * Adds date captions between the per-day VoucherListAdapter sections.
     */
    AListViewWithHeaderAdapter mVoucherListAdapter = new AListViewWithHeaderAdapter() {
        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            // A recycled header arrives as convertView and is reused; otherwise a new one is
            // inflated.
            TextView header = (TextView) convertView;
            if (header == null) {
                header = (TextView) getActivity().getLayoutInflater().inflate(R.layout.voucher_header_line_row, null);
            }
            header.setText(caption);
            return header;
        }
    };

    AdapterView.OnItemClickListener mVoucherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item at this position is cast to a voucher entry.
            SytadorMobileETicketSimpleInfo data = (SytadorMobileETicketSimpleInfo) ((Adapter) parent.getAdapter()).getItem(position);
            GMKT_Log.d("Voucher Detail contrNo : " + data.getContrNo());
            // Integer.parseInt throws NumberFormatException if contrNo is not a decimal int.
            moveToVoucherDetailPage(Integer.parseInt(data.getContrNo()));
        }
    };

    /**
     * Checks each cached voucher against the server list by contrNo equality, which is a nested
     * linear scan. When no server entry matches, it deletes that voucher's "GetETicketInfo" cache
     * entry and image folder. For example, cache {1,2,3} and server {1,3} delete only 2's data.
     * Neither list is modified, and the index moves forward once per pass.
     */
    private void compareCachenServer(
            List<SytadorMobileETicketSimpleInfo> cacheList,
            List<SytadorMobileETicketSimpleInfo> serverList) {
        int cache = 0;
        while (cache < cacheList.size()) {
            boolean isInCache = false;
            for (int server = 0; server < serverList.size(); ++server) {
                if (cacheList.get(cache).getContrNo()
                        .equals(serverList.get(server).getContrNo())) {
                    ++cache;
                    isInCache = true;
                    break;
                }
            }
            if (isInCache == false) {
                OpenAPICacheManager.INSTANCE.deleteCacheDisk(mContext, "GetETicketInfo", cacheList.get(cache).getContrNo());
                ImageSaveDiskManager.INSTANCE.deleteCacheDiskFolder(mContext, cacheList.get(cache).getContrNo());
                GMKT_Log.d("compareCachenServer /" + cacheList.get(cache).getContrNo() + "/"
                        + cache);
                ++cache;
            }
        }
    }

    private void moveToVoucherDetailPage(int contrNo) {
        // The parsed contract number is the only value handed to the detail screen.
        Fragment fragment = VoucherDetailFragment.newInstance(contrNo);
        pushFragment(fragment, "VoucherDetailFrament", true);
    }

    /**
     * Replaces the content of qbox_main_fragment_layout and records the change on the back stack
     * under fragmentID, so Back returns to this list. The four animations cover enter and exit
     * going forward, then enter and exit on pop. The hosting activity must contain that container
     * id.
     */
    void pushFragment(Fragment fragment, String fragmentID, boolean moveAnimation) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if(moveAnimation) {
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        }
        ft.replace(R.id.qbox_main_fragment_layout, fragment);
        ft.addToBackStack(fragmentID);
        ft.commit();
    }
}
