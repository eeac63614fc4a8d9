/*
 * Declares no members and extends only Object.
 */
package me.welvelor.hummingbird.baseuse;

public class BaseAppTitleActivity  {
}
