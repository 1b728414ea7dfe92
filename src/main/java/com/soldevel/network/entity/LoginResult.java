package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult {
    private String jwtToken;
    private String userName;
    private String phone;
    private int dbid;
    private boolean login;
    private boolean orderService;
    private boolean hasMoreAccount;
    private boolean isPassPortAccount;
    private String serviceProductCode;

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getDbid() {
        return dbid;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isOrderService() {
        return orderService;
    }

    public boolean isHasMoreAccount() {
        return hasMoreAccount;
    }

    public boolean isIsPassPortAccount() {
        return isPassPortAccount;
    }

    public String getServiceProductCode() {
        return serviceProductCode;
    }
}
