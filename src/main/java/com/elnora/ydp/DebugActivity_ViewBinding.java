package com.elnora.ydp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;
  private View btMainView;
  private View btLoginView;
  private View btRxjavaView;
  private View btStatusbarView;
  private View btMessageListView;
  private View btClearCacheView;
  private View btProductDetailView;
  private View btOrderDetailsView;
  private View btButtonListView;
  private View btPushView;
  private View btSettingView;
  private View btPrivacyDialogView;
  private View btPermissionDialogView;
  private View btEmployeeOrganizationView;
  private View btVerifyCodeView;
  private View btConfigView;
  private View btUpgradeView;
  private View btTodoView;
  private View btCustomerMoneyView;
  private View btRevenueView;
  private View btOrderAnalysisView;
  private View btGoodAnalysisByCateView;
  private View btGoodAnalysisByGoodView;
  private View btPerformanceView;
  private View btNoticeListView;
  private View btNoticeView;
  private View btListDialogView;
  private View btLoadingDialogView;
  private View btWelcomeView;
  private View btWelcome2View;
  private View btUnreadMessageView;
  private View btParseView;
  private View btParseListView;
  private View btShareView;
  private View btBluetoothView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    target.clickButton = Utils.findRequiredViewAsType(source, R.id.bt_click, "field 'clickButton'", Button.class);
    target.etIp = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'etIp'", EditText.class);
    target.etDomain = Utils.findRequiredViewAsType(source, R.id.et_domain, "field 'etDomain'", EditText.class);
    target.etTagsHeader = Utils.findRequiredViewAsType(source, R.id.et_tags_header, "field 'etTagsHeader'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_main, "method 'onViewClicked'");
    btMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'onViewClicked'");
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_rxjava, "method 'onViewClicked'");
    btRxjavaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_statusbar, "method 'onViewClicked'");
    btStatusbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_message_list, "method 'onViewClicked'");
    btMessageListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_clear_cache, "method 'onViewClicked'");
    btClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_product_detail, "method 'onViewClicked'");
    btProductDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_order_details, "method 'onViewClicked'");
    btOrderDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_button_list, "method 'onViewClicked'");
    btButtonListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_push, "method 'onViewClicked'");
    btPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_setting, "method 'onViewClicked'");
    btSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_privacy_dialog, "method 'onViewClicked'");
    btPrivacyDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_permission_dialog, "method 'onViewClicked'");
    btPermissionDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_employee_organization, "method 'onViewClicked'");
    btEmployeeOrganizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_verify_code, "method 'onViewClicked'");
    btVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_config, "method 'onViewClicked'");
    btConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_upgrade, "method 'onViewClicked'");
    btUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_todo, "method 'onViewClicked'");
    btTodoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_customer_money, "method 'onViewClicked'");
    btCustomerMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_revenue, "method 'onViewClicked'");
    btRevenueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_order_analysis, "method 'onViewClicked'");
    btOrderAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_good_analysis_by_cate, "method 'onViewClicked'");
    btGoodAnalysisByCateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_good_analysis_by_good, "method 'onViewClicked'");
    btGoodAnalysisByGoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_performance, "method 'onViewClicked'");
    btPerformanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_notice_list, "method 'onViewClicked'");
    btNoticeListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_notice, "method 'onViewClicked'");
    btNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_list_dialog, "method 'onViewClicked'");
    btListDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_loading_dialog, "method 'onViewClicked'");
    btLoadingDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_welcome, "method 'onViewClicked'");
    btWelcomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_welcome_2, "method 'onViewClicked'");
    btWelcome2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unread_message, "method 'onViewClicked'");
    btUnreadMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_parse, "method 'onViewClicked'");
    btParseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_parse_list, "method 'onViewClicked'");
    btParseListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_share, "method 'onViewClicked'");
    btShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_bluetooth, "method 'onViewClicked'");
    btBluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clickButton = null;
    target.etIp = null;
    target.etDomain = null;
    target.etTagsHeader = null;

    btMainView.setOnClickListener(null);
    btMainView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    btRxjavaView.setOnClickListener(null);
    btRxjavaView = null;
    btStatusbarView.setOnClickListener(null);
    btStatusbarView = null;
    btMessageListView.setOnClickListener(null);
    btMessageListView = null;
    btClearCacheView.setOnClickListener(null);
    btClearCacheView = null;
    btProductDetailView.setOnClickListener(null);
    btProductDetailView = null;
    btOrderDetailsView.setOnClickListener(null);
    btOrderDetailsView = null;
    btButtonListView.setOnClickListener(null);
    btButtonListView = null;
    btPushView.setOnClickListener(null);
    btPushView = null;
    btSettingView.setOnClickListener(null);
    btSettingView = null;
    btPrivacyDialogView.setOnClickListener(null);
    btPrivacyDialogView = null;
    btPermissionDialogView.setOnClickListener(null);
    btPermissionDialogView = null;
    btEmployeeOrganizationView.setOnClickListener(null);
    btEmployeeOrganizationView = null;
    btVerifyCodeView.setOnClickListener(null);
    btVerifyCodeView = null;
    btConfigView.setOnClickListener(null);
    btConfigView = null;
    btUpgradeView.setOnClickListener(null);
    btUpgradeView = null;
    btTodoView.setOnClickListener(null);
    btTodoView = null;
    btCustomerMoneyView.setOnClickListener(null);
    btCustomerMoneyView = null;
    btRevenueView.setOnClickListener(null);
    btRevenueView = null;
    btOrderAnalysisView.setOnClickListener(null);
    btOrderAnalysisView = null;
    btGoodAnalysisByCateView.setOnClickListener(null);
    btGoodAnalysisByCateView = null;
    btGoodAnalysisByGoodView.setOnClickListener(null);
    btGoodAnalysisByGoodView = null;
    btPerformanceView.setOnClickListener(null);
    btPerformanceView = null;
    btNoticeListView.setOnClickListener(null);
    btNoticeListView = null;
    btNoticeView.setOnClickListener(null);
    btNoticeView = null;
    btListDialogView.setOnClickListener(null);
    btListDialogView = null;
    btLoadingDialogView.setOnClickListener(null);
    btLoadingDialogView = null;
    btWelcomeView.setOnClickListener(null);
    btWelcomeView = null;
    btWelcome2View.setOnClickListener(null);
    btWelcome2View = null;
    btUnreadMessageView.setOnClickListener(null);
    btUnreadMessageView = null;
    btParseView.setOnClickListener(null);
    btParseView = null;
    btParseListView.setOnClickListener(null);
    btParseListView = null;
    btShareView.setOnClickListener(null);
    btShareView = null;
    btBluetoothView.setOnClickListener(null);
    btBluetoothView = null;
  }
}
