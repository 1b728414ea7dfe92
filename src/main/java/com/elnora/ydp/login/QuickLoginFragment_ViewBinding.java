/*
 * Connects QuickLoginFragment's views to its package-private fields. It sends clicks on the login
 * button, the countdown code button and the agreement row to onViewClicked. Binding must happen
 * before init reads any field. unbind nulls the fields, removes the listeners, and may be called
 * only once.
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

import com.soldevel.common.widget.CountdownView;
import com.elnora.ydp.R;

public class QuickLoginFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as released.
   */
  private QuickLoginFragment target;

  private View btLoginView;

  /**
   * Kept so unbind can remove the listener without the fragment's field.
   */
  private View btVerifyCodeView;

  private View llAgreePolicyView;

  @UiThread
  public QuickLoginFragment_ViewBinding(final QuickLoginFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onViewClicked'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", AppCompatButton.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The countdown button is both a fragment field and a click target, so it is found once and
    // cast.
    view = Utils.findRequiredView(source, R.id.bt_verify_code, "field 'btVerifyCode' and method 'onViewClicked'");
    target.btVerifyCode = Utils.castView(view, R.id.bt_verify_code, "field 'btVerifyCode'", CountdownView.class);
    btVerifyCodeView = view;
    // The debounced listener passes the clicked view so onViewClicked can tell the buttons apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAgreePolicy = Utils.findRequiredViewAsType(source, R.id.iv_agree_policy, "field 'ivAgreePolicy'", ImageView.class);
    target.tvIAgreePolicy = Utils.findRequiredViewAsType(source, R.id.tv_i_agree_policy, "field 'tvIAgreePolicy'", TextView.class);
    // This row is only a click target with no matching field.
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
    QuickLoginFragment target = this.target;
    // A second call throws instead of running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etAccount = null;
    target.etVerifyCode = null;
    target.btLogin = null;
    target.btVerifyCode = null;
    target.ivAgreePolicy = null;
    target.tvIAgreePolicy = null;

    // Removes each listener so the views no longer reference the fragment.
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    btVerifyCodeView.setOnClickListener(null);
    btVerifyCodeView = null;
    llAgreePolicyView.setOnClickListener(null);
    llAgreePolicyView = null;
  }
}
