package com.demo.imageresizer.http.vo;

/**
 * Body of queryOrder. No caller reads or sets a field yet.
 */
public class QueryOrderRequest {
}
