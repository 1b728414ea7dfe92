/*
 * Wraps each backend call used while debugging in an RxJava Observable whose body makes a blocking
 * Retrofit call on the io scheduler, turns a bad response into a thrown ApiException, and emits
 * the payload on the Android main thread. Each public method hands results to an optional
 * ICallback, and every subscription goes through bindAutoDispose, so it is disposed when the
 * presenter's lifecycle reaches ON_DESTROY. The constructor must finish first, because it
 * registers the presenter, builds the two shared services and loads the stored organization
 * snapshot that every request method reads. Most methods first read the current login and return
 * without doing anything when there is none, while checkUpgrade also runs without a login.
 */
package com.elnora.ydp;

import android.arch.lifecycle.Lifecycle;

import com.soldevel.common.mvp.ICallback;
import com.soldevel.common.mvp.MvpModel;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.api.UpgradeService;
import com.soldevel.network.api.UserService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.ConfigResult;
import com.soldevel.network.entity.GoodsAnalysisByCateResult;
import com.soldevel.network.entity.GoodsAnalysisByGoodsResult;
import com.soldevel.network.entity.LineFormResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.MessageCountResult;
import com.soldevel.network.entity.NoticeResult;
import com.soldevel.network.entity.OrderAnalysisResult;
import com.soldevel.network.entity.OrganizationResult;
import com.soldevel.network.entity.PerformanceResult;
import com.soldevel.network.entity.SettingResult;
import com.soldevel.network.entity.TodoResult;
import com.soldevel.network.entity.UpgradeResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.util.AuthHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * 调试用的model, 开发过程中，用于调试
 */
public class DebugModel extends MvpModel<DebugPresenter> {
    /**
     * Label passed as the tag to every CommonLogger.d call in this class.
     */
    private static final String TAG = "DebugModel";
    /**
     * Built once in initService; the verify-code and settings requests go through it.
     */
    private UserService userService;
    /**
     * Built once in initService; every request here except the verify-code, upgrade and settings
     * calls goes through it.
     */
    private ApiService apiService;
    /**
     * Organization snapshot read from MMKV once in the constructor and assigned nowhere else, so
     * getOrganizationResult does not refresh it; the four POST-body requests take orgId and
     * orgType from it and fall back to 0 and null when it is null.
     */
    private OrganizationResult mOrganizationResult;

    /**
     * Order matters: the presenter is registered before anything else, then the services are
     * built, and only then is the stored snapshot read; every request method depends on all three.
     */
    public DebugModel(DebugPresenter presenter) {
        //注册对应的presenter
        this.registerPresenter(presenter);
        // The subscribe bodies dereference userService and apiService on the io thread, so both
        // must be set before any request method is called.
        initService();
        // Reads the JSON stored under the key "organizationResult" with null as the default, so a
        // device that never saved it can leave the field null.
        mOrganizationResult = JacksonEngine.fromJson(MMKVHelper.getString("organizationResult",null),OrganizationResult.class);
    }

    /**
     * Creates each service only when its field is still null; called just from the constructor,
     * where both fields start null, so both get created every time.
     */
    private void initService() {
        // One factory instance supplies both services.
        ApiFactory apiFactory = new ApiFactory();
        // These guards keep an existing service instance if this method is ever called a second
        // time.
        if (userService == null) {
            userService = apiFactory.createUserService();
        }
        if (apiService == null) {
            apiService = apiFactory.createApiService();
        }
    }


    /**
     * 绑定生命周期管理对象, 若使用RxJava2 与此搭配, 可免除手动绑定RX事件死去生命周期，防止内存泄漏
     */
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Scopes the subscription to the presenter's lifecycle: once ON_DESTROY arrives the
        // subscription is disposed and no further callback methods run. Every request method
        // applies this through .as(...) right before subscribe.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mPresenter
                .getLifecycle(), Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Requests a phone verification code for the given number and reports success as the value
     * true, not the response data. This is the only method that also wires onComplete and
     * onSubscribe, so only here does the callback see the full sequence and a loading indicator is
     * shown.
     */
    public void getVerifyCode(String phone,ICallback callback) {
        // Observable.create defers the work: nothing runs until subscribe below, and then the body
        // runs on the io scheduler picked by subscribeOn.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // execute() is a synchronous network call that blocks its thread, which is
                // acceptable only because this body runs on the io scheduler.
                Response<ApiResult<String>> response =
                        userService.getPhoneVerifyCode(phone).execute();
                // analyzeResponse returns null for an accepted response or an ApiException
                // describing the failure; throwing it inside subscribe sends it to the error
                // consumer below instead of onNext.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 2, true);
                if (apiException != null) throw apiException;
                // The response data is only logged; what is emitted on the next line is a fixed
                // true.
                CommonLogger.d(TAG,"getVerifyCode: data:"+response.body().data);
                // Emitted after a response that passed analyzeResponse, whatever the data
                // contained.
                emitter.onNext(true);
                // Completing drives the Action below, which hides the loading indicator and tells
                // the callback.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Runs on the main thread because of observeOn, so the callback may touch UI.
                    @Override
                    public void accept(Object result) throws Exception {
                        // For this method result is always the Boolean true emitted above.
                        CommonLogger.d(TAG,"getVerifyCode: onNext="+result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Error path: the loading indicator shown at subscription is hidden here,
                    // because onComplete never runs after onError.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logs only the event name; the throwable itself goes to ExceptionHandler
                        // two lines down.
                        CommonLogger.d(TAG,"getVerifyCode: onError");
                        // hideLoading and showLoading are not declared in this class, so they come
                        // from the MvpModel hierarchy.
                        hideLoading();
                        // Central handling of the exception thrown in the subscribe body or raised
                        // by the network call.
                        ExceptionHandler.handleError(throwable);
                        // The callback learns only that an error happened; onError takes no
                        // throwable.
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }, new Action() {
                    // Success path end: together with the error consumer this guarantees the
                    // loading indicator is hidden once, whichever way the stream finishes, unless
                    // the lifecycle disposes it first.
                    @Override
                    public void run() throws Exception {
                        // Reached only after onNext has delivered true.
                        CommonLogger.d(TAG,"getVerifyCode: onComplete:");
                        // Pairs with showLoading in the onSubscribe consumer.
                        hideLoading();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }, new Consumer<Disposable>() {
                    // Runs when subscription starts, on the thread that called getVerifyCode,
                    // before the io work begins.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Logged before the loading indicator appears, so log order shows
                        // subscription preceding the request.
                        CommonLogger.d(TAG,"getVerifyCode: onSubscribe:");
                        // Shown here and hidden in either the error or the complete handler, never
                        // in onNext.
                        showLoading();
                        if (callback != null) {
                            callback.onSubscribe();
                        }
                    }
                });
    }

    /**
     * Asks the upgrade service whether a newer app build exists and emits the UpgradeResult.
     * Unlike the other requests it does not stop when there is no login; it sends empty strings
     * instead.
     */
    public void checkUpgrade(ICallback callback) {
        // Read on the calling thread before the Observable exists and captured as final so the
        // anonymous subscribe body can use it later on the io thread.
        final LoginResult loginResult = AuthHelper.getLoginResult();
        Observable.create(new ObservableOnSubscribe<Object>() {
            // Only next and error consumers are attached below, so the callback never gets
            // onSubscribe or onComplete from this method and no loading indicator is shown.
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Builds a fresh Retrofit service for a fixed base address on every call instead
                // of using the ApiFactory services created in the constructor.
                UpgradeService upgradeService = RetrofitFactory.create("https://suite-app.example/api/").create(UpgradeService.class);
                // The numeric version code is turned into a String by concatenating an empty
                // string.
                String versionCode =Utils.getVersionCode(MyApplication.getContext())+"";
                // Sent next to the version code; the two locals are passed in the opposite order
                // to the call below.
                String versionName = Utils.getVersionName(MyApplication.getContext());
                // Operating system version string passed as the fifth argument of the upgrade
                // request.
                String s = Utils.getSystemVersion();
                // Each login-derived value falls back to an empty string when no one is logged in;
                // dbid is converted to a String the same way as the version code.
                String dbid = loginResult == null ? "" : loginResult.getDbid()+"";
                String userName = loginResult == null ? "" : loginResult.getUserName();
                String jwtToken = loginResult == null ? "" : loginResult.getJwtToken();
                // Fixed literal sent as the first argument on every upgrade check.
                String erp_id="3456021";
                // Arguments are positional, so swapping any of these locals changes what the
                // server receives without a compile error because all are Strings.
                Response<ApiResult<UpgradeResult>> response = upgradeService.checkAppUpgrade(erp_id, jwtToken, versionName, versionCode, s, dbid, userName).execute();
                // This overload takes three arguments, while getVerifyCode passes a fourth value
                // of true.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 8);
                if (apiException != null) throw apiException;
                // Read only after analyzeResponse returned null, so the response is one that
                // passed its check.
                UpgradeResult upgradeResult = response.body().data;
                CommonLogger.d(TAG, "checkUpgrade: data=" + upgradeResult);
                // Called with the payload before it is emitted; if it throws, the error consumer
                // runs and onNext is skipped.
                ApiException.throwNullException(MyApplication.getContext(), 8, upgradeResult);
                emitter.onNext(upgradeResult);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Delivers the UpgradeResult to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "checkUpgrade: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures go to ExceptionHandler and the callback gets onError with no
                    // detail.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    //获取业绩信息
    public void getPerformanceResult(ICallback callback) {
        // Returns silently when there is no login: no request is made and the callback is never
        // invoked, so callers must not wait on it.
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The second argument is always an empty string in this method.
                Response<ApiResult<PerformanceResult>> response = apiService.getPerformance(loginResult.getJwtToken(),"").execute();
                // Any exception thrown here ends the stream through the error consumer; onNext and
                // onComplete are then skipped.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(),response,3);
                if(apiException!=null) throw apiException;
                PerformanceResult result = response.body().data;
                CommonLogger.d(TAG,"getPerformanceResult: data="+result);
                // Runs after logging, so a missing payload still appears in the log before the
                // error is raised.
                ApiException.throwNullException(MyApplication.getContext(), 3,result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the PerformanceResult to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getPerformanceResult: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The callback is told about failures here, unlike the four POST-body requests
                    // further down.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Fetches the to-do list for the given receiveRange, which is forwarded to the API as given
     * with no checks of its own.
     */
    public void getTodoList(String[] receiveRange, ICallback callback) {
        // Same login gate as the other request methods: no login means no request and no callback
        // call.
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The token comes from the login captured before subscription, so a login change
                // afterwards does not affect this request.
                Response<ApiResult<TodoResult>> response = apiService.getTodoList(loginResult.getJwtToken(),"", receiveRange).execute();
                // The failed-response exception is thrown before the data is read, so a failed
                // response never reaches response.body().
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(),response,4);
                if(apiException!=null) throw apiException;
                TodoResult result = response.body().data;
                CommonLogger.d(TAG,"getTodoList: data="+result);
                // Same number as passed to analyzeResponse above, so both checks in this method
                // use one value.
                ApiException.throwNullException(MyApplication.getContext(),4,result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getTodoList: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Error consumer mirrors the other GET requests: handler first, then
                    // callback.onError.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * 获取详细配置信息
     */
    public void getConfig(ICallback callback) {
        // Fetches the configuration for the logged-in user; it takes only the token, with no extra
        // empty-string argument.
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Blocking call on the io thread, like every other request body here.
                Response<ApiResult<ConfigResult>> response = apiService.getConfig(loginResult.getJwtToken()).execute();
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(),response,5);
                if(apiException!=null) throw apiException;
                // Read only after the response passed analyzeResponse.
                ConfigResult result = response.body().data;
                CommonLogger.d(TAG,"getConfig: data="+result);
                ApiException.throwNullException(MyApplication.getContext(),5,result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the ConfigResult to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getConfig: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures reach the callback only as a bare onError.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Fetches the employee organization and passes it only to the callback; mOrganizationResult is
     * not assigned here, so later POST-body requests keep the snapshot loaded in the constructor.
     */
    public void getOrganizationResult(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Only the token is sent for this request.
                Response<ApiResult<OrganizationResult>> response = apiService.getEmployeesOrganization(loginResult.getJwtToken()).execute();
                // On failure the exception is thrown inside the braces below, which routes it to
                // the error consumer.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 6);
                if (apiException != null) {
                    throw apiException;
                }
                OrganizationResult result = response.body().data;
                CommonLogger.d(TAG, "getOrganizationResult: data=" + result);
                // Guards the emitted value the same way as the other requests, using the number
                // passed to analyzeResponse.
                ApiException.throwNullException(MyApplication.getContext(), 6, result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Emits the freshly fetched organization; storing it anywhere is up to the
                    // callback.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getOrganizationResult: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures reach both ExceptionHandler and the callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });

    }

    /**
     * Fetches notices for the logged-in user and emits the NoticeResult.
     */
    public void getNoticeResult(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Passes an empty string as the second argument, like the performance and to-do
                // requests.
                Response<ApiResult<NoticeResult>> response = apiService.getNotice(loginResult.getJwtToken(),"").execute();
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 4);
                if (apiException != null) { throw apiException;}
                NoticeResult result = response.body().data;
                // The payload is logged before being emitted.
                CommonLogger.d(TAG, "getNoticeResult: data=" + result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the NoticeResult to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getNoticeResult: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures reach both ExceptionHandler and the callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Fetches the unread message count and emits the MessageCountResult.
     */
    public void getUnreadMessage(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The second argument is a fixed string literal, not a value from the login or the
                // snapshot.
                Response<ApiResult<MessageCountResult>> response = apiService.getUnreadMessageCount(loginResult.getJwtToken(),"https://suite-app.example/api/dfsfsdf").execute();
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 7);
                if (apiException != null) {
                    throw apiException;
                }
                // Read only after analyzeResponse returned null.
                MessageCountResult result = response.body().data;
                CommonLogger.d(TAG, "getUnreadMessage: data=" + result);
                ApiException.throwNullException(MyApplication.getContext(), 6, result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Delivers the MessageCountResult on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getNoticeResult: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures reach both ExceptionHandler and the callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Fetches user settings through userService rather than apiService, the only request besides
     * getVerifyCode that uses it.
     */
    public void getSetting(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Only the token is sent.
                Response<ApiResult<SettingResult>> response = userService.getSettings(loginResult.getJwtToken()).execute();
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 10);
                if (apiException != null) {
                    throw apiException;
                }
                SettingResult result = response.body().data;
                CommonLogger.d(TAG, "getSetting: data=" + result);
                // Same number as the analyzeResponse call above.
                ApiException.throwNullException(MyApplication.getContext(), 10, result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the SettingResult to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getSetting: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures reach both ExceptionHandler and the callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Posts a JSON body built from the organization snapshot and emits the list of LineFormResult
     * rows. The callback receives only onNext; failures stop at ExceptionHandler, so a caller
     * waiting for an error or completion signal gets none.
     */
    public void getPlatformRevenue(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Defaults used when no snapshot was stored: orgType null and orgId 0.
                String hierarchyCode=null;
                long id = 0;
                // The snapshot is read on the io thread; it is only written in the constructor,
                // which has finished before any request can run.
                if (mOrganizationResult != null) {
                    hierarchyCode = mOrganizationResult.getHierarchyCode();
                    id = mOrganizationResult.getId();
                }
                // Capacity 4 with load factor 1 gives a resize threshold of 4 × 1 = 4, and HashMap
                // resizes only when the size exceeds the threshold, so the four entries below fit
                // without a resize.
                Map<String, Object> requestMap = new HashMap<>(4,1);
                // dateSegment and sellerType are fixed values here; only orgId and orgType vary,
                // taken from the snapshot.
                requestMap.put("dateSegment", 8);
                requestMap.put("sellerType",0);
                // A long id, boxed to Long inside the map.
                requestMap.put("orgId", id);
                requestMap.put("orgType", hierarchyCode);
                // All four entries are serialized into one JSON string; with no snapshot the map
                // holds orgId 0 and orgType null.
                String json = JacksonEngine.toJson(requestMap);
                // The media type names UTF-8 explicitly, and OkHttp encodes the string body with
                // that charset.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // This endpoint takes the token and the body, with no empty-string argument in
                // between.
                Response<ApiResult<List<LineFormResult>>> response = apiService.getRevenue(loginResult.getJwtToken(),body).execute();
                // Same number as getCustomerMoney uses for its check.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 14);
                if (apiException != null) {
                    throw apiException;
                }
                List<LineFormResult> result = response.body().data;
                CommonLogger.d(TAG, "getPlatformRevenue: data=" + result);
                // A thrown exception here reaches only ExceptionHandler, because no
                // callback.onError is wired for this method.
                ApiException.throwNullException(MyApplication.getContext(), 14,result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // The only point where the callback hears from this method.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getPlatformRevenue: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Error handling stops here: the callback gets neither onError nor onComplete.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                    }
                });
    }

    /**
     * Sends the same body as getPlatformRevenue but to getLineReport, with an extra empty-string
     * argument, and emits the LineFormResult list. As with the other POST-body requests, the
     * callback sees only success.
     */
    public void getCustomerMoney(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Same fallbacks as the other POST-body requests when the snapshot is null.
                String hierarchyCode=null;
                long id = 0;
                if (mOrganizationResult != null) {
                    hierarchyCode = mOrganizationResult.getHierarchyCode();
                    id = mOrganizationResult.getId();
                }
                // Same sizing as in getPlatformRevenue: threshold 4, four entries, no resize.
                Map<String,Object> requestMap = new HashMap<>(4 , 1);
                // The same fixed dateSegment and sellerType values as getPlatformRevenue, so both
                // requests send identical bodies.
                requestMap.put("dateSegment",8);
                requestMap.put("sellerType",0);
                requestMap.put("orgId",id);
                requestMap.put("orgType", hierarchyCode);
                // Serialized the same way as the other POST-body requests.
                String json = JacksonEngine.toJson(requestMap);
                // Request body sent as JSON in UTF-8.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // The empty string sits between the token and the body.
                Response<ApiResult<List<LineFormResult>>> response = apiService.getLineReport(loginResult.getJwtToken(),"",body).execute();
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 14);
                if (apiException != null) {
                    throw apiException;
                }
                // Read only after the response passed analyzeResponse.
                List<LineFormResult> result = response.body().data;
                CommonLogger.d(TAG, "getCustomerMoney: data=" + result);
                // A thrown exception here is seen only by ExceptionHandler.
                ApiException.throwNullException(MyApplication.getContext(), 14,result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the list to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getCustomerMoney: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The callback is not told about failures.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                    }
                });
    }

    /**
     * Posts the same organization-based body and emits a single OrderAnalysisResult instead of a
     * list.
     */
    public void getCustomerAnalysis(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Defaults used when mOrganizationResult is null.
                String hierarchyCode=null;
                long id = 0;
                if (mOrganizationResult != null) {
                    hierarchyCode = mOrganizationResult.getHierarchyCode();
                    id = mOrganizationResult.getId();
                }
                // Four entries within capacity 4 at load factor 1, so no resize.
                Map<String, Object> requestMap = new HashMap<>(4, 1);
                // Same fixed values as the revenue requests; only the endpoint and the result type
                // differ.
                requestMap.put("dateSegment", 8);
                requestMap.put("sellerType",0);
                requestMap.put("orgId", id);
                requestMap.put("orgType", hierarchyCode);
                // Serialized the same way as the other POST-body requests.
                String json = JacksonEngine.toJson(requestMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // The empty string sits between the token and the body, as in getCustomerMoney.
                Response<ApiResult<OrderAnalysisResult>> response = apiService.getCustomerOrderAnalysis(loginResult.getJwtToken(),"",body).execute();
                // This method checks with 13, not the 14 used by the two requests above it.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 13);
                if (apiException != null) {
                    throw apiException;
                }
                OrderAnalysisResult result = response.body().data;
                CommonLogger.d(TAG, "getCustomerAnalysis: data=" + result);
                // A thrown exception here reaches only ExceptionHandler.
                ApiException.throwNullException(MyApplication.getContext(), 13,result);
                emitter.onNext(result);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the OrderAnalysisResult to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getCustomerAnalysis: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // As in the other POST-body requests, the callback gets no error signal.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                    }
                });
    }

    /**
     * Posts a body whose second key is statisticType rather than sellerType and emits a list of
     * GoodsAnalysisByCateResult.
     */
    public void getGoodAnalysisByCategory(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Same fallbacks from the organization snapshot.
                String hierarchyCode=null;
                long id = 0;
                if (mOrganizationResult != null) {
                    hierarchyCode = mOrganizationResult.getHierarchyCode();
                    id = mOrganizationResult.getId();
                }
                // Four entries, capacity 4, load factor 1: no resize.
                Map<String ,Object> requestMap = new HashMap<>(4 , 1);
                requestMap.put("dateSegment",8);
                // statisticType replaces sellerType here; both goods-analysis requests send it
                // with the value 0.
                requestMap.put("statisticType",0);
                requestMap.put("orgId",id);
                requestMap.put("orgType",hierarchyCode);
                // Serialized the same way as the other POST-body requests.
                String json = JacksonEngine.toJson(requestMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // The empty string sits between the token and the body.
                Response<ApiResult<List<GoodsAnalysisByCateResult>>> response = apiService.getCustomerGoodAnalysisByCategory(loginResult.getJwtToken(),"",body).execute();
                // The goods-by-category request is checked with 15.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 15);
                if (apiException != null) {
                    throw apiException;
                }
                List<GoodsAnalysisByCateResult> goodsAnalysisByCateResults = response.body().data;
                CommonLogger.d(TAG, "getGoodAnalysisByCategory: data=" + goodsAnalysisByCateResults);
                // Null-checked with the same number before emitting.
                ApiException.throwNullException(MyApplication.getContext(), 15,goodsAnalysisByCateResults);
                emitter.onNext(goodsAnalysisByCateResults);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the list to the callback on the main thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getGoodAnalysisByCategory: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures are handled but not passed to the callback.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                    }
                });
    }

    /**
     * Sends exactly the same body as getGoodAnalysisByCategory; only the endpoint and the element
     * type of the emitted list differ.
     */
    public void getGoodAnalysisByGood(ICallback callback) {
        final LoginResult loginResult = AuthHelper.getLoginResult();
        if(loginResult==null){return;}
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Defaults used when mOrganizationResult is null.
                String hierarchyCode=null;
                long id = 0;
                if (mOrganizationResult != null) {
                    hierarchyCode = mOrganizationResult.getHierarchyCode();
                    id = mOrganizationResult.getId();
                }
                // Same capacity and load factor as the other bodies, so the four puts never resize
                // the map.
                Map<String, Object> requestMap = new HashMap<>(4,1);
                requestMap.put("dateSegment", 8);
                // Same statisticType value as the by-category request.
                requestMap.put("statisticType",0);
                requestMap.put("orgId",id);
                requestMap.put("orgType",hierarchyCode);
                // Serialized the same way as the other POST-body requests.
                String json = JacksonEngine.toJson(requestMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                // The empty string sits between the token and the body.
                Response<ApiResult<List<GoodsAnalysisByGoodsResult>>> response = apiService.getCustomerGoodAnalysisByGood(loginResult.getJwtToken(),"",body).execute();
                // Checked with 16, one more than the by-category request.
                ApiException apiException = ApiException.analyzeResponse(MyApplication.getContext(), response, 16);
                if (apiException != null) {
                    throw apiException;
                }
                // Read only after the response passed analyzeResponse.
                List<GoodsAnalysisByGoodsResult> goodsAnalysisByGoodsResults = response.body().data;
                CommonLogger.d(TAG, "getGoodAnalysisByCategory: data=" + goodsAnalysisByGoodsResults);
                // Null-checked with the same number before emitting.
                ApiException.throwNullException(MyApplication.getContext(), 16,goodsAnalysisByGoodsResults);
                emitter.onNext(goodsAnalysisByGoodsResults);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Consumer<Object>() {
                    // Hands the GoodsAnalysisByGoodsResult list to the callback on the main
                    // thread.
                    @Override
                    public void accept(Object result) throws Exception {
                        CommonLogger.d(TAG, "getGoodAnalysisByCategory: result=" + result);
                        if (callback != null) {
                            callback.onNext(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The callback gets only onNext; errors stop at ExceptionHandler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ExceptionHandler.handleError(throwable);
                    }
                });
    }
}
