/*
 * Shows the account-and-password login form inside LoginActivity and hands a request map to that
 * activity's login method. init sets up keyboard handling, enables the login button only when both
 * fields have text, restores the last account from MMKV and builds the tappable policy text. Bound
 * clicks arrive in onViewClicked, which dispatches on the view id. The verify-code row stays
 * hidden until setImageCode supplies a picture; from then on, login also sends the typed code. The
 * agreement checkbox's selected state gates every login attempt, and onDestroyView releases the
 * keyboard listener.
 */
package com.elnora.ydp.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.util.EditUtil;
import com.soldevel.common.util.InputTextHelper;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.common.widget.CheckableImageButton;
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
 * desc ：用户名/手机号 + 密码 登录
 */
public class LoginFragment extends AppFragment {

    /**
     * The view fields are package-private so the binding class in the same package can assign
     * them. They are null before binding and again after unbind.
     */
    View rootView;
    EditText etAccount;
    EditText etPassword;
    EditText etVerifyCode;
    AppCompatButton btLogin;
    ImageView ivCode;
    View verifyCodeGroup;
    CheckableImageButton btEye;
    ImageView ivAgreePolicy;
    TextView tvIAgreePolicy;
    TextView tvQuickRegister;
    /**
     * Set only when the fragment is attached to a LoginActivity, so every call into the activity
     * first checks it for null.
     */
    private LoginActivity mActivity;
    /**
     * Kept so that onDestroyView can cancel it. It is null once cancelled.
     */
    private FitsKeyboard mFitsKeyboard;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With any other host, mActivity stays null and the clicks that need the activity do
        // nothing.
        if (context instanceof LoginActivity) {
            mActivity = (LoginActivity) context;
        }
    }

    @Override
    protected void init() {
        fitsKeyboard();
        InputTextHelper.with(this.getActivity())
                .addView(etAccount)
                .addView(etPassword)
                .setMain(btLogin)
                .setListener(new InputTextHelper.OnInputTextListener() {
                    @Override
                    public boolean onInputChange(InputTextHelper helper) {
                        // The listener's result decides whether btLogin is ready. Both fields must
                        // be non-empty, so account "abc" with an empty password gives false.
                        return etAccount.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0;
                    }
                })
                .build();
        /*
            点击眼睛图标，密码 是否 隐藏，显示 切换。
         */
        btEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles btEye and the password field's visibility together on each tap.
                EditUtil.passwordVisibilityToggleRequested(btEye, etPassword, false);
            }
        });

        /*
            回填上次登录的用户名；若保存了登录手机号，则优先回填手机号
         */
        String loginResult = MMKVHelper.getString("loginResult", null);
        // The saved result is used only if it parses to a non-null bean. Its user name is written
        // into the field first.
        LoginResult loginResultBean = JacksonEngine.fromJson(loginResult, LoginResult.class);
        if (loginResultBean != null) {
            String userName = loginResultBean.getUserName();
            etAccount.setText(userName);
        }
        // Read after the user name so that a non-empty saved phone overwrites it. For example, a
        // saved userName "abc" plus a loginPhone leaves the phone in the field.
        String loginPhone = MMKVHelper.getString("loginPhone", null);
        if (!TextUtils.isEmpty(loginPhone)) {
            etAccount.setText(loginPhone);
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
        // Each title is six characters: two brackets around four characters, so end = start + 6,
        // exclusive. msg_policy must contain both titles; otherwise indexOf returns -1 and the
        // span range is invalid.
        int userStart = msg.indexOf("《" + "服务协议" + "》");
        int userEnd = 6 + userStart;
        int privacyStart = msg.indexOf("《" + "隐私政策" + "》");
        int privacyEnd = 6 + privacyStart;
        // Each title gets a click span and a colour span over the same range.
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ClickSpan(userUrl), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(defaultColor), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickSpan(privacyUrl), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(defaultColor), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIAgreePolicy.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        tvIAgreePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens its URL in WebActivity when its text range is tapped.
     */
    private class ClickSpan extends ClickableSpan {
        private String mUrl;

        ClickSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips the default link colour and underline, so the
            // ForegroundColorSpan colour shows without a line.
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
        //noinspection ConstantConditions
        mFitsKeyboard = new FitsKeyboard(rootView, getActivity().getWindow(), getResources().getDimensionPixelOffset(R.dimen.common_dp_10));
        //需要在键盘弹出时隐藏的视图添加自此处
        mFitsKeyboard.enable(getActivity().findViewById(R.id.iv_login_icon)
                , tvQuickRegister
                , getActivity().findViewById(R.id.bt_login_toggle)
                , getActivity().findViewById(R.id.bt_find_password)
        );
    }

    /**
     * Clearing the field after cancel makes repeated calls do nothing.
     */
    private void cancelKeyboardListener() {
        if (mFitsKeyboard != null) {
            mFitsKeyboard.cancel();
            mFitsKeyboard = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the keyboard listener created in init so it does not outlive the view.
        cancelKeyboardListener();
    }

    /**
     * Receives the clicks bound by the view binding and branches on the clicked view's id.
     */
    public void onViewClicked(View view) {
        //清除已保存登录信息中的 token
        String loginResult = MMKVHelper.getString("loginResult", null);
        LoginResult loginResultBean = JacksonEngine.fromJson(loginResult, LoginResult.class);
        // Only a login-button tap with a saved result drops the stored JWT. This happens before
        // the checks below, so the token is removed even when login then stops early.
        if (loginResultBean != null && view.getId() == R.id.bt_login) {
            loginResultBean.setJwtToken(null);
            MMKVHelper.putString("loginResult", JacksonEngine.toJson(loginResultBean));
        }
        String registerServerUrl = "https://suite-app.example" + "/client/pages/init/init?touristId=%1s&tenantId=%1s&targetPage=register";
        // Each %1s takes the next argument in turn: the device brand, then the tenant id. Brand
        // "abc" gives touristId=abc&tenantId=3456021. The URL is built on every click but only
        // used by quick register.
        registerServerUrl = String.format(registerServerUrl, Utils.getDeviceBrand(), "3456021");
        boolean isVerifyCode;
        switch (view.getId()) {
            case R.id.bt_login:
                // A visible verify-code group means an image code was shown. An empty code then
                // stops with a toast and sends no request.
                if (verifyCodeGroup.getVisibility() == View.VISIBLE) {
                    if (etVerifyCode.getText().toString().length() == 0) {
                        ToastUtil.toast(R.string.text_login_verify_code_hint);
                        return;
                    }
                    isVerifyCode = true;
                } else {
                    isVerifyCode = false;
                }
                login(isVerifyCode);
                break;
            case R.id.iv_code:
                // Asks the activity for a new image code; nothing happens without an attached
                // LoginActivity.
                if (mActivity != null) {
                    mActivity.getImgVerifyCode();
                }
                break;
            case R.id.ll_agree_policy:
                setAgreePolicy(true);
                break;
            case R.id.bt_quick_register:
                startWebActivity(registerServerUrl);
                break;
        }
    }

    private void startWebActivity(String url) {
        WebActivity.start(mActivity, url, false);
    }

    /**
     * 是否同意协议设置
     */
    private void setAgreePolicy(boolean isSelected) {
        // Each tap flips the selected state, which login reads as agreement.
        ivAgreePolicy.setSelected(!ivAgreePolicy.isSelected());
    }

    /**
     * Sets the icon and tint for a state: selected uses the brand_login_button colour, unselected
     * the brand_login_theme colour.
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
    }

    /**
     * Shows the verify-code group once and displays the bitmap. The null checks cover a call
     * arriving after unbind has cleared the views.
     */
    public void setImageCode(Bitmap bitmap) {
        if (verifyCodeGroup != null && verifyCodeGroup.getVisibility() != View.VISIBLE) {
            verifyCodeGroup.setVisibility(View.VISIBLE);
        }
        if (ivCode != null) {
            ivCode.setImageBitmap(bitmap);
        }
    }

    /**
     * 用户名 + 密码 登录
     */
    private void login(boolean isVerifyCode) {
        // Without agreement, the request is not built and a toast explains why.
        if (!ivAgreePolicy.isSelected()) {
            ToastUtil.toast(R.string.please_agree_policy);
            return;
        }
        String userName = etAccount.getText().toString();
        String pwd = etPassword.getText().toString();
        if (mActivity != null) {
            // loginType is 1 here and 2 in the SMS-code form; tenantId, loginServerType and
            // loginPoint are the same in both.
            Map<String, Object> params = new HashMap<>(3);
            params.put("userName", userName);
            params.put("password", pwd);
            params.put("specialApp", true);
            params.put("tenantId", "3456021");
            params.put("loginServerType", 2);
            params.put("loginType", 1);
            params.put("loginPoint", "HYBRID_POINT");
            // verifyCode is sent only when the caller saw the code group visible and non-empty.
            if (isVerifyCode) {
                String verifyCode = etVerifyCode.getText().toString();
                params.put("verifyCode", verifyCode);
            }
            // If no LoginActivity is attached, no request is sent and no message is shown.
            mActivity.login(params);
        }
    }
}
