/*
 * Shows the phone-and-SMS-code login form in LoginActivity. The user requests a code, which passes
 * the phone to the activity's getVerifyCode, and login then sends a request map to the activity's
 * login. init sets up keyboard handling, enables the login button only when phone and code are
 * both filled, restores the last phone from the saved login result and builds the tappable policy
 * text. Clicks arrive in onViewClicked through the view binding. The agreement checkbox state
 * gates login, and onDestroyView releases the keyboard listener.
 */
package com.elnora.ydp.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.util.InputTextHelper;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.widget.CountdownView;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;
import com.elnora.ydp.util.Constant;
import com.elnora.ydp.util.FitsKeyboard;
import com.elnora.ydp.web.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * desc ：手机号 + 验证码 登录
 */
public class QuickLoginFragment extends AppFragment {
    private static final String TAG = "QuickLoginFragment";

    /**
     * The view fields are package-private so the binding class can assign them. They are null
     * outside the bound period.
     */
    View rootView;
    EditText etAccount;
    EditText etVerifyCode;
    AppCompatButton btLogin;
    CountdownView btVerifyCode;
    ImageView ivAgreePolicy;
    TextView tvIAgreePolicy;
    /**
     * Set only when the fragment is attached to a LoginActivity. A null value makes code requests
     * and login do nothing.
     */
    private LoginActivity mActivity;
    private FitsKeyboard mFitsKeyboard;

    public static QuickLoginFragment newInstance() {
        Bundle args = new Bundle();
        QuickLoginFragment fragment = new QuickLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LoginActivity) {
            mActivity = (LoginActivity) context;
        }
    }

    @Override
    protected void init() {
        fitsKeyboard();
        InputTextHelper.with(this.getActivity())
                .addView(etAccount)
                .addView(etVerifyCode)
                .setMain(btLogin)
                .setListener(new InputTextHelper.OnInputTextListener() {
                    @Override
                    public boolean onInputChange(InputTextHelper helper) {
                        // A filled phone with an empty code gives false, so btLogin is not ready.
                        return etAccount.getText().toString().length() > 0 && etVerifyCode.getText().toString().length() > 0;
                    }
                })
                .build();

        /*
            回填上次登录的手机号
         */
        String loginResult = MMKVHelper.getString("loginResult", null);
        // Only the saved result's phone is restored; the loginPhone key used by the password form
        // is not read here.
        LoginResult loginResultBean = JacksonEngine.fromJson(loginResult, LoginResult.class);
        if (loginResultBean != null) {
            String phone = loginResultBean.getPhone();
            etAccount.setText(phone);
        }

        initAgreePolicyText();

    }

    /**
     * 同意 《服务协议》《隐私政策》
     */
    private void initAgreePolicyText() {

        String userUrl = Constant.APP_SERVICE_URL;
        String privacyUrl = Constant.APP_PRIVACY;
        int defaultColor = ContextCompat.getColor(requireContext(), R.color.brand_login_theme);
        String msg = getString(R.string.msg_policy);
        // Each title spans six characters, so end = start + 6. msg_policy must contain both
        // titles, or indexOf gives -1.
        int userStart = msg.indexOf("《" + "服务协议" + "》");
        int userEnd = 6 + userStart;
        int privacyStart = msg.indexOf("《" + "隐私政策" + "》");
        int privacyEnd = 6 + privacyStart;
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ClickSpan(userUrl), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(defaultColor), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickSpan(privacyUrl), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(defaultColor), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIAgreePolicy.setText(spannableString);
        // Needed so that taps reach the ClickableSpan instances.
        tvIAgreePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class ClickSpan extends ClickableSpan {
        private String mUrl;


        ClickSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Skipping super leaves out the default link colour and underline, so the colour span
            // shows plainly.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebActivity.start(getActivity(), mUrl, false);
        }
    }

    /**
     * 对整个页面适配键盘弹出来时整体页面上移的动画的功能
     */
    private void fitsKeyboard() {
        // Uses the two-argument constructor, without the pixel offset the password form passes.
        mFitsKeyboard = new FitsKeyboard(rootView, getActivity().getWindow());
        //需要在键盘弹出时隐藏的视图添加自此处
        mFitsKeyboard.enable(getActivity().findViewById(R.id.iv_login_icon)
                , getActivity().findViewById(R.id.bt_login_toggle)
                , getActivity().findViewById(R.id.bt_find_password)
        );
    }

    /**
     * Nulling after cancel makes repeated calls do nothing.
     */
    private void cancelKeyboardListener() {
        if (mFitsKeyboard != null) {
            mFitsKeyboard.cancel();
            mFitsKeyboard = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_quick;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the keyboard listener created in init once the view is gone.
        cancelKeyboardListener();
    }

    /**
     * Dispatches the bound clicks by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_verify_code:
                String phone = etAccount.getText().toString();
                // Only an exact length of 11 passes; the characters themselves are not checked. A
                // 10-character entry resets the countdown button, shows an error and requests no
                // code.
                if (phone.length() != 11) {
                    btVerifyCode.resetState();
                    ToastUtil.toast(R.string.error_phone_input);
                    return;
                }
                getVerifyCode();
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.ll_agree_policy:
                setAgreePolicy(true);
                break;
        }
    }

    /**
     * 是否同意协议设置
     */
    private void setAgreePolicy(boolean isSelected) {
        // Each tap flips the selected state that login checks.
        ivAgreePolicy.setSelected(!ivAgreePolicy.isSelected());
    }

    /**
     * Sets the icon and tint for the given state, then also flips the selected flag.
     */
    private void selectAgreePolicyIcon(boolean isSelected) {
        int resId;
        int color;
        if (isSelected) {
            resId = R.drawable.icon_agree_policy_selected;
            color = ContextCompat.getColor(requireContext(), R.color.brand_login_button);
        } else {
            resId = R.drawable.icon_agree_policy_unselected;
            color = ContextCompat.getColor(requireContext(), R.color.brand_login_theme);
        }
        ivAgreePolicy.setImageResource(resId);
        ivAgreePolicy.setColorFilter(color);
        ivAgreePolicy.setSelected(!ivAgreePolicy.isSelected());
    }

    /**
     * 手机号 + 验证码 登录
     */
    private void login() {
        // Without agreement, no request is built and a toast is shown.
        if (!ivAgreePolicy.isSelected()) {
            ToastUtil.toast(R.string.please_agree_policy);
            return;
        }
        String phone = etAccount.getText().toString();
        String childCode = etVerifyCode.getText().toString();
        if (mActivity != null) {
            // The typed code goes under activeCode and loginType is 2. tenantId, loginServerType
            // and loginPoint match the password form.
            Map<String, Object> params = new HashMap<>(3);
            params.put("userName", phone);
            params.put("activeCode", childCode);
            params.put("specialApp", true);
            params.put("tenantId", "3456021");
            params.put("loginType", 2);
            params.put("loginServerType", 2);
            params.put("loginPoint", "HYBRID_POINT");
            mActivity.login(params);
        }
    }

    /**
     * 获取 验证码
     */
    private void getVerifyCode() {
        // The phone is read again here; onViewClicked has already checked its length.
        String phone = etAccount.getText().toString();
        if (mActivity != null) {
            mActivity.getVerifyCode(phone);
        }
    }
}
