/*
 * Empty class with no fields or methods, only an implicit constructor.
 */
package com.demo.imageresizer.bean;

public class UpdateUserInfoEvent {

}
