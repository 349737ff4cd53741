/*
 * Shows the home time sale block and keeps it up to date. The constructor calls init, which makes
 * a MainSessionView in repeat navigation mode and starts loadContents. ContentsManager finds the
 * contents file for the last login gender, and the listener applies a result only when its version
 * differs from contentsVersion. Applying a result parses the file and builds a
 * TimeSalePagerAdapter whose item taps open ShoppingWebActivity. loadContentsResume clears
 * contentsVersion to force the contents to be applied again, and actTimer starts or stops the
 * adapter's countdowns.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.adapter.TimeSalePagerAdapter;
import net.sytador.common.shopping.fragment.HomeContents;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * The time sale block of the home: the running time sale items with their countdowns, from the
 * contents file "Contents_TimeSale.json".
 */
public class HomeTimeSale implements HomeContents {
    private Context mContext;
    private MainSessionView mMainSession;

    /**
     * Holds the version of the contents last applied; it is set on each applied load and cleared
     * by loadContentsResume.
     */
    private String contentsVersion = "";

    public HomeTimeSale(Context con) {
        mContext = con;
        // init builds the view and starts the first load, so getContentsView returns a view right
        // after construction.
        init();
    }

    @Override
    public void init() {
        mMainSession = new MainSessionView(mContext);
        mMainSession.setNavigationType(GalleryNavigator.TYPE_REPEAT);

        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            // The gender of the last login selects which gender's contents file is used.
            String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

            ContentsManager.getInstance().getContentsDirPathWithGender(this,
                    "ContentsTodaysSaleMainGoodsList",
                    "Contents_TimeSale.json",
                    gender,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNewContents,
                                                         int listenerCallCount,
                                                         ContentsLoadData loadedData,
                                                         T parsingObject) {
                            // A version already shown is not applied again.
                            if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                                // The version is recorded before the path is checked, so a version
                                // that comes with an empty path is also taken as applied and is
                                // not retried until its version changes.
                                contentsVersion = loadedData.getContentsVersion();

                                String filePath = loadedData.getContentsPath();
                                if (!TextUtils.isEmpty(filePath)) {
                                    // The file is parsed under the key
                                    // ContentsTodaysSaleMainGoodsList, and each applied version
                                    // builds a new adapter for the session view.
                                    setTimeSaleContents(AppUtils.getParsingContents(mContext, SearchResultOfSytadorSearchAPIResult.class,
                                            filePath, "ContentsTodaysSaleMainGoodsList"));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while starting the load is only logged, and the block keeps whatever it
            // already shows.
            e.printStackTrace();
        }
    }

    /**
     * Time sale items end while the app is away, so on resume the contents are applied again even
     * when their version has not changed.
     */
    public void loadContentsResume() {
        // With the version cleared, whatever version loads next differs from it and is applied
        // again.
        contentsVersion = "";
        loadContents();
    }

    private void setTimeSaleContents(SearchResultOfSytadorSearchAPIResult parsingDataList) {
        // Item taps start ShoppingWebActivity from mContext, with the tapped URL in the "url"
        // extra.
        TimeSalePagerAdapter adapter = new TimeSalePagerAdapter(mContext, parsingDataList) {
            @Override
            public void clickItem(String url) {
                Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                mContext.startActivity(webIntent);
            }
        };
        mMainSession.initMainSessionView(R.string.menu_time_sale, "/gmkt.inc/Mobile/Deal/TimeSale.aspx", adapter, R.dimen.home_time_sale_total_size);
    }

    @Override
    public View getContentsView() {
        return mMainSession;
    }

    @Override
    public void refreshContentsIndex() {
        if (mMainSession.getVisibility() == View.VISIBLE) {
            mMainSession.refreshIndex();
        }
    }

    public void actTimer(boolean isActive) {
        // This does nothing until some contents have set a TimeSalePagerAdapter. When they have,
        // true starts its countdowns and false stops them.
        if (mMainSession != null && mMainSession.getAdapter() instanceof TimeSalePagerAdapter) {
            if (isActive) {
                ((TimeSalePagerAdapter) mMainSession.getAdapter()).startTimer();
            } else {
                ((TimeSalePagerAdapter) mMainSession.getAdapter()).stopTimer();
            }
        }
    }
}
