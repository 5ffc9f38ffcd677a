/*
 * Holds the eight String values of an update check result, each behind a getter and setter pair
 * with no validation or defaults, so every field stays null until set. Flags and version numbers
 * are kept as text, and callers must convert them before comparing.
 */
package com.brilevio.entitys;

public class CheckUpdateEntity{

    private String versionName;
    /**
     * Kept as text, so ordering versions needs numeric parsing first: compared as strings, "10"
     * sorts before "9".
     */
    private String versionCode;
    private String updateContent;
    private String versionUrl;
    /**
     * A String rather than a boolean, as is isNeedUpdate; callers decide which text counts as
     * true.
     */
    private String isForce;
    private String compatibleVersion;
    private String sysType;
    private String isNeedUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getCompatibleVersion() {
        return compatibleVersion;
    }

    public void setCompatibleVersion(String compatibleVersion) {
        this.compatibleVersion = compatibleVersion;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }
}
