package com.demo.imageresizer.http.vo;

/**
 * Body of login. No caller reads or sets a field yet.
 */
public class LoginRequest {
}
