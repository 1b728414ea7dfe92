package com.elnora.ydp;

import com.soldevel.common.mvp.ICallback;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.ConfigResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试页的presenter: 把调试页的请求交给DebugModel
 */
public class DebugPresenter extends MvpPresenter<DebugView> {
    private static final String TAG = "DebugPresenter";
    private DebugModel mModel;
    // 待办的key, 来自最近一次获取的首页配置
    private String[] mTodoKeys = new String[0];

    private DebugModel getModel() {
        if (mModel == null) {
            mModel = new DebugModel(this);
        }
        return mModel;
    }

    private ICallback callback(final String name) {
        return new ICallback() {
            @Override
            public void onSubscribe() {
            }

            @Override
            public void onNext(Object result) {
                CommonLogger.d(TAG, name + ": " + result);
                if (result instanceof ConfigResult) {
                    keepTodoKeys((ConfigResult) result);
                }
            }

            @Override
            public void onError() {
                CommonLogger.d(TAG, name + ": error");
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void keepTodoKeys(ConfigResult config) {
        if (config.getModules() == null) {
            return;
        }
        for (ConfigResult.ModulesBean module : config.getModules()) {
            if ("todo".equalsIgnoreCase(module.getType()) && module.getList() != null) {
                List<String> keys = new ArrayList<>();
                for (ConfigResult.ModulesBean.ListBean item : module.getList()) {
                    keys.add(item.getKey());
                }
                mTodoKeys = keys.toArray(new String[0]);
            }
        }
    }

    public void getOrganizationResult() {
        getModel().getOrganizationResult(callback("getOrganizationResult"));
    }

    public void getVerifyCode(String phone) {
        getModel().getVerifyCode(phone, callback("getVerifyCode"));
    }

    public void getConfig() {
        getModel().getConfig(callback("getConfig"));
    }

    public void checkUpgrade() {
        getModel().checkUpgrade(callback("checkUpgrade"));
    }

    public void getTodoList() {
        getModel().getTodoList(mTodoKeys, callback("getTodoList"));
    }

    public void getCustomerMoney() {
        getModel().getCustomerMoney(callback("getCustomerMoney"));
    }

    public void getPlatformRevenue() {
        getModel().getPlatformRevenue(callback("getPlatformRevenue"));
    }

    public void getCustomerAnalysis() {
        getModel().getCustomerAnalysis(callback("getCustomerAnalysis"));
    }

    public void getGoodAnalysisByCategory() {
        getModel().getGoodAnalysisByCategory(callback("getGoodAnalysisByCategory"));
    }

    public void getGoodAnalysisByGood() {
        getModel().getGoodAnalysisByGood(callback("getGoodAnalysisByGood"));
    }

    public void getPerformanceResult() {
        getModel().getPerformanceResult(callback("getPerformanceResult"));
    }

    public void getNoticeResult() {
        getModel().getNoticeResult(callback("getNoticeResult"));
    }
}
