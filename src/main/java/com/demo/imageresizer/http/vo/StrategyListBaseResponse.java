package com.demo.imageresizer.http.vo;

import com.demo.imageresizer.bean.BaseResponse;

import java.util.List;

/**
 * The VIP strategy list reply: the usual wrapper whose result is a list.
 */
public class StrategyListBaseResponse<T> extends BaseResponse<List<T>> {
}
