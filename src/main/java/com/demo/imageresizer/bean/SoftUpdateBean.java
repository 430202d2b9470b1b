/*
 * Mutable record of four String fields with snake_case names used as they stand. The fields are
 * public and also wrapped by getters and setters, so direct access and the accessors read and
 * write the same values. Every field starts null.
 */
package com.demo.imageresizer.bean;

public class SoftUpdateBean {
    public String download_url;
    public String package_name;
    public String platform;
    public String remark;

    public String getDownload_url() {
        return download_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRemark() {
        return remark;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
