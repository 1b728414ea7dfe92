package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 接口统一返回结构: code 为 200 时成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResult<T> {
    public int code;
    public String message;
    public T data;
}
