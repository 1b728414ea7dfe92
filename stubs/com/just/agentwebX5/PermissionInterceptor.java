/*
 * Stand-in for AgentWebX5's PermissionInterceptor (com.just.agentwebX5), not served here.
 * Asked before a page gets a permission (here: location); true keeps it from the page.
 */
package com.just.agentwebX5;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
