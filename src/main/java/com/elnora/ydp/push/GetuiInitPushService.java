package com.elnora.ydp.push;

import com.igexin.sdk.PushService;

// 个推推送服务
public class GetuiInitPushService extends PushService {

}
