// Stand-in for Crosswalk's org.xwalk.core.XWalkWebResourceResponse (not served): a response body with its type.
package org.xwalk.core;

import java.io.InputStream;

/**
 * Only type, encoding and body; Crosswalk's also carries status and headers.
 */
public class XWalkWebResourceResponse {

    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public XWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
