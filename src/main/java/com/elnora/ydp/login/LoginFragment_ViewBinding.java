/*
 * Connects LoginFragment's views to its package-private fields. It routes clicks on the login
 * button, the image code, the quick-register text and the agreement row to onViewClicked. The
 * constructor must run on the inflated layout before init uses any field. unbind reverses it by
 * nulling the fields and removing the listeners, and it may run only once.
 */
package com.elnora.ydp.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldevel.common.widget.CheckableImageButton;
import com.elnora.ydp.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private LoginFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the fragment's field
   * is nulled. The agreement row has no fragment field at all.
   */
  private View btLoginView;

  private View ivCodeView;

  private View btQuickRegisterView;

  private View llAgreePolicyView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description names
    // the field in the message.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    // The local view is reused for each clickable view: found once, cast into the field,
    // remembered, then given its listener.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", AppCompatButton.class);
    btLoginView = view;
    // The debouncing listener drops a second click that comes before the first is handled. It
    // passes the view itself so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onViewClicked'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    ivCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.verifyCodeGroup = Utils.findRequiredView(source, R.id.verifyCodeGroup, "field 'verifyCodeGroup'");
    target.btEye = Utils.findRequiredViewAsType(source, R.id.bt_eye, "field 'btEye'", CheckableImageButton.class);
    target.ivAgreePolicy = Utils.findRequiredViewAsType(source, R.id.iv_agree_policy, "field 'ivAgreePolicy'", ImageView.class);
    target.tvIAgreePolicy = Utils.findRequiredViewAsType(source, R.id.tv_i_agree_policy, "field 'tvIAgreePolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_quick_register, "field 'tvQuickRegister' and method 'onViewClicked'");
    target.tvQuickRegister = Utils.castView(view, R.id.bt_quick_register, "field 'tvQuickRegister'", TextView.class);
    btQuickRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row is only a click target; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.ll_agree_policy, "method 'onViewClicked'");
    llAgreePolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws instead of running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps so the check above trips on any later call.
    this.target = null;

    target.rootView = null;
    target.etAccount = null;
    target.etPassword = null;
    target.etVerifyCode = null;
    target.btLogin = null;
    target.ivCode = null;
    target.verifyCodeGroup = null;
    target.btEye = null;
    target.ivAgreePolicy = null;
    target.tvIAgreePolicy = null;
    target.tvQuickRegister = null;

    // Removing the listeners stops the views from keeping references to the fragment.
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    ivCodeView.setOnClickListener(null);
    ivCodeView = null;
    btQuickRegisterView.setOnClickListener(null);
    btQuickRegisterView = null;
    llAgreePolicyView.setOnClickListener(null);
    llAgreePolicyView = null;
  }
}
