/*
 * Plain config record whose seven fields, flags included, are all Strings with matching getters
 * and setters. Nothing here validates or converts a value, so callers decide how each text value
 * is read. toString prints every field for logging.
 */
package com.demo.imageresizer.bean;

public class AppConfigDto {

    /**
     * Each field stays null until its setter runs, so a reader must handle null as well as
     * whatever text marks a flag as on or off.
     */
    private String isUpdate;
    private String isMandatoryUpdate;
    private String appDownloadUrl;
    private String isInterfaceReplace;
    private String isBlockRetrieval;
    private String isChieldWechatPay;
    private String isChieldAlipay;

    public String getIsChieldWechatPay() {
        return isChieldWechatPay;
    }

    public void setIsChieldWechatPay(String isChieldWechatPay) {
        this.isChieldWechatPay = isChieldWechatPay;
    }

    public String getIsChieldAlipay() {
        return isChieldAlipay;
    }

    public void setIsChieldAlipay(String isChieldAlipay) {
        this.isChieldAlipay = isChieldAlipay;
    }

    public String getIsBlockRetrieval() {
        return isBlockRetrieval;
    }

    public void setIsBlockRetrieval(String isBlockRetrieval) {
        this.isBlockRetrieval = isBlockRetrieval;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getIsMandatoryUpdate() {
        return isMandatoryUpdate;
    }

    public void setIsMandatoryUpdate(String isMandatoryUpdate) {
        this.isMandatoryUpdate = isMandatoryUpdate;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getIsInterfaceReplace() {
        return isInterfaceReplace;
    }

    public void setIsInterfaceReplace(String isInterfaceReplace) {
        this.isInterfaceReplace = isInterfaceReplace;
    }

    /**
     * Fields appear in declaration order, each wrapped in single quotes; a field that was never
     * set prints as 'null'.
     */
    @Override
    public String toString() {
        return "AppConfigDto{" +
                "isUpdate='" + isUpdate + '\'' +
                ", isMandatoryUpdate='" + isMandatoryUpdate + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", isInterfaceReplace='" + isInterfaceReplace + '\'' +
                ", isBlockRetrieval='" + isBlockRetrieval + '\'' +
                ", isChieldWechatPay='" + isChieldWechatPay + '\'' +
                ", isChieldAlipay='" + isChieldAlipay + '\'' +
                '}';
    }
}
