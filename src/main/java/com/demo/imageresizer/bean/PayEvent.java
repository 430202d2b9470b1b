/*
 * Empty event class; it carries nothing, so receivers match on its class.
 */
package com.demo.imageresizer.bean;

public class PayEvent {

}
