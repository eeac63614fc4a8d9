/*
 * A section-list row that is either a header with text and an optional title, or an item wrapping
 * a RespondNewBean.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class RepsondEntity extends SectionEntity<RespondNewBean> {
    private String title;

    public RepsondEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Passes the flag and header text to SectionEntity and also keeps a separate title string.
     */
    public RepsondEntity(boolean isHeader, String header, String title) {
        super(isHeader, header);
        this.title = title;
    }

    public RepsondEntity(RespondNewBean s) {
        super(s);
    }

}
