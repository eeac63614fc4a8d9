// Stand-in for the EZVIZ open SDK's com.videogo.util.RotateViewUtil (not served): the app only creates one.
package com.videogo.util;

public class RotateViewUtil {
}
