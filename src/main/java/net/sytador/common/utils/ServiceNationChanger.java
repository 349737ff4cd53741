/*
 * Switches the app's service nation, then keeps, renews or clears the login session for the new
 * nation and reports the result through abstract callbacks. initiateChangeNation checks that the
 * nation may be chosen and, for a logged-in user, first fetches the joined nation list.
 * changeNationObservable stores the new nation, reloads app data through AppInitializer and calls
 * onApplicationReady. It then runs an Rx observable that keeps the session, does a related-account
 * login, logs out and hands over a login URL, or logs out a guest. A five-second timeout leads to
 * onTimeOut; the emitted codes choose between onCompleteRelatedLogin and onCompleteLogOut.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.newweb.CommWebViewHolder;
import net.sytador.common.newweb.LoginLogOutWebHolder;
import net.sytador.common.shopping.categorymap.QStyleCategoryDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.api.GetCustomJoinedNationList;
import net.sytador.qlibrary.utils.UriHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class ServiceNationChanger {

    /**
     * Emitted as boxed Integers and compared in onNext with equals, so the two values must stay
     * distinct.
     */
    private static final int LOGIN_FINISHED = 0;
    private static final int LOGOUT_FINISHED = 1;

    private Context mContext;

    protected abstract void onCompleteLogOut();
    protected abstract void onCompleteRelatedLogin();
    protected abstract void onUnRelatedLoginUrl(String url);
    protected abstract void onTimeOut();
    protected abstract void onApplicationReady();

    public ServiceNationChanger(Context context) {
        mContext = context;
    }

    /**
     * Returns silently for an empty or non-changeable code; when logged in, a null response from
     * the nation-list request also ends the change with no callback.
     */
    public void initiateChangeNation(String selectedNation) {
        if (TextUtils.isEmpty(selectedNation) || !ServiceNationType.canChangeNation(mContext, selectedNation)) {
            return;
        }

        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            GetCustomJoinedNationList.getInstance(mContext).request(response -> {
                if (response != null) {
                    changeNationObservable(ServiceNationType.get(selectedNation), response.getNationList());
                }
            });
        } else {
            changeNationObservable(ServiceNationType.get(selectedNation), null);
        }
    }

    public void changeNationObservable(final ServiceNationType selectedNation, List<UserCustomJoinedNationData.NationData> joinedNationList) {
        if (selectedNation == null) {
            return;
        }

        // Both values are read before the new nation is stored; the later branches use
        // serviceNationType as the previous nation for relatedLogin and for the login URL.
        final boolean isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();
        final ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);

        // 서비스 국가변경
        DefaultDataManager.getInstance(mContext).setServiceNationType(selectedNation);

        // 변경된 서비스 국가 기준으로 각종 데이터 재로딩
        AppInitializer.newInstance(mContext, () -> {
            // Recreates the nation and currency helpers so they reload for the new nation; the
            // category cache is cleared only when AppUtils.isQStylePackage is true and an instance
            // already exists.
            NationHashMap.newInstance();
            CurrencyDataHelper.newInstance();

            if (AppUtils.isQStylePackage(CommApplication.sAppContext) && QStyleCategoryDataHelper.hasInstance()) {
                QStyleCategoryDataHelper.getInstance().clearCache();
            }

            // Runs inside the AppInitializer callback, after the reload and before any login or
            // logout work starts.
            onApplicationReady();

            // Emits at most one code. The unrelated-nation branch completes without emitting, so
            // neither completion callback fires and the caller learns the outcome only through
            // onUnRelatedLoginUrl.
            Observable.create((Subscriber<? super Object> subscriber) -> {
                if (isLogin) {
                    // 서비스국가 변경 후 loginSession 이 있을경우 즉시 return.
                    if (PreferenceLoginManager.getInstance(mContext).getLoginInfoValue() != null) {
                        subscriber.onNext(LOGIN_FINISHED);

                        // 선택한 국가에 가입된 경우 관련계정 로그인
                    } else if (isRelatedSelectedApp(selectedNation.name(), joinedNationList)) {
                        // Logs in with the previous nation's name; once the web action finishes,
                        // the web controller is re-initialised before LOGIN_FINISHED is emitted.
                        new LoginLogOutWebHolder(mContext) {
                            @Override
                            protected void actionFinished() {
                                CommWebViewHolder.initWebController(mContext, true, true);
                                subscriber.onNext(LOGIN_FINISHED);
                            }
                        }.relatedLogin(serviceNationType.name());

                        // 선택한 국가는 미가입이지만 주력국가가 로그인상태인 경우
                    } else {
                        // The URL is built before AppUtils.appLogOut runs, so it reads the login
                        // preferences as they stood before the logout.
                        String url = getUnRelatedLoginUrl(serviceNationType.name());

                        AppUtils.appLogOut(mContext);

                        onUnRelatedLoginUrl(url);
                        subscriber.onCompleted();
                    }
                } else {
                    // A guest still goes through the web logout and then the app logout before
                    // LOGOUT_FINISHED is emitted.
                    new LoginLogOutWebHolder(mContext) {
                        @Override
                        protected void actionFinished() {
                            AppUtils.appLogOut(mContext);
                            subscriber.onNext(LOGOUT_FINISHED);
                        }
                    }.logOut();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(5, TimeUnit.SECONDS)
            .subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    // Receives both the timeout, raised when nothing arrives within five seconds,
                    // and any exception raised inside the observable; both are reported only as
                    // onTimeOut.
                    onTimeOut();

                    unsubscribe();
                }

                @Override
                public void onNext(Object onGetResultCode) {
                    // 재로그인후 각종데이터 리로딩
                    if (onGetResultCode.equals(LOGIN_FINISHED)) {
                        onCompleteRelatedLogin();

                        // 로그아웃 후 각종데이터 클리어
                    } else if (onGetResultCode.equals(LOGOUT_FINISHED)) {
                        onCompleteLogOut();
                    }

                    // Completing right after the first code unsubscribes, which also stops the
                    // timeout from firing later.
                    onCompleted();
                }
            });
        });
    }

    // 관련계정 가입여부 체크
    private boolean isRelatedSelectedApp(String selectedNationType, List<UserCustomJoinedNationData.NationData> nationList) {
        // Matches the enum name exactly against each nation code; a null or empty list, or an
        // empty name, gives false.
        boolean flag = false;
        if (!TextUtils.isEmpty(selectedNationType) && nationList != null && nationList.size() > 0) {
            for (UserCustomJoinedNationData.NationData data : nationList) {
                if (data.getNationCode().equals(selectedNationType)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    // 미가입 국가의 토큰파라미터 및 올바른 URL 생성
    private String getUnRelatedLoginUrl(String serviceNationtType) {
        // Uses the previous nation's stored key and customer name and adds four parameters, with
        // isRelatedLogin fixed to "N", to a login page path on the configured web site.
        String KeyValue = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginKeyValue(mContext, serviceNationtType);
        String CustomNm = PreferenceLoginManager.getInstance(mContext).getOtherNationLoginInfoValue(mContext, serviceNationtType).getUserName();
        String URL = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx";

        UriHelper uriHelper = new UriHelper(URL);
        uriHelper.addParameter("key_value", KeyValue, true);
        uriHelper.addParameter("cust_nm", CustomNm, true);
        uriHelper.addParameter("request_nation_cd", serviceNationtType, true);
        uriHelper.addParameter("isRelatedLogin", "N", true);

        return uriHelper.getUri().toString();
    }
}
