package com.soldevel.network.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.soldevel.common.CommonApplication;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.UserDetail;
import com.soldevel.network.util.JacksonEngine;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * 当前登录用户的信息, 首次 getUser() 时从服务端加载
 */
public class UserModel extends ViewModel {
    private MutableLiveData<UserDetail> user;

    public LiveData<UserDetail> getUser() {
        if (user == null) {
            user = new MutableLiveData<>();
            loadUser();
        }
        return user;
    }

    private void loadUser() {
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
        if (loginResult == null) {
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            try {
                Response<ApiResult<UserDetail>> response =
                        new ApiFactory().createUserService().getUserDetail(loginResult.getJwtToken()).execute();
                ApiException apiException = ApiException.analyzeResponse(CommonApplication.getContext(), response, 11);
                if (apiException != null) {
                    throw apiException;
                }
                user.postValue(response.body().data);
            } catch (Exception e) {
                ExceptionHandler.handleError(e);
            }
        });
    }
}
