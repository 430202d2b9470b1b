/*
 * Body for the save-order call: the chosen pay channel and VIP strategy id, both set by the
 * constructor and replaceable through setters.
 */
package com.demo.imageresizer.http.vo;

public class OrderRequest {
    private String payChannel;
    /**
     * Boxed, so it may be null.
     */
    private Long vipStrategyId;

    public OrderRequest(String payChannel, Long vipStrategyId) {
        this.payChannel = payChannel;
        this.vipStrategyId = vipStrategyId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public Long getVipStrategyId() {
        return vipStrategyId;
    }

    public void setVipStrategyId(Long vipStrategyId) {
        this.vipStrategyId = vipStrategyId;
    }
}
