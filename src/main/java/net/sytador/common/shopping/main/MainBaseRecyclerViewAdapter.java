/*
 * Serves as the base row holder for the main shopping RecyclerView lists, giving subclasses image
 * loading, activity launching, gender checks and small view helpers. Each launch method routes a
 * URI through UriChecker: shopping talk pages open ShoppingTalkActivity, and other URIs go to one
 * of the AppUtils web launchers. The Context always comes from the row's itemView. mCurrentGender
 * is read once at construction and refreshed only by isGenderChanged. Subclasses supply their
 * binding by overriding one of the empty bindData methods.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * ITEM is only the type handed to bindData. The holder stores no data of its own beyond the row
 * view and the gender it last saw.
 */
public abstract class MainBaseRecyclerViewAdapter<ITEM> extends RecyclerView.ViewHolder {

    /**
     * One loader per holder, taken from the application when the holder is created.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * The last login gender this holder has seen. isGenderChanged compares against it and updates
     * it.
     */
    protected String mCurrentGender = "";

    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);

        // Read at construction, so a later isGenderChanged reports only a change made after this
        // row was created.
        mCurrentGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
    }

    //region:::: Image Loader
    protected void displayImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions) {
        imageLoader.displayImage(url, imageView, displayImageOptions);
    }

    /**
     * Unlike the other overloads, this one hands the row's context to the loader together with the
     * useProgress flag.
     */
    protected void displayImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions, boolean useProgress) {
        imageLoader.displayImage(getContext(), url, imageView, displayImageOptions, useProgress);
    }

    protected void displayImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions, ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageView, displayImageOptions, listener);
    }
    //endregion:::: Image Loader

    //region:::: StartActivity
    protected void startWebActivity(String uri) {
        startWebActivity(getContext(), uri);
    }

    /**
     * Talk pages always open with the row's own context, even when another context is passed in.
     * Only the non-talk path uses the given context, and it starts a new-task web activity.
     */
    public void startWebActivity(Context context, String uri) {
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(context, uri);
        }
    }

    /**
     * Routes the same way as the two-argument version, but non-talk URIs go through the url-check
     * launcher together with the referral value.
     */
    protected void startWebActivity(Context context, String uri, String referralValue) {
        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(context, uri, referralValue);
        }
    }

    /**
     * Nations are checked in the order SG, US, QB, and the first match sets the banner number.
     * With no match bannerNo stays null and the URI passes through unchanged.
     */
    protected void startGoodsPageFromQoobo(Context context, String uri) {
        String bannerNo = null;
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            bannerNo = "1824039";
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            bannerNo = "192335";
        }  else if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            bannerNo = "190786";
        }

        // For example, with SG as the target nation the URI gets the parameter banner_no=1824039
        // before launch.
        if (!TextUtils.isEmpty(bannerNo)) {
            UriHelper uriHelper = new UriHelper(uri);
            uriHelper.addParameter("banner_no", bannerNo, true);
            uri = uriHelper.getUri().toString();
        }

        // Always opens the web activity directly, without the talk-page check the startWebActivity
        // overloads make.
        startShoppingWebActivity(context, uri);
    }

    /**
     * When isNewTask is true, the stored tracking data is reset to empty values before routing.
     * The URI is then handled like the two-argument startWebActivity, using the row's context.
     */
    public void startWebActivity(String uri, boolean isNewTask) {
        if (isNewTask) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        }

        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(getContext(), uri);
        }
    }

    public void startWebActivity(String uri, String referralValue, boolean isNewTask) {
        if (isNewTask) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
        }

        if (new UriChecker(uri).isShoppingTalkPage()) {
            startShoppingTalkActivity(uri);
        } else {
            startShoppingWebActivity(getContext(), uri, referralValue);
        }
    }

    /**
     * Each of these home launchers first stores its own fixed tracking code together with the
     * referral value. Time sale and group buy then use the new-task launcher, while daily deal
     * uses startActivityWithUrl.
     */
    protected void startHomeTimeSaleFragWebActivity(String uri, String referralValue) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2250", referralValue);
        AppUtils.startNewTaskActivityWithUrl(getContext(), uri);
    }

    protected void startHomeDailyDealFragWebActivity(String uri, String referralValue) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2300", referralValue);
        AppUtils.startActivityWithUrl(getContext(), uri);
    }

    protected void startHomeGroupBuyFragWebActivity(String uri, String referralValue) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2358", referralValue);
        AppUtils.startNewTaskActivityWithUrl(getContext(), uri);
    }


    public void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The keyword is both saved in preferences and passed as the "keyword" extra to the search
     * screen.
     */
    protected void startSearchKeywordActivity(String keyword) {
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
        Intent i = new Intent(getContext(), SearchTotalActivity.class);
        i.putExtra("keyword", keyword);
        getContext().startActivity(i);
    }

    /**
     * The target activity receives the URI under the "URI" extra key.
     */
    protected void startShoppingTalkActivity(String uri) {
        Intent intent = new Intent(getContext(), ShoppingTalkActivity.class);
        intent.putExtra("URI", uri);
        getContext().startActivity(intent);
    }

    public void startShoppingWebActivity(Context context, String uri) {
        AppUtils.startNewTaskActivityWithUrl(context, uri);
    }

    protected void startShoppingWebActivity(Context context, String uri, String referralValue) {
        AppUtils.startUrlCheckActivityWithUrl(context, uri, referralValue);
    }
    //endregion:::: StartActivity

    //region:::: common
    protected View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Reads the stored gender again and, if it differs, adopts it and returns true. A second call
     * with no change in between returns false. Example: mCurrentGender "M" and stored "F" gives
     * true, and the next call gives false.
     */
    protected boolean isGenderChanged() {
        String newGender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        if (!newGender.equals(mCurrentGender)) {
            mCurrentGender = newGender;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks against the stored value only and leaves mCurrentGender unchanged.
     */
    protected boolean isGenderEqual(String gender) {
        return PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue().equals(gender);
    }

    /**
     * Queried from the default display on every call, so the result reflects the current display
     * metrics.
     */
    protected int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void itemViewShow() {
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void itemViewGone() {
        if (itemView != null) {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates without attaching to viewGroup, and tags the view with viewType so the caller can
     * read the type back from the view.
     */
    private View getInflatedView(int resource, ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(resource, viewGroup, false);
        view.setTag(viewType);
        return view;
    }

    /**
     * Input that cannot be parsed, including null, yields "0". Otherwise the number is formatted
     * with the default locale's grouping, e.g. "1234567" becomes "1,234,567" where commas group
     * digits.
     */
    protected String getDisplaycount(String count) {
        int a = 0;
        try {
            a = Integer.parseInt(count);
        } catch (Exception e) {
        }

        return String.format("%,d", a);
    }
    //endregion:::: common

    public void bindData(ITEM item) {
    }

    /**
     * Both bindData forms do nothing here; a subclass overrides the one its row needs.
     */
    public void bindData(ITEM item, String category) {
    }
}
