// Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.EZAlarmInfo (not served): an alarm raised by a camera (the stand-in cameras raise none).
package com.videogo.openapi.bean;

public class EZAlarmInfo {
}
