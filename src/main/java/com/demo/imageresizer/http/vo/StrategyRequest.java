package com.demo.imageresizer.http.vo;

/**
 * Body of strategyList. No caller reads or sets a field yet.
 */
public class StrategyRequest {
}
