/*
 * Raised when a response reports success but carries no payload.
 */
package com.demo.imageresizer.http.vo;

public class OtherException extends Exception {
}
