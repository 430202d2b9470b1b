/*
 * Holds a list of ComboItemBean entries under items. The list reference is stored and returned as
 * given, and toString prints it with the list's own toString.
 */
package com.demo.imageresizer.http.vo;

import com.demo.imageresizer.bean.ComboItemBean;

import java.util.List;

public class StrategyListResponseVo {
    private List<ComboItemBean> items;

    public List<ComboItemBean> getItems() {
        return items;
    }

    public void setItems(List<ComboItemBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "StrategyListResponseVo{" +
                "items=" + items +
                '}';
    }
}
