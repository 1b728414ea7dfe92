package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationResult {
    private long id;
    private long tenantId;
    private String hierarchyCode;
    private List<Long> roleIds;
    private EmployeeBean employee;

    public long getId() {
        return id;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getHierarchyCode() {
        return hierarchyCode;
    }

    public List<Long> getRoleIds() {
        return roleIds;
    }

    public EmployeeBean getEmployee() {
        return employee;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EmployeeBean {
        private long id;
        private String assoOrgName;

        public long getId() {
            return id;
        }

        public String getAssoOrgName() {
            return assoOrgName;
        }
    }
}
