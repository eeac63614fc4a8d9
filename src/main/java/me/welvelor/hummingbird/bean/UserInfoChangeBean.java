/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package me.welvelor.hummingbird.bean;

public class UserInfoChangeBean {
}
