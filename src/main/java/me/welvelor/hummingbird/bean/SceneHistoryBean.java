/*
 * Holds one page of scene execution history, shaped for a two-level expandable list. Each
 * ContentBean is a title row, and its SceneTaskExecuteDetailsBean entries are its children. After
 * the details are set, addSubItem() must be called: it attaches the details as children, flags the
 * first and last one, and works out the row's status. Until it is called, the row has no children
 * and status stays SUCCESS. Fields used only on the client are marked so fastjson does not write
 * them out.
 */
package me.welvelor.hummingbird.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景执行历史的一页。每条记录是可展开列表的标题行，addSubItem() 把执行明细挂为子项。
 */
public class SceneHistoryBean implements Serializable {
    /**
     * A fixed serialization id for the page wrapper.
     */
    private static final long serialVersionUID = 6104869531437474012L;

    /**
     * These values are also returned by getItemType(), so the adapter uses them as view types.
     */
    public static final int TYPE_LEVEL_TITLE = 0;
    /**
     * Every SceneTaskExecuteDetailsBean returns this value, so detail rows get a view type
     * separate from scene rows.
     */
    public static final int TYPE_LEVEL_CONTENT = 1;

    /**
     * Null until setContent is called. Each element needs its own addSubItem() call before
     * display.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One scene run. It is both a title row and an expandable item whose children are its
     * execution details.
     */
    public static class ContentBean extends AbstractExpandableItem<ContentBean.SceneTaskExecuteDetailsBean> implements Serializable, MultiItemEntity {
        private static final long serialVersionUID = -3357637081007011235L;

        private String sceneId;
        private String sceneName;
        private long executeTime;
        /**
         * Filled by JSON or setters. addSubItem() reads this field directly, not through the
         * getter.
         */
        private List<SceneTaskExecuteDetailsBean> sceneTaskExecuteDetails;
        /**
         * Computed on the client from the details by addSubItem(); left out of JSON output.
         */
        @JSONField(serialize = false)
        private String status = "SUCCESS";

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public long getExecuteTime() {
            return executeTime;
        }

        public void setExecuteTime(long executeTime) {
            this.executeTime = executeTime;
        }

        /**
         * Never returns null; an absent list becomes a stored empty list.
         */
        public List<SceneTaskExecuteDetailsBean> getSceneTaskExecuteDetails() {
            // Fills in an empty list on first access, so later calls return the same instance and
            // changes made through it persist.
            if (sceneTaskExecuteDetails == null) {
                sceneTaskExecuteDetails = new ArrayList<>();
            }
            return sceneTaskExecuteDetails;
        }

        public void setSceneTaskExecuteDetails(List<SceneTaskExecuteDetailsBean> sceneTaskExecuteDetails) {
            this.sceneTaskExecuteDetails = sceneTaskExecuteDetails;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int getLevel() {
            // Title rows sit at level 0 of the expandable list.
            return TYPE_LEVEL_TITLE;
        }

        @Override
        public int getItemType() {
            // The same value as the level, so the adapter's view type for scene rows is 0.
            return TYPE_LEVEL_TITLE;
        }

        /**
         * Marks the first and last detail, attaches every detail as a sub item, and sets status to
         * the first FAILURE or PENDING ack found. Does nothing for an empty list.
         */
        public void addSubItem() {
            // Reads the raw field. Both null and empty leave the children, flags and status as
            // they are.
            if (sceneTaskExecuteDetails == null || sceneTaskExecuteDetails.isEmpty()) {
                return;
            }
            // With 3 details, index 0 is marked first and index 2 is marked end. A single detail
            // is marked both.
            for (int i = 0; i < sceneTaskExecuteDetails.size(); i++) {
                SceneTaskExecuteDetailsBean detail = sceneTaskExecuteDetails.get(i);
                detail.setFirst(i == 0);
                detail.setEnd(i == sceneTaskExecuteDetails.size() - 1);
                // Appends to the item's children. Nothing here clears earlier children first, so a
                // second call adds every detail again.
                addSubItem(detail);
            }
            // Stops at the first non-success ack. For [SUCCESS, PENDING, FAILURE] the status
            // becomes PENDING, not FAILURE.
            for (SceneTaskExecuteDetailsBean detail : sceneTaskExecuteDetails) {
                // Acks other than FAILURE or PENDING, including null, are passed over. If every
                // detail is passed over, the status keeps its previous value instead of being
                // reset to SUCCESS.
                if (TextUtils.equals(detail.getSceneExecuteAck(), "FAILURE")) {
                    setStatus("FAILURE");
                    break;
                } else if (TextUtils.equals(detail.getSceneExecuteAck(), "PENDING")) {
                    setStatus("PENDING");
                    break;
                }
            }
        }

        /**
         * One step of a scene run, shown as a child row under its ContentBean.
         */
        public static class SceneTaskExecuteDetailsBean implements Serializable, MultiItemEntity {
            private static final long serialVersionUID = 2958155301049372810L;

            /**
             * SUCCESS(成功)，FAILURE(失败)，PENDING(该通道离线，等待重试中)
             */
            private String sceneExecuteAck;
            private String desc;
            private String devName;

            /**
             * Set only by the parent's addSubItem(), and not written to JSON.
             */
            @JSONField(serialize = false)
            private boolean isFirst = false;

            /**
             * True only for the last detail in the parent's list, once addSubItem() has run.
             */
            @JSONField(serialize = false)
            private boolean isEnd = false;

            public String getSceneExecuteAck() {
                return sceneExecuteAck;
            }

            public void setSceneExecuteAck(String sceneExecuteAck) {
                this.sceneExecuteAck = sceneExecuteAck;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDevName() {
                return devName;
            }

            public void setDevName(String devName) {
                this.devName = devName;
            }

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

            @Override
            public int getItemType() {
                // Detail rows report view type 1, so the adapter can inflate a separate layout for
                // them.
                return TYPE_LEVEL_CONTENT;
            }
        }
    }
}
