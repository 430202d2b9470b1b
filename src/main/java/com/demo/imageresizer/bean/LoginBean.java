package com.demo.imageresizer.bean;

/**
 * Reply data of login and thirdLogin. No caller reads or sets a field yet.
 */
public class LoginBean {
}
