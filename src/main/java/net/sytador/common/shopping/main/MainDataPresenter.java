/*
 * Loads the shopping home screen from two groups of sources and merges them into one shared
 * ShoppingHomeDataList. One group is JSON contents read through ContentsManager, the other is
 * network API calls. Each source is wrapped in an Observable that emits a single item and
 * completes, or emits an empty or null fallback after a timeout. Observable.zip waits for all
 * sources, then a combiner copies each non-null item into mMainContents by its type. Results reach
 * the subclass on the Android main thread through the abstract callbacks, always followed by
 * onLoadError. Working flags stop overlapping loads, and error flags collect failures reported
 * while a load runs.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.MiddleBannerDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetMamegoEventKeywordList;
import net.sytador.common.utils.network.api.GetShoppingAppMainItem;
import net.sytador.common.utils.network.api.GetShoppingAppTopMenu;
import net.sytador.common.utils.network.api.GetShoppingNewsShopLive;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class MainDataPresenter {
    private final String TAG = MainDataPresenter.class.getSimpleName();

    /**
     * Seconds each source may take before its timeout fallback is emitted. Sources run at the same
     * time under zip, so one load is bounded by about this long, not by the sum of all sources.
     */
    private int WORK_TIME_OUT_SECOND = 10;

    private Context mContext;
    /**
     * Accumulator shared by every load. requestContentsData or requestApiData create it lazily and
     * requestDataByRefresh replaces it. Contents results that arrive after their source timed out
     * also write into it directly.
     */
    private ShoppingHomeDataList mMainContents;
    /**
     * Each flag is set when a load of its group starts and cleared only in that zip subscriber's
     * onCompleted or onError. requestContentsData and requestDataByRefresh check both flags and
     * requestApiData checks only the API flag. requestNewsApiData reads the API flag but never
     * sets it.
     */
    private boolean isApiWorking = false;
    private boolean isContentsWorking = false;
    /**
     * Set by a source's onFail or catch block during a load and reset when the next load of that
     * group starts. Timeout fallbacks leave both flags unchanged.
     */
    private boolean isApiError = false;
    private boolean isContentsError = false;

    /**
     * These three update callbacks run only when a contents source delivers after its timeout
     * already emitted the fallback, once the late value has been stored in mMainContents.
     */
    public abstract void onMainContentsUpdate(MainIntegrationContentsData mainContents);

    public abstract void onMainBannerContentsUpdate(MainBannerDataList mainBannerList);

    public abstract void onMidBannerContentsUpdate(MiddleBannerDataList midBannerList);

    /**
     * Receives mMainContents after the zip in requestContentsData; onLoadError follows it.
     */
    public abstract void onContentsDataLoadComplete(ShoppingHomeDataList contentsData);

    /**
     * Receives the zip result of requestApiData, which is the mMainContents instance itself.
     */
    public abstract void onApiDataLoadComplete(ShoppingHomeDataList mainApiData);

    /**
     * Called by requestNewsApiData only when mMainContents exists and the news item is non-null;
     * needToMoveFocus is passed through unchanged.
     */
    public abstract void onApiNewsLoadComplete(ShoppingHomeDataList mainApiData, boolean needToMoveFocus);

    public abstract void onLoadCompleteTotalData(ShoppingHomeDataList contentsData);

    /**
     * Called after every completed load, not only on failure, so both flags may be false.
     */
    public abstract void onLoadError(boolean isApiError, boolean isContentsError);


    public MainDataPresenter(Context context) {
        mContext = context;
    }

    /**
     * Starts the contents load, then the API load. requestContentsData sets only the contents
     * flag, so requestApiData, which checks only the API flag, still proceeds, and both groups
     * fill the same mMainContents at once. If an API load is already running, neither starts. If
     * only a contents load is running, only the API load starts.
     */
    public void requestData() {
        requestContentsData();
        requestApiData();
    }

    /**
     * Reloads every source except the event-keyword call into a new ShoppingHomeDataList. It sets
     * both flags, so no other request method starts until it finishes.
     */
    public void requestDataByRefresh() {
        if ((isApiWorking) || (isContentsWorking)) {
            return;
        }
        isApiError = false;
        isContentsError = false;
        isApiWorking = true;
        isContentsWorking = true;

        // A fresh object means cached news and top-menu data from an earlier load are refetched.
        // requestApiData, by contrast, skips those calls when the data is present.
        mMainContents = new ShoppingHomeDataList();

        List<Observable<MainDatable>> list = new ArrayList<>();
        list.add(createMainContentsObservable());
        list.add(createMidBannerContentsObservable());
        list.add(createBannerContentsObservable());
        list.add(createMainItemApiObservable());
        list.add(createGetNewsShopLiveApiObservable());
        list.add(createTopMenuApiObservable());

        // zip emits once, when all six sources have produced their item. A source that fails or
        // times out still contributes an empty or null item, so one slow source delays the result
        // by up to WORK_TIME_OUT_SECOND but does not block it.
        Observable.zip(list, objects -> {
            for (Object mainDatable : objects) {
                if (mainDatable != null) {
                    if (mainDatable instanceof MainIntegrationContentsData) {
                        // The has-checks keep a value already in mMainContents instead of this zip
                        // item. A timed-out source's zip item is the empty fallback, while a late
                        // contents result may already have been stored in mMainContents before the
                        // last source emitted.
                        if (!mMainContents.hasMainIntegrationContents())
                            mMainContents.setMainIntegrationContents((MainIntegrationContentsData) mainDatable);
                    } else if (mainDatable instanceof MainItemDataList) {
                        // API items are written without a check, so the value from this load
                        // replaces any earlier one.
                        mMainContents.setMainDealContents((MainItemDataList) mainDatable);
                    } else if (mainDatable instanceof MainKeyCornersList) {
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) mainDatable);
                    } else if (mainDatable instanceof MiddleBannerDataList) {
                        if (!mMainContents.hasMidBannerDataList())
                            mMainContents.setMidBannerDataList((MiddleBannerDataList) mainDatable);
                    } else if (mainDatable instanceof MainBannerDataList) {
                        if (!mMainContents.hasMainBannerDataList())
                            mMainContents.setMainBannerDataList((MainBannerDataList) mainDatable);
                    } else if (mainDatable instanceof ShoppingNewsShopLiveData) {
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) mainDatable);
                    }
                }
            }
            return mMainContents;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShoppingHomeDataList>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        // The flags are cleared here, after onNext, so a request started from
                        // inside the onNext callbacks still sees them set and returns early.
                        isApiWorking = false;
                        isContentsWorking = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        unsubscribe();
                        isApiWorking = false;
                        isContentsWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataList shoppingHomeDataList) {
                        // Passes mMainContents, the same object the combiner returned. onLoadError
                        // then reports the flags gathered while the sources ran.
                        onLoadCompleteTotalData(mMainContents);
                        onLoadError(isApiError, isContentsError);
                    }
                });
    }

    /**
     * Reloads the three contents sources into the existing mMainContents, or into a new one if
     * none exists yet. It overwrites their values without the has-checks used by the refresh path.
     * Its zip is subscribed on a new thread rather than the io pool.
     */
    public void requestContentsData() {
        if ((isApiWorking) || (isContentsWorking)) {
            return;
        }
        isContentsError = false;
        isContentsWorking = true;

        // Creating the object only when it is null lets the contents and API loads started
        // together by requestData share one object.
        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataList();
        }

        List<Observable<MainDatable>> list = new ArrayList<>();
        list.add(createMainContentsObservable());
        list.add(createMidBannerContentsObservable());
        list.add(createBannerContentsObservable());

        Observable.zip(list, objects -> {
            for (Object mainDatable : objects) {
                if (mainDatable != null) {
                    if (mainDatable instanceof MainIntegrationContentsData) {
                        mMainContents.setMainIntegrationContents((MainIntegrationContentsData) mainDatable);
                    } else if (mainDatable instanceof MiddleBannerDataList) {
                        mMainContents.setMidBannerDataList((MiddleBannerDataList) mainDatable);
                    } else if (mainDatable instanceof MainBannerDataList) {
                        mMainContents.setMainBannerDataList((MainBannerDataList) mainDatable);
                    }
                }
            }
            return mMainContents;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShoppingHomeDataList>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        // Only the contents flag is cleared; an API load started alongside this
                        // one keeps its own flag.
                        isContentsWorking = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        unsubscribe();
                        isContentsWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataList shoppingHomeDataList) {
                        onContentsDataLoadComplete(mMainContents);
                        onLoadError(isApiError, isContentsError);
                    }
                });
    }

    /**
     * Fetches only the news data and merges it into the existing mMainContents. It returns while
     * isApiWorking is set but never sets a flag itself, so two calls can run at the same time.
     */
    public void requestNewsApiData(final boolean needToMoveFocus) {
        if ((isApiWorking)) {
            return;
        }
        Observable<MainDatable> observable = createGetNewsShopLiveApiObservable();
        observable.subscribeOn(Schedulers.io());
        observable.observeOn(AndroidSchedulers.mainThread());
        // The raw Subscriber cast lets a subscriber typed for ShoppingNewsShopLiveData subscribe
        // to the Observable<MainDatable>. The news source emits only that type or null.
        observable.subscribe((Subscriber<? super MainDatable>) (Subscriber) new Subscriber<ShoppingNewsShopLiveData>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
            }

            @Override
            public void onNext(ShoppingNewsShopLiveData newsShopLiveData) {
                // A failed or timed-out call emits null and is skipped. If no earlier load has
                // created mMainContents, the result is dropped as well.
                if ((mMainContents != null) && (newsShopLiveData != null)) {
                    mMainContents.setNewsShopLiveData(newsShopLiveData);
                    onApiNewsLoadComplete(mMainContents, needToMoveFocus);
                }
                unsubscribe();
                // Runs even when nothing was merged. It reports flags left by the last load, plus
                // isApiError set by this call's onFail, which stays set until the next API load
                // resets it.
                onLoadError(isApiError, isContentsError);
            }
        });
    }

    /**
     * Runs the API group into mMainContents. The main-item and event-keyword calls always run.
     * News and top menu are added only when mMainContents lacks them, so zip waits on two to four
     * sources.
     */
    private void requestApiData() {
        if (isApiWorking) {
            return;
        }
        isApiError = false;
        isApiWorking = true;

        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataList();
        }

        List<Observable<MainDatable>> list = new ArrayList<>();
        list.add(createMainItemApiObservable());
        list.add(createGetMamegoEventKeywordApiObservable());

        // Skipping these reuses data from an earlier load; requestDataByRefresh is the path that
        // always refetches them.
        if (!mMainContents.hasNewsData())
            list.add(createGetNewsShopLiveApiObservable());

        if (!mMainContents.hasTopMenuData(mContext))
            list.add(createTopMenuApiObservable());

        Observable.zip(list, objects -> {
            for (Object mainDatable : objects) {
                if (mainDatable != null) {
                    if (mainDatable instanceof MainItemDataList) {
                        mMainContents.setMainDealContents((MainItemDataList) mainDatable);
                    } else if (mainDatable instanceof ShoppingNewsShopLiveData)
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) mainDatable);
                    else if (mainDatable instanceof MainKeyCornersList)
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) mainDatable);
                }
            }
            return mMainContents;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShoppingHomeDataList>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                        isApiWorking = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        unsubscribe();
                        isApiWorking = false;
                    }

                    @Override
                    public void onNext(ShoppingHomeDataList shoppingHomeDataList) {
                        // The emitted object is mMainContents itself, so subclasses receive the
                        // same instance as from the other loads.
                        onApiDataLoadComplete(shoppingHomeDataList);
                        onLoadError(isApiError, isContentsError);
                    }
                });
    }

    private Observable<MainDatable> createMainContentsObservable() {
        // If no item comes within WORK_TIME_OUT_SECOND, the timeout fallback emits an empty
        // MainIntegrationContentsData on the main thread, without setting isContentsError. A null
        // result from the store also becomes an empty object, so zip still gets one item.
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(mContext, "MainIntegrationContents3", "Contents.json", MainIntegrationContentsData.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean promotion, int result, ContentsLoadData data, T object) {
                        // RxJava's timeout unsubscribes this source when it switches to the
                        // fallback, so this check tells an in-time result from a late one.
                        if (!subscriber.isUnsubscribed()) {
                            if (object != null) {
                                subscriber.onNext((MainIntegrationContentsData) object);
                            } else {
                                subscriber.onNext(new MainIntegrationContentsData());
                            }
                            subscriber.onCompleted();
                            subscriber.unsubscribe();
                        } else {
                            // Late result after the timeout: update the current contents directly
                            if (object != null) {
                                if (mMainContents != null) {
                                    mMainContents.setMainIntegrationContents((MainIntegrationContentsData) object);
                                }
                                onMainContentsUpdate((MainIntegrationContentsData) object);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A thrown exception marks the contents group as failed but still emits an empty
                // object, so the zip completes instead of waiting for the timeout.
                isContentsError = true;
                e.printStackTrace();
                subscriber.onNext(new MainIntegrationContentsData());
                subscriber.onCompleted();
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainIntegrationContentsData()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Wraps the GetShoppingAppMainItem call. onFail marks isApiError and emits an empty list, and
     * the timeout emits an empty list without marking an error. Unlike the contents sources, a
     * response after the timeout is not merged anywhere.
     */
    private Observable<MainDatable> createMainItemApiObservable() {
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> new GetShoppingAppMainItem(mContext) {
            @Override
            public void onComplete(MainItemDataList data) {
                // data is forwarded as received; a null here would reach the combiner and be
                // skipped.
                subscriber.onNext(data);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(String errMsg) {
                isApiError = true;
                subscriber.onNext(new MainItemDataList());
                subscriber.onCompleted();
            }
        }.call()).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainItemDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Failure and timeout both yield a null item, which the combiners skip, so news already held
     * by mMainContents stays in place. Only onFail sets isApiError.
     */
    private Observable<MainDatable> createGetNewsShopLiveApiObservable() {
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> new GetShoppingNewsShopLive(mContext) {
            @Override
            public void onComplete(ShoppingNewsShopLiveData data) {
                subscriber.onNext(data);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(String errMsg) {
                isApiError = true;
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }.call()).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just((MainDatable) null).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Both banner files deserialize to MainBannerDataList. Copying the middle one into a
     * MiddleBannerDataList with the same items and section lets the combiners route it to the
     * mid-banner slot by type instead of the main-banner branch.
     */
    private Observable<MainDatable> createMidBannerContentsObservable() {
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMiddleBanner.json", MainBannerDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean promotion, int result, ContentsLoadData data, T object) {
                        if (!subscriber.isUnsubscribed()) {
                            if (object != null) {
                                MainBannerDataList mainBannerDataList = (MainBannerDataList) object;
                                BannerDataList bannerList = mainBannerDataList.getDataList();
                                MiddleBannerDataList newbannerList = new MiddleBannerDataList();
                                // A missing or empty data list leaves the copy empty, but the
                                // section is still carried over.
                                if ((bannerList != null) && (bannerList.size() > 0)) {
                                    newbannerList.clear();
                                    newbannerList.addAll(bannerList);
                                }
                                newbannerList.setSection(mainBannerDataList.getSection());
                                subscriber.onNext(newbannerList);
                            } else {
                                subscriber.onNext(new BannerDataList());
                            }
                            subscriber.onCompleted();
                            subscriber.unsubscribe();
                        } else {
                            // Late result: the same conversion is applied, then the copy is stored
                            // in mMainContents and announced through onMidBannerContentsUpdate.
                            if (object != null) {
                                MainBannerDataList mainBannerDataList = (MainBannerDataList) object;
                                BannerDataList bannerList = mainBannerDataList.getDataList();
                                MiddleBannerDataList newbannerList = new MiddleBannerDataList();
                                if ((bannerList != null) && (bannerList.size() > 0)) {
                                    newbannerList.clear();
                                    newbannerList.addAll(bannerList);
                                }
                                newbannerList.setSection(mainBannerDataList.getSection());
                                if (mMainContents != null) {
                                    mMainContents.setMidBannerDataList(newbannerList);
                                }
                                onMidBannerContentsUpdate(newbannerList);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Marks the contents group as failed and emits a placeholder so the zip is not
                // left waiting for the timeout.
                isContentsError = true;
                e.printStackTrace();
                subscriber.onNext(new BannerDataList());
                subscriber.onCompleted();
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new BannerDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Reads the main-banner file and passes the deserialized MainBannerDataList through unchanged.
     * A null result becomes an empty MainBannerDataList, and a late result is stored and announced
     * through onMainBannerContentsUpdate.
     */
    private Observable<MainDatable> createBannerContentsObservable() {
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMainBanner4.json", MainBannerDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean promotion, int result, ContentsLoadData data, T object) {
                        if (!subscriber.isUnsubscribed()) {
                            if (object != null) {
                                MainBannerDataList mainBannerDataList = (MainBannerDataList) object;
                                subscriber.onNext(mainBannerDataList);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onNext(new MainBannerDataList());
                                subscriber.onCompleted();
                            }
                            subscriber.unsubscribe();
                        } else {
                            if (object != null) {
                                MainBannerDataList mainBannerDataList = (MainBannerDataList) object;
                                if (mMainContents != null) {
                                    mMainContents.setMainBannerDataList(mainBannerDataList);
                                }
                                onMainBannerContentsUpdate(mainBannerDataList);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                isContentsError = true;
                e.printStackTrace();
                subscriber.onNext(new BannerDataList());
                subscriber.onCompleted();
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new BannerDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * onFail emits null, so the combiners keep any top menu already held. A timeout instead emits
     * an empty MainKeyCornersList, which the combiners do pass to setTopMenuData. Neither path
     * sets isApiError.
     */
    private Observable<MainDatable> createTopMenuApiObservable() {
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> new GetShoppingAppTopMenu(mContext) {
            @Override
            public void onComplete(MainKeyCornersList data) {
                subscriber.onNext(data);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(String errMsg) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }.call()).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainKeyCornersList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * onFail is the only path in this source that marks isApiError; the timeout fallback emits
     * null just like a success.
     */
    private Observable<MainDatable> createGetMamegoEventKeywordApiObservable() {
        return Observable.create((Observable.OnSubscribe<MainDatable>) subscriber -> new GetMamegoEventKeywordList(mContext) {
            @Override
            public void onComplete() {
                // Only completion matters here. This source sends no data of its own and emits
                // null so zip gets its one item, which the combiners skip.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(String errMsg) {
                isApiError = true;
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }.call()).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just((MainDatable) null).subscribeOn(AndroidSchedulers.mainThread()));
    }


    /**
     * Cancels Volley requests tagged with mContext on the shared queue. The flags are not touched
     * here, so they clear only when the zip pipelines finish, which the per-source timeouts bound
     * to about WORK_TIME_OUT_SECOND.
     */
    public void cancelRequest() {
        VolleyRequestHelper.getInstance().getVolleyRequestQueue().cancelAll(mContext);
    }

}
