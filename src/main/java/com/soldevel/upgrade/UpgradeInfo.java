package com.soldevel.upgrade;

/**
 * 升级信息, 由应用从升级检查的结果填入
 */
public class UpgradeInfo {
    public String title;
    public String newFeature;
    /** 1 建议升级, 2 强制升级, 3 手动升级 */
    public int upgradeType;
    public int versionCode;
    public String versionName;
    public String apkUrl;
    public long fileSize;
}
