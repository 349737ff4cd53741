/*
 * Builds the shopping home screen's data by combining cached content files and network API calls
 * into one shared ShoppingHomeDataListQB, then reports the results through abstract callbacks that
 * a subclass implements. Each source is wrapped in an RxJava Observable with a timeout that falls
 * back to an empty placeholder. The request methods zip a chosen set of these sources, so the
 * merge runs only after every source in the set has emitted once. Working flags stop overlapping
 * requests, and error flags set by failing sources are handed to onLoadError after each merge.
 * Content loads that finish after their subscriber has gone write straight into the shared model
 * and raise the update callbacks instead.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.jsonentity.DummyCategory;
import net.sytador.common.jsonentity.HotPopularKeyword;
import net.sytador.common.jsonentity.MainBannerDataList;
import net.sytador.common.jsonentity.MainBannerItemData;
import net.sytador.common.jsonentity.MainIntegrationContentsData;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.ShoppingAppMainItem;
import net.sytador.common.jsonentity.ShoppingHomeDataListQB;
import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.API;
import net.sytador.common.utils.network.api.GetMamegoEventKeywordList;
import net.sytador.common.utils.network.api.GetShoppingAppTopMenu;
import net.sytador.common.utils.network.api.GetShoppingNewsShopLiveItem;
import net.sytador.common.utils.network.api.QuubeGetShoppingAppMainItem;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class MainDataPresenterQB {

    private final String TAG = "MainDataPresenter";
    /**
     * Applied to every source observable. After 10 seconds without a value, the source switches to
     * a placeholder observable rather than raising an error, so a zip waits at most about this
     * long.
     */
    private int WORK_TIME_OUT_SECOND = 10;

    private Context mContext;
    /**
     * Each working flag is set when a request starts and cleared only in that request's
     * onCompleted or onError. While a flag is set, the request methods that check it return at
     * once and do nothing.
     */
    private boolean isApiWorking = false;
    private boolean isContentsWorking = false;
    /**
     * Failure handlers inside the source observables set these error flags during a load. The next
     * request of the same kind resets them. After each merge they are passed to onLoadError, so
     * they describe only the most recent load.
     */
    private boolean isApiError = false;
    private boolean isContentsError = false;

    /**
     * Each requester is created once and reused. Every subscription to its observable replaces the
     * listener before calling request(), so the result goes to the newest subscription.
     */
    private QuubeGetShoppingAppMainItem mMainItemApiRequester;
    private GetShoppingNewsShopLiveItem mNewsAPIRequester;


    public MainDataPresenterQB(Context context) {
        mContext = context;
        mMainItemApiRequester = new QuubeGetShoppingAppMainItem(mContext);
        mNewsAPIRequester = new GetShoppingNewsShopLiveItem(mContext);
    }

    public abstract void onLoadCompleteTotalData(ShoppingHomeDataListQB homeData);

    public abstract void onApiDataLoadComplete(ShoppingHomeDataListQB homeData);

    public abstract void onApiNewsLoadComplete(ShoppingHomeDataListQB homeData, boolean needToMoveFocus);

    public abstract void onContentsDataLoadComplete(ShoppingHomeDataListQB homeData);

    public abstract void onLoadError(boolean isApiError, boolean isContentsError);

    public abstract void onMainContentsUpdate(MainIntegrationContentsData integrationContents);

    public abstract void onMainBannerContentsUpdate(MainBannerDataList bannerContents);

    /**
     * The single model that every load merges into. requestDataByRefresh replaces it. The other
     * request methods create it only when it is null and otherwise add to it.
     */
    private ShoppingHomeDataListQB mMainContents;

    /**
     * Contents are requested before the API. requestContentsData sets only isContentsWorking, and
     * requestApiData checks only isApiWorking, so both loads start and run at the same time.
     */
    public void requestData() {
        requestContentsData();
        requestApiData();
    }

    /**
     * Full reload of all five sources into a new model. Nothing happens while either load is
     * running. Both working flags stay set until this one zip finishes.
     */
    public void requestDataByRefresh() {
        if (isApiWorking || isContentsWorking) {
            return;
        }

        //이전 값 reset..
        isApiError = false;
        isContentsError = false;

        isApiWorking = true;
        isContentsWorking = true;
        // A fresh model drops the old data. The has-checks below still skip keyword, category and
        // banner values when something else has already filled this object, such as a late content
        // callback writing into mMainContents.
        mMainContents = new ShoppingHomeDataListQB();
        List<Observable<MainDatable>> observableList = new ArrayList<>();
        observableList.add(createMainContentsObservable());
        observableList.add(createBannerContentsObservable());
        observableList.add(createMainItemApiObservable());
        observableList.add(createGetNewsShopLiveApiObservable());
        observableList.add(createTopMenuApiObservable());

        // zip waits until every observable in the list has emitted once, then passes their first
        // values in list order. Each value is sent to a setter by its runtime type. A null value,
        // which the top menu source emits on failure, is skipped and leaves that part of the model
        // as it was.
        Observable.zip(observableList, objects -> {
            for (Object o : objects) {
                if (o != null) {
                    if (o instanceof MainIntegrationContentsData) {
                        MainIntegrationContentsData contents = (MainIntegrationContentsData) o;
                        if(contents != null) {
                            HotPopularKeyword keyword = contents.getHotPopularKeyword();
                            ArrayList<DummyCategory> categoryList = contents.getCategories();
                            if(!mMainContents.hasMainIntegrationContents()){
                                mMainContents.setKeywordData(keyword);
                                mMainContents.setGroupCategoryData(categoryList);
                                MainCategoryDataHelper.getInstance().setCategoryList(categoryList);
                            }
                        }
                    } else if (o instanceof MainKeyCornersList) {
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) o);
                    } else if (o instanceof MainBannerDataList) {
                        if(!mMainContents.hasMainBannerDataList()){
                            mMainContents.setMainBannerDataList((MainBannerDataList) o);
                        }

                    } else if (o instanceof ShoppingAppMainItem) {
                        mMainContents.setMainData((ShoppingAppMainItem) o);
                    } else if (o instanceof ShoppingNewsShopLiveData) {
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) o);
                    }
                }
            }
            return mMainContents;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShoppingHomeDataListQB>() {
            @Override
            public void onCompleted() {
                this.unsubscribe();
                isApiWorking = false;
                isContentsWorking = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                this.unsubscribe();
                isApiWorking = false;
                isContentsWorking = false;
            }

            @Override
            public void onNext(ShoppingHomeDataListQB homeData) {
                // Passes the shared model, which is the same object the zip function returned.
                onLoadCompleteTotalData(mMainContents);
                // Called after every successful merge, even when both flags are false.
                // Implementations must check the flags themselves.
                onLoadError(isApiError, isContentsError);
            }

        });
    }

    /**
     * Loads only the two content sources, the integration contents and the banners. Returns if
     * either load is running. It merges into the existing model, and unlike the refresh path it
     * always overwrites the keyword, category and banner data.
     */
    public void requestContentsData() {
        if (isApiWorking || isContentsWorking) {
            return;
        }
        isContentsError = false;
        isContentsWorking = true;
        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataListQB();
        }
        List<Observable<MainDatable>> observableList = new ArrayList<>();
        observableList.add(createMainContentsObservable());
        observableList.add(createBannerContentsObservable());

        Observable.zip(observableList, objects -> {
            for (Object o : objects) {
                if (o != null) {
                    if (o instanceof MainIntegrationContentsData) {
                        MainIntegrationContentsData contents = (MainIntegrationContentsData) o;
                        if (contents != null) {
                            HotPopularKeyword keyword = contents.getHotPopularKeyword();
                            ArrayList<DummyCategory> categoryList = contents.getCategories();
                            mMainContents.setKeywordData(keyword);
                            mMainContents.setGroupCategoryData(categoryList);
                            MainCategoryDataHelper.getInstance().setCategoryList(categoryList);
                        }
                    } else if (o instanceof MainBannerDataList) {
                        mMainContents.setMainBannerDataList((MainBannerDataList) o);
                    } else if (o instanceof ShoppingAppMainItem) {
                        mMainContents.setMainData((ShoppingAppMainItem) o);
                    } else if (o instanceof ShoppingNewsShopLiveData) {
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) o);
                    }
                }
            }
            return mMainContents;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShoppingHomeDataListQB>() {
            @Override
            public void onCompleted() {
                this.unsubscribe();
                isContentsWorking = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                this.unsubscribe();
                isContentsWorking = false;
            }

            @Override
            public void onNext(ShoppingHomeDataListQB homeData) {
                onContentsDataLoadComplete(mMainContents);
                onLoadError(isApiError, isContentsError);
            }

        });
    }

    /**
     * Reloads only the news data. It is skipped while an API load is running and does not set any
     * working flag. The result is applied only if a model already exists, so calling this before
     * any other load just reports the current error flags.
     */
    public void requestNewsApiData(boolean needToMoveFocus) {
        if (isApiWorking) {
            return;
        }

        Observable<MainDatable> observable = createGetNewsShopLiveApiObservable();
        observable.subscribeOn(Schedulers.io());
        observable.observeOn(AndroidSchedulers.mainThread());
        // The raw cast lets a subscriber typed for ShoppingNewsShopLiveData subscribe to a
        // MainDatable stream. This source emits only ShoppingNewsShopLiveData, including its
        // failure and timeout placeholders.
        observable.subscribe((Subscriber) new Subscriber<ShoppingNewsShopLiveData>() {
            @Override
            public void onCompleted() {
                this.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                this.unsubscribe();
            }

            @Override
            public void onNext(ShoppingNewsShopLiveData shoppingNewsShopLiveData) {
                if (mMainContents != null) {
                    mMainContents.setNewsShopLiveData(shoppingNewsShopLiveData);
                    onApiNewsLoadComplete(mMainContents, needToMoveFocus);
                }
                this.unsubscribe();
                onLoadError(isApiError, isContentsError);
            }
        });
    }

    /**
     * Loads API data. The main items and the event keywords are always requested. News and top
     * menu are requested only when the model lacks them, so the zip covers two to four sources.
     * For example, once news is present and the top menu is missing, it zips three.
     */
    public void requestApiData() {
        if (isApiWorking) {
            return;
        }
        isApiError = false;
        isApiWorking = true;
        if (mMainContents == null) {
            mMainContents = new ShoppingHomeDataListQB();
        }
        List<Observable<MainDatable>> observableList = new ArrayList<>();
        observableList.add(createMainItemApiObservable());
        // This source emits an empty MainItemDataList whether the call succeeds or fails. The
        // merge below ignores that value, so its only effect here is to make the zip wait for the
        // call to finish.
        observableList.add(createGetMamegoEventKeywordApiObservable());
        if (!mMainContents.hasNewsData()) {
            observableList.add(createGetNewsShopLiveApiObservable());
        }

        if (!mMainContents.hasTopMenuData(mContext)) {
            observableList.add(createTopMenuApiObservable());
        }
        Observable.zip(observableList, objects -> {
            for (Object o : objects) {
                if (o != null) {
                    if (o instanceof ShoppingAppMainItem) {
                        mMainContents.setMainData((ShoppingAppMainItem) o);
                    } else if (o instanceof ShoppingNewsShopLiveData) {
                        mMainContents.setNewsShopLiveData((ShoppingNewsShopLiveData) o);
                    } else if (o instanceof MainKeyCornersList) {
                        mMainContents.setTopMenuData(mContext, (MainKeyCornersList) o);
                    }
                }
            }
            return mMainContents;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShoppingHomeDataListQB>() {
            @Override
            public void onCompleted() {
                this.unsubscribe();
                isApiWorking = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                this.unsubscribe();
                isApiWorking = false;
            }

            @Override
            public void onNext(ShoppingHomeDataListQB homeData) {
                // homeData is the same object as mMainContents.
                onApiDataLoadComplete(homeData);
                onLoadError(isApiError, isContentsError);
            }

        });
    }

    /**
     * Reads "Contents.json" from the "MainIntegrationContents3" content set. If the subscriber is
     * still listening, it emits the loaded object, or an empty one when the result is null, and
     * then completes. If the listener fires after the subscriber has unsubscribed, for example
     * after a timeout or a second callback, the data is written into the shared model and sent to
     * onMainContentsUpdate instead.
     */
    private Observable<MainDatable> createMainContentsObservable() {
        return Observable.<MainDatable>create(subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(MainDataPresenterQB.this, "MainIntegrationContents3", "Contents.json", MainIntegrationContentsData.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isCompleted, int errorCode, ContentsLoadData contentsLoadData, T object) {
                        if (!subscriber.isUnsubscribed()) {
                            if (object != null) {
                                MainIntegrationContentsData mainIntegrationContents = (MainIntegrationContentsData) object;
                                subscriber.onNext(mainIntegrationContents);
                            } else {
                                subscriber.onNext(new MainIntegrationContentsData());
                            }
                            subscriber.onCompleted();
                            // After this unsubscribe, any later callback for the same request
                            // takes the else branch below.
                            subscriber.unsubscribe();
                        } else {
                            if (object != null) {
                                // mMainContents is shared between threads and may be null here
                                if (mMainContents != null) {
                                    MainIntegrationContentsData contents = (MainIntegrationContentsData) object;
                                    HotPopularKeyword keyword = contents.getHotPopularKeyword();
                                    ArrayList<DummyCategory> categoryList = contents.getCategories();
                                    mMainContents.setKeywordData(keyword);
                                    mMainContents.setGroupCategoryData(categoryList);
                                    MainCategoryDataHelper.getInstance().setCategoryList(categoryList);
                                }
                                onMainContentsUpdate((MainIntegrationContentsData) object);
                            }

                        }
                    }
                });
            } catch (Exception e) {
                // If the load fails while it is being set up, an empty value is still emitted so
                // the zip can continue, and the contents error flag is set for onLoadError.
                e.printStackTrace();
                subscriber.onNext(new MainIntegrationContentsData());
                subscriber.onCompleted();
                isContentsError = true;
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainIntegrationContentsData()).subscribeOn(AndroidSchedulers.mainThread()));
    }


    /**
     * Calls the main item API. On failure it sets isApiError and emits an empty
     * ShoppingAppMainItem, so the zip always gets a value and is not ended by an error.
     */
    private Observable<MainDatable> createMainItemApiObservable() {
        return Observable.<MainDatable>create(subscriber -> {
            mMainItemApiRequester.setListener(new API.OnCompleteListener2<ShoppingAppMainItem>() {
                @Override
                public void onComplete(ShoppingAppMainItem result) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }

                @Override
                public void onFail() {
                    isApiError = true;
                    subscriber.onNext(new ShoppingAppMainItem());
                    subscriber.onCompleted();
                }
            });
            mMainItemApiRequester.request();
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new ShoppingAppMainItem()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Calls the news API in the same way. Failure emits an empty ShoppingNewsShopLiveData and sets
     * isApiError. Both requestNewsApiData and the zipped loads use this source.
     */
    private Observable<MainDatable> createGetNewsShopLiveApiObservable() {
        return Observable.<MainDatable>create(subscriber -> {
            mNewsAPIRequester.setListener(new API.OnCompleteListener2<ShoppingNewsShopLiveData>() {
                @Override
                public void onComplete(ShoppingNewsShopLiveData result) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }

                @Override
                public void onFail() {
                    isApiError = true;
                    subscriber.onNext(new ShoppingNewsShopLiveData());
                    subscriber.onCompleted();
                }
            });
            mNewsAPIRequester.request();
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new ShoppingNewsShopLiveData()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Calls the top menu API. Failure emits null, so the merge keeps any existing top menu data. A
     * timeout instead supplies an empty MainKeyCornersList, which the merge does pass to
     * setTopMenuData.
     */
    private Observable<MainDatable> createTopMenuApiObservable() {
        return Observable.<MainDatable>create(subscriber -> new GetShoppingAppTopMenu(mContext) {
            @Override
            public void onComplete(MainKeyCornersList mainKeyCornersList) {
                subscriber.onNext(mainKeyCornersList);
                subscriber.onCompleted();
            }

            @Override
            public void onFail(String errorMessage) {
                isApiError = true;
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }.call()).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainKeyCornersList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Reads "ContentsMainBanner4.json" from the "ContentsBanner3" content set. A value is emitted
     * only when the loaded object is not null. Otherwise the zip goes on only when the timeout
     * supplies a MainBannerItemData. Callbacks that arrive after unsubscribing update the model
     * and call onMainBannerContentsUpdate.
     */
    private Observable<MainDatable> createBannerContentsObservable() {
        return Observable.<MainDatable>create(subscriber -> {
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(mContext, "ContentsBanner3", "ContentsMainBanner4.json", MainBannerDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isCompleted, int errorCode, ContentsLoadData loadData, T object) {
                        if (!subscriber.isUnsubscribed()) {
                            if (object != null) {
                                if (object != null) {
                                    MainBannerDataList mainBannerData = (MainBannerDataList) object;
                                    subscriber.onNext(mainBannerData);
                                } else {
                                    subscriber.onNext(new MainBannerDataList());
                                }
                                subscriber.onCompleted();
                                subscriber.unsubscribe();
                            }
                        } else {
                            if (object != null) {
                                if (mMainContents != null) {
                                    mMainContents.setMainBannerDataList((MainBannerDataList) object);
                                }
                                onMainBannerContentsUpdate((MainBannerDataList) object);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // No value is emitted on this path, so the zip waits for the timeout placeholder.
                // The contents error flag is set.
                e.printStackTrace();
                isContentsError = true;
            }
        }).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainBannerItemData()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Starts the event keyword call and emits an empty MainItemDataList whichever way it ends.
     * Nothing the call loads is passed through this stream.
     */
    private Observable<MainDatable> createGetMamegoEventKeywordApiObservable() {
        return Observable.<MainDatable>create(subscriber -> new GetMamegoEventKeywordList(mContext) {
            @Override
            public void onComplete() {
                subscriber.onNext(new MainItemDataList());
                subscriber.onCompleted();
            }

            @Override
            public void onFail(String errorMessage) {
                subscriber.onNext(new MainItemDataList());
                subscriber.onCompleted();
            }
        }.call()).timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS, Observable.just(new MainItemDataList()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Cancels the Volley requests tagged with this context. It does not touch the working flags.
     * They clear only when a pending zip reaches onCompleted or onError, which the per-source
     * timeouts still allow.
     */
    public void cancelRequest() {
        VolleyRequestHelper.getInstance(); //큐 생성전에 cancel 을 호출할 수 있어, 새로 생성
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mContext);
    }
}
