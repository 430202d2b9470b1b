package com.demo.imageresizer.http.vo;

/**
 * Reply data of saveOrder. No caller reads or sets a field yet.
 */
public class SaveOrderResponse {
}
