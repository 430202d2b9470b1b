package com.demo.imageresizer.http.vo;

/**
 * User info reply. vipEndTime is the VIP end as epoch milliseconds (DateUtil.compareNowTime and
 * formatToStr read it).
 */
public class UserVipInfoResponseVo {

    private boolean vip;
    private Long vipEndTime;
    private Integer vipType;
    private String name;

    public boolean getVip() {
        return vip;
    }

    public Long getVipEndTime() {
        return vipEndTime;
    }

    public Integer getVipType() {
        return vipType;
    }

    public String getName() {
        return name;
    }
}
