/*
 * Declares an empty type with no fields or methods.
 */
package me.welvelor.hummingbird.activity.link.javabean;

public class UpIFTTTBean {
}
