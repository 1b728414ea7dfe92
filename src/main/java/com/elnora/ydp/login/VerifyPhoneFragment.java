package com.elnora.ydp.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.widget.CountdownView;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.UserService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.exception.ApiException;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 找回密码第一步: 手机号 + 短信验证码
 */
public class VerifyPhoneFragment extends AppFragment implements View.OnClickListener {

    private EditText etPhone;
    private EditText etVerifyCode;
    private CountdownView btVerifyCode;
    private final UserService mUserService = new ApiFactory().createUserService();

    public static VerifyPhoneFragment newInstance() {
        Bundle args = new Bundle();
        VerifyPhoneFragment fragment = new VerifyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_phone;
    }

    @Override
    protected void init() {
        etPhone = mRootView.findViewById(R.id.et_phone);
        etVerifyCode = mRootView.findViewById(R.id.et_verify_code);
        btVerifyCode = mRootView.findViewById(R.id.bt_verify_code);
        btVerifyCode.setOnClickListener(this);
        mRootView.findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String phone = etPhone.getText().toString().trim();
        if (phone.length() != 11) {
            btVerifyCode.resetState();
            ToastUtil.toast(R.string.error_phone_input);
            return;
        }
        if (view.getId() == R.id.bt_verify_code) {
            execute(getActivity(), mUserService.getPhoneVerifyCode(phone), 2,
                    result -> ToastUtil.toast(R.string.login_verify_code_sent),
                    throwable -> btVerifyCode.resetState());
            return;
        }
        final String code = etVerifyCode.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtil.toast(R.string.find_pwd_hint_sms_code);
            return;
        }
        execute(getActivity(), mUserService.checkPhoneVerifyCode(phone, code), 2, result -> {
            for (Fragment fragment : requireFragmentManager().getFragments()) {
                if (fragment instanceof SetupPasswordFragment) {
                    ((SetupPasswordFragment) fragment).setVerifiedPhone(phone, code);
                }
            }
            if (getActivity() instanceof FindPasswordActivity) {
                ((FindPasswordActivity) getActivity()).setCurrentItem(1);
            }
        }, null);
    }

    /**
     * 在 io 线程执行请求, 主线程回调; 失败时提示错误信息
     */
    static void execute(Object activity, final Call<ApiResult<String>> call, final int apiCode,
                        Consumer<String> onSuccess, final Consumer<Throwable> onError) {
        if (!(activity instanceof AppActivity)) {
            return;
        }
        final AppActivity<?> host = (AppActivity<?>) activity;
        Observable.fromCallable(() -> {
            Response<ApiResult<String>> response = call.execute();
            ApiException apiException = ApiException.analyzeResponse(host.getApplicationContext(), response, apiCode, true);
            if (apiException != null) throw apiException;
            String data = response.body() == null ? null : response.body().data;
            return data == null ? "" : data;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> host.showLoading())
                .doFinally(host::hideLoading)
                .as(host.<String>bindAutoDispose())
                .subscribe(onSuccess, throwable -> {
                    ExceptionHandler.handleError(throwable);
                    if (onError != null) {
                        onError.accept(throwable);
                    }
                });
    }
}
