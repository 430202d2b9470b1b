package com.demo.imageresizer.bean;

/**
 * One VIP plan of the strategy list. No caller reads or sets a field yet.
 */
public class ComboItemBean {
}
