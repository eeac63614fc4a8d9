/*
 * Declares an empty class with no fields or methods.
 */
package me.welvelor.hummingbird.activity.link.adapter;

public class LinkDataAdapter {}
