// Stand-in for Crosswalk's org.xwalk.core.XWalkWebResourceRequest (not served): only the members this app calls.
package org.xwalk.core;

import android.net.Uri;

public interface XWalkWebResourceRequest {

    Uri getUrl();
}
