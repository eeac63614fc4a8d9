// Stand-in for the EZVIZ open SDK's com.videogo.widget.CustomRect (not served): a display region, only passed through by this app.
package com.videogo.widget;

public class CustomRect {
}
