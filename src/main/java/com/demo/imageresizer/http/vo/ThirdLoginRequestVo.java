/*
 * Body for the third-party login call. It carries app identity, the user's display name and
 * avatar, a new-login flag, a login source code and the third-party id. The constructor fills
 * every field except source, which stays null until setSource is called. The other fields can be
 * replaced through setters, and toString prints all eight values.
 */
package com.demo.imageresizer.http.vo;

public class ThirdLoginRequestVo {

    /**
     * Possible source codes; nothing in this class assigns either one to source.
     */
    private static final short QQ = 1;
    private static final short wechat = 2;

    private String appChannel;
    private String appName;
    private String appPackage;
    private String avatar;
    private boolean isNewLogin;
    private String name;
    /**
     * A boxed Short, while getSource and setSource use primitive short. Calling getSource before
     * setSource unboxes null and throws NullPointerException.
     */
    private Short source;
    private String thirdLoginId;

    /**
     * Arguments follow the field order, with source left out.
     */
    public ThirdLoginRequestVo(String appChannel, String appName, String appPackage, String avatar, boolean isNewLogin, String name, String thirdLoginId) {
        this.appChannel = appChannel;
        this.appName = appName;
        this.appPackage = appPackage;
        this.avatar = avatar;
        this.isNewLogin = isNewLogin;
        this.name = name;
        this.thirdLoginId = thirdLoginId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsNewLogin() {
        return isNewLogin;
    }

    public void setIsNewLogin(boolean newLogin) {
        isNewLogin = newLogin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getSource() {
        return source;
    }

    public void setSource(short source) {
        this.source = source;
    }

    public String getThirdLoginId() {
        return thirdLoginId;
    }

    public void setThirdLoginId(String thirdLoginId) {
        this.thirdLoginId = thirdLoginId;
    }

    /**
     * Every value, including the boolean and a null source, is printed between single quotes.
     */
    @Override
    public String toString() {
        return "ThirdLoginRequestVo{" +
                "appChannel='" + appChannel + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isNewLogin='" + isNewLogin + '\'' +
                ", name='" + name + '\'' +
                ", source='" + source + '\'' +
                ", thirdLoginId='" + thirdLoginId + '\'' +
                '}';
    }
}
