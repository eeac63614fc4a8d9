/*
 * Empty class, with no fields or methods.
 */
package me.welvelor.hummingbird.activity.link.createlink;

public class SpringBean2 {
}
