package com.elnora.ydp.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.api.ApiFactory;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码第二步: 设置新密码
 */
public class SetupPasswordFragment extends AppFragment {
    private static final int MIN_PASSWORD_LENGTH = 6;

    private EditText etPassword;
    private EditText etPasswordConfirm;
    private String mPhone;
    private String mVerifyCode;

    public static SetupPasswordFragment newInstance() {
        Bundle args = new Bundle();
        SetupPasswordFragment fragment = new SetupPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_password;
    }

    @Override
    protected void init() {
        etPassword = mRootView.findViewById(R.id.et_password);
        etPasswordConfirm = mRootView.findViewById(R.id.et_password_confirm);
        mRootView.findViewById(R.id.bt_commit).setOnClickListener(view -> commit());
    }

    void setVerifiedPhone(String phone, String verifyCode) {
        mPhone = phone;
        mVerifyCode = verifyCode;
    }

    private void commit() {
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.toast(R.string.find_pwd_verify_phone_first);
            if (getActivity() instanceof FindPasswordActivity) {
                ((FindPasswordActivity) getActivity()).setCurrentItem(0);
            }
            return;
        }
        String password = etPassword.getText().toString();
        if (password.length() < MIN_PASSWORD_LENGTH) {
            ToastUtil.toast(R.string.find_pwd_error_length);
            return;
        }
        if (!password.equals(etPasswordConfirm.getText().toString())) {
            ToastUtil.toast(R.string.find_pwd_error_confirm);
            return;
        }
        Map<String, Object> params = new HashMap<>(3);
        params.put("phone", mPhone);
        params.put("verifyCode", mVerifyCode);
        params.put("password", password);
        VerifyPhoneFragment.execute(getActivity(), new ApiFactory().createUserService().resetPassword(params), 4, result -> {
            ToastUtil.toast(R.string.find_pwd_success);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }, null);
    }
}
