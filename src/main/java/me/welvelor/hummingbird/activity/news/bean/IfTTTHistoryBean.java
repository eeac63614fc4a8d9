/*
 * Holds one rule-execution history record and its per-task details, shaped for a two-level
 * expandable list. The record is a title row, with level and item type 0, and each detail is a
 * content row, with item type 1. After the details list is filled, addSubItem() must be called to
 * flag the first and last detail, attach every detail as a child, and derive the record's status
 * from the details' acknowledgements. The status field and the detail's first/end flags are left
 * out of fastjson output.
 */
package me.welvelor.hummingbird.activity.news.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IfTTTHistoryBean extends AbstractExpandableItem<IfTTTHistoryBean.IftttExecuteDetail> implements Serializable,MultiItemEntity {
    private static final long serialVersionUID = 1309530925964883445L;

    private String ruleId;
    private String uid;
    private String ruleName;
    private boolean result;
    private long executeTime;
    private String desc;
    /**
     * Starts as "SUCCESS" and only changes through setStatus, which addSubItem calls when it finds
     * a FAILURE or PENDING detail.
     */
    @JSONField(serialize = false)
    private String status = "SUCCESS";

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * May stay null until the getter or the setter runs; addSubItem treats null the same as an
     * empty list.
     */
    private List<IftttExecuteDetail> iftttExecuteDetails;

    public List<IftttExecuteDetail> getIftttExecuteDetails() {
        // Creates and stores an empty list on first access, so callers never get null, and items
        // they add to it are seen later by addSubItem.
        if (iftttExecuteDetails == null) {
            iftttExecuteDetails = new ArrayList<>();
        }
        return iftttExecuteDetails;
    }

    public void setIftttExecuteDetails(List<IftttExecuteDetail> iftttExecuteDetails) {
        this.iftttExecuteDetails = iftttExecuteDetails;
    }

    /**
     * Always the title level, so every record is a top-level expandable row.
     */
    @Override
    public int getLevel() {
        return TYPE_LEVEL_TITLE;
    }

    @Override
    public int getItemType() {
        return TYPE_LEVEL_TITLE;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves out status and the details list.
     */
    @Override
    public String toString() {
        return "IfTTTHistoryBean{" +
                ", ruleId='" + ruleId + '\'' +
                ", uid='" + uid + '\'' +
                ", ruleName='" + ruleName + '\'' +
                ", result=" + result +
                ", executeTime=" + executeTime +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * One task's outcome inside a record, always shown as a content row (item type 1). Its isFirst
     * and isEnd flags are set only by the outer addSubItem().
     */
    public static class IftttExecuteDetail implements Serializable,MultiItemEntity {

        private static final long serialVersionUID = 4566072739146319716L;

        /**
         * 显示状态：
         * SUCCESS(成功)，
         * FAILURE(失败)，
         * PENDING(该通道离线，等待重试中)
         */
        String iftttExecuteAck;
        String desc;
        String iftttTaskId;
        String devName;

        /**
         * Marks the detail at index 0; not written to JSON by fastjson.
         */
        @JSONField(serialize = false)
        boolean isFirst = false;

        @JSONField(serialize = false)
        boolean isEnd = false;

        public boolean isFirst() {
            return isFirst;
        }

        public void setFirst(boolean first) {
            isFirst = first;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }

        public String getIftttExecuteAck() {
            return iftttExecuteAck;
        }

        public void setIftttExecuteAck(String iftttExecuteAck) {
            this.iftttExecuteAck = iftttExecuteAck;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIftttTaskId() {
            return iftttTaskId;
        }

        public void setIftttTaskId(String iftttTaskId) {
            this.iftttTaskId = iftttTaskId;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }


        @Override
        public int getItemType() {
            return TYPE_LEVEL_CONTENT;
        }

    }

    /**
     * Item types shared by both row kinds: title rows use 0, which also serves as the expandable
     * level, and content rows use 1.
     */
    public static final int TYPE_LEVEL_TITLE = 0;
    public static final int TYPE_LEVEL_CONTENT = 1;

    /**
     * Returns at once for a null or empty list, leaving status unchanged. With three details,
     * index 0 gets first=true and index 2 gets end=true. With a single detail, both flags are set
     * on it.
     */
    public void addSubItem() {
        if (iftttExecuteDetails == null || iftttExecuteDetails.isEmpty()) {
            return;
        }
        for (int i = 0; i < iftttExecuteDetails.size(); i++) {
            IftttExecuteDetail iftttExecuteDetail = iftttExecuteDetails.get(i);

            if (i == 0) {
                iftttExecuteDetail.setFirst(true);
            }
            if (i == iftttExecuteDetails.size() - 1) {
                iftttExecuteDetail.setEnd(true);
            }

            // Calls the inherited single-item overload from AbstractExpandableItem, which attaches
            // the detail as a child of this row.
            addSubItem(iftttExecuteDetail);

        }

        // the first FAILURE or PENDING detail decides the overall status
        for (IftttExecuteDetail iftttExecuteDetail : iftttExecuteDetails) {
            // Example: acks [SUCCESS, PENDING, FAILURE] give PENDING. SUCCESS or null acks are
            // passed over, and if no detail matches, status keeps its current value.
            // TextUtils.equals handles a null ack without throwing.
            String ack = iftttExecuteDetail.getIftttExecuteAck();
            if (TextUtils.equals(ack, "FAILURE")) {
                setStatus("FAILURE");
                break;
            } else if (TextUtils.equals(ack, "PENDING")) {
                setStatus("PENDING");
                break;
            }
        }

    }
}
