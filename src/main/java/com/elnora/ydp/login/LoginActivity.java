package com.elnora.ydp.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.UserService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.DebugActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.adapter.MainFragmentPagerAdapter;
import com.elnora.ydp.push.PushHelper;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 登录: 账号密码登录(LoginFragment) 与 验证码登录(QuickLoginFragment)
 */
public class LoginActivity extends AppActivity {

    private ViewPager mViewPager;
    private TextView btLoginToggle;
    private AppFragment[] mAppFragments;
    private UserService mUserService;

    /**
     * @param isLogout 为 true 时(退出登录或登录失效)先清除本地登录状态
     */
    public static void start(Context context, boolean isLogout) {
        if (isLogout) {
            logout();
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 解绑推送, 清除 token、登录标记与权限; 用户名、手机号留作回填
     */
    static void logout() {
        MMKVHelper.putString("rolePermissions", null);
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        if (loginResult == null) {
            return;
        }
        if (loginResult.isLogin()) {
            PushHelper.clearPush();
        }
        loginResult.setJwtToken(null);
        loginResult.setLogin(false);
        MMKVHelper.putString("loginResult", JacksonEngine.toJson(loginResult));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mViewPager = findViewById(R.id.viewPager);
        btLoginToggle = findViewById(R.id.bt_login_toggle);
        mAppFragments = new AppFragment[2];
        mViewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), mAppFragments,
                new MainFragmentPagerAdapter.FragmentFactory() {
                    @Override
                    public AppFragment newFragment(int position) {
                        return position == 0 ? LoginFragment.newInstance() : QuickLoginFragment.newInstance();
                    }
                }));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateToggleText(position);
            }
        });
        updateToggleText(0);
        btLoginToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() == 0 ? 1 : 0);
            }
        });
        findViewById(R.id.bt_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPasswordActivity.start(LoginActivity.this);
            }
        });
        findViewById(R.id.iv_login_icon).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DebugActivity.start(LoginActivity.this);
                return true;
            }
        });
    }

    private void updateToggleText(int position) {
        btLoginToggle.setText(position == 0 ? R.string.login_toggle_quick : R.string.login_toggle_password);
    }

    private UserService getUserService() {
        if (mUserService == null) {
            mUserService = new ApiFactory().createUserService();
        }
        return mUserService;
    }

    private <T> T findFragment(Class<T> clazz) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(fragment)) {
                return clazz.cast(fragment);
            }
        }
        return null;
    }

    /**
     * 登录成功后保存登录信息并进入首页; 账号密码登录失败后要求图形验证码
     */
    public void login(final Map<String, Object> params) {
        Observable.create((ObservableOnSubscribe<LoginResult>) emitter -> {
            Response<ApiResult<LoginResult>> response = getUserService().login(params).execute();
            ApiException apiException = ApiException.analyzeResponse(getApplicationContext(), response, 1);
            if (apiException != null) throw apiException;
            LoginResult result = response.body().data;
            ApiException.throwNullException(getApplicationContext(), 1, result);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideLoading)
                .as(bindAutoDispose())
                .subscribe(result -> {
                    result.setLogin(true);
                    MMKVHelper.putString("loginResult", JacksonEngine.toJson(result));
                    String userName = String.valueOf(params.get("userName"));
                    MMKVHelper.putString("loginPhone", userName.equals(result.getPhone()) ? userName : "");
                    MainActivity.start(this);
                    finish();
                }, throwable -> {
                    ExceptionHandler.handleError(throwable);
                    if (Integer.valueOf(1).equals(params.get("loginType"))) {
                        getImgVerifyCode();
                    }
                });
    }

    /**
     * 图形验证码, 显示在账号密码登录页
     */
    public void getImgVerifyCode() {
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Response<ResponseBody> response = getUserService().getImgVerifyCode().execute();
            if (!response.isSuccessful() || response.body() == null) {
                throw ApiException.analyzeResponse(getApplicationContext(), response, 3);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            ApiException.throwNullException(getApplicationContext(), 3, bitmap);
            emitter.onNext(bitmap);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(bitmap -> {
                    LoginFragment fragment = findFragment(LoginFragment.class);
                    if (fragment != null) {
                        fragment.setImageCode(bitmap);
                    }
                }, ExceptionHandler::handleError);
    }

    /**
     * 短信验证码; 失败时恢复获取按钮
     */
    public void getVerifyCode(final String phone) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Response<ApiResult<String>> response = getUserService().getPhoneVerifyCode(phone).execute();
            ApiException apiException = ApiException.analyzeResponse(getApplicationContext(), response, 2, true);
            if (apiException != null) throw apiException;
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(result -> ToastUtil.toast(R.string.login_verify_code_sent), throwable -> {
                    ExceptionHandler.handleError(throwable);
                    QuickLoginFragment fragment = findFragment(QuickLoginFragment.class);
                    if (fragment != null && fragment.btVerifyCode != null) {
                        fragment.btVerifyCode.resetState();
                    }
                });
    }
}
