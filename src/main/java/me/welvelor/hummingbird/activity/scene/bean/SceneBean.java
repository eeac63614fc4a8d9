/*
 * Models a scene as fastjson-mapped, Java-serializable data: scene fields plus a list of
 * SceneTaskListBean actions, each of which can carry a CustomParam with device display data.
 * Fields marked serialize = false are left out of the JSON that toString builds. equals and
 * hashCode both work on that JSON text, so those fields do not affect whether two scenes are
 * equal. A task's kind is not stored but is derived from which of devTid, iftttId and time are
 * set. Tasks are made either with setters or through the nested Builder, whose build copies its
 * collected values into a new task.
 */
package me.welvelor.hummingbird.activity.scene.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneBean implements Serializable {
    /**
     * Changing this makes instances serialized under the old value fail to load.
     */
    private static final long serialVersionUID = 6851812114623106057L;

    /**
     * 数据库id
     */
    @JSONField(serialize = false)
    private ObjectIdBean objectId;


    /**
     * 场景id
     */
    private String sceneId;

    /**
     * 场景名
     */
    private String sceneName;

    /**
     * 用户id
     */
    private String uid;

    /**
     * pid
     */
    private String pid;

    /**
     * 场景描述
     */
    @JSONField(serialize = false)
    private Object desc;

    /**
     * 创建时间
     */
    @JSONField(serialize = false)
    private long createTime;


    /**
     * 更新时间
     */
    @JSONField(serialize = false)
    private long updateTime;

    /**
     * 场景任务 集合
     */
    private List<SceneTaskListBean> sceneTaskList;


    /**
     * 展示类型
     */
    private String showType;

    /**
     * 场景排序
     */
    private long sceneSort;


    /**
     * 场景标识，由场景id生成，场景id为空时用场景名
     */
    @JSONField(serialize = false)
    private String identity;

    public SceneBean() {
    }

    /**
     * Builds fastjson JSON text from the getters, and equals and hashCode depend on this exact
     * text. Adding a serialized field or getter therefore changes which scenes count as equal.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }


    /**
     * Two distinct scenes are equal when their JSON texts match, compared null-safely by
     * TextUtils.equals. objectId, desc, createTime and updateTime are not serialized, and neither
     * are a task's taskId and spring, so scenes that differ only in those still compare equal.
     * Each call serializes both scenes in full.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SceneBean) {
            SceneBean sceneBean = (SceneBean) obj;
            return TextUtils.equals(toString(), sceneBean.toString());
        }
        return false;
    }


    @Override
    public int hashCode() {
        // Hashes the same JSON text that equals compares. Goes through toString, which calls the
        // getter, so hashing a scene whose list is null stores an empty list in it.
        return toString().hashCode();
    }


    public ObjectIdBean getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdBean objectId) {
        this.objectId = objectId;
    }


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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Object getDesc() {
        return desc;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * Never returns null: a missing list is replaced by a new empty ArrayList kept in the field.
     * Tasks added to the returned list therefore stay in this scene.
     */
    public List<SceneTaskListBean> getSceneTaskList() {
        if (sceneTaskList == null) {
            sceneTaskList = new ArrayList<>();
        }
        return sceneTaskList;
    }

    public void setSceneTaskList(List<SceneTaskListBean> sceneTaskList) {
        this.sceneTaskList = sceneTaskList;
    }


    /**
     * Computed on each call; the identity field is not read. Uses sceneId unless it is null or
     * empty, and sceneName otherwise. For example, sceneId "" and sceneName "Home" give
     * "SCENETRIGGERSEND-Home", and if both are null String.format writes "null" after the prefix.
     */
    public String getIdentity() {
        return String.format("SCENETRIGGERSEND-%s",TextUtils.isEmpty(sceneId)?sceneName:sceneId);
    }


    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public long getSceneSort() {
        return sceneSort;
    }

    public void setSceneSort(long sceneSort) {
        this.sceneSort = sceneSort;
    }

    //数据库id
    public static class ObjectIdBean implements Serializable {
        private static final long serialVersionUID = -8430103332064121521L;

        /**
         * The scene's objectId is excluded from serialization, so these fields can be filled by
         * parsing but never appear in the scene's toString or affect equals. new is a Java
         * keyword, so this property is held in newX and mapped to the JSON key "new" by the
         * annotation.
         */
        @JSONField(name = "new")
        private boolean newX;
        private int timestamp;
        private long date;
        private int machine;
        private long time;
        private int timeSecond;
        private int inc;

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getMachine() {
            return machine;
        }

        public void setMachine(int machine) {
            this.machine = machine;
        }

        public int getTimeSecond() {
            return timeSecond;
        }

        public void setTimeSecond(int timeSecond) {
            this.timeSecond = timeSecond;
        }

        public boolean isNewX() {
            return newX;
        }

        public void setNewX(boolean aNew) {
            newX = aNew;
        }

        public int getInc() {
            return inc;
        }

        public void setInc(int inc) {
            this.inc = inc;
        }
    }

    //场景任务
    public static class SceneTaskListBean implements Serializable {

        private static final long serialVersionUID = -7741771850785374030L;

        /**
         * 任务ID，不参与序列化
         */
        @JSONField(serialize = false)
        private String taskId;

        /**
         * Excluded from JSON output, so it never shows up in toString or in scene equality.
         */
        @JSONField(serialize = false)
        private JSONObject spring;

        private String subDevTid;
        private String ctrlKey;
        private JSONObject cmdArgs;
        private String devTid;
        private String iftttId;
        private CustomParam customParam;
        private String desc;
        private String enable;

        /**
         * Nullable; getTaskType counts it only when it is non-null and above zero.
         */
        private Integer time;
        private String status;

        /**
         * 不参与序列化
         */
        @JSONField(serialize = false)
        private Integer taskType;

        /**
         * 产品型号
         */
        private String typeId;
        /**
         * 场景调用的方法
         */
        private String function;

        /**
         * Derives the kind from other fields, not from the taskType field, checking in priority
         * order. A non-empty devTid gives TYPE_DEV; otherwise a non-empty iftttId gives
         * TYPE_IFTTT; otherwise a time above zero gives TYPE_TIME; anything else falls back to
         * TYPE_DEV. For example, devTid "", iftttId null and time 30 give TYPE_TIME, while time 0
         * gives TYPE_DEV. A task with both devTid and iftttId is TYPE_DEV.
         */
        public ACTION_TYPE getTaskType() {
            if (!TextUtils.isEmpty(devTid)) {
                return ACTION_TYPE.TYPE_DEV;
            } else if (!TextUtils.isEmpty(iftttId)) {
                return ACTION_TYPE.TYPE_IFTTT;
            } else if (time != null && time > 0) {
                return ACTION_TYPE.TYPE_TIME;
            }
            return ACTION_TYPE.TYPE_DEV;
        }

        public SceneTaskListBean() {
        }

        /**
         * Reached only through Builder.build. It copies the builder's values field by field;
         * status and taskType are left unset because the builder has no such values.
         */
        private SceneTaskListBean(
                Builder builder) {
            taskId = builder.taskId;
            desc = builder.desc;
            cmdArgs = builder.cmdArgs;
            devTid = builder.devTid;
            ctrlKey = builder.ctrlKey;
            subDevTid = builder.subDevTid;
            typeId = builder.typeId;
            time = builder.time;
            iftttId = builder.iftttId;
            enable = builder.enable;
            customParam = builder.customParam;
            function = builder.function;
        }

        public String getTaskId() {
            return taskId;
        }

        /**
         * Returns this so calls can be chained, unlike the other setters of this class.
         */
        public SceneTaskListBean setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public JSONObject getSpring() {
            return spring;
        }

        public void setSpring(JSONObject spring) {
            this.spring = spring;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public JSONObject getCmdArgs() {
            return cmdArgs;
        }

        public void setCmdArgs(JSONObject cmdArgs) {
            this.cmdArgs = cmdArgs;
        }

        public String getDevTid() {
            return devTid;
        }

        public void setDevTid(String devTid) {
            this.devTid = devTid;
        }

        public String getCtrlKey() {
            return ctrlKey;
        }

        public void setCtrlKey(String ctrlKey) {
            this.ctrlKey = ctrlKey;
        }

        public String getSubDevTid() {
            return subDevTid;
        }

        public void setSubDevTid(String subDevTid) {
            this.subDevTid = subDevTid;
        }

        public Integer getTime() {
            return time;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

        public String getIftttId() {
            return iftttId;
        }

        public void setIftttId(String iftttId) {
            this.iftttId = iftttId;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        /**
         * Never returns null. When no parameters are set, though, it returns a fresh empty object
         * that is not stored, so setters called on it are lost. Attach one with setCustomParam
         * instead.
         */
        public CustomParam getCustomParam() {
            return customParam == null ? new CustomParam() : customParam;
        }

        public void setCustomParam(CustomParam customParam) {
            this.customParam = customParam;
        }

        /**
         * The four-argument CustomParam constructor takes the logo second, so the arguments are
         * reordered here to match it. Unlike the Builder version, the logo is stored as given,
         * without any check.
         */
        public void setCustomParam(String deviceName, String ppk, String devLogo,String mid) {
            customParam = new CustomParam(deviceName,devLogo,ppk,mid);
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        /**
         * @return 返回json字符串
         */
        @Override
        public String toString() {
            // taskId and spring are left out of this JSON. SceneListBean.toString relies on this
            // text through List.toString.
            return JSONObject.toJSONString(this);
        }

        /**
         * 实际的实体类
         */
        public static class CustomParam implements Serializable {

            private static final long serialVersionUID = -8191515733194393069L;

            /**
             * 设备名字
             */
            private String devName;

            /**
             * 设备logo
             */
            private String devLogo;

            /**
             * ppk
             */
            private String devPpk;

            /**
             * mid
             */
            private String mid;


            public CustomParam() {
            }

            public CustomParam(String devName, String devLogo) {
                this.devName = devName;
                this.devLogo = devLogo;
            }

            public CustomParam(String devName) {
                this.devName = devName;
            }

            /**
             * Leaves devLogo null; Builder.setCustomParam sets it afterwards only when the logo
             * passes its check.
             */
            public CustomParam(String deviceName, String ppk,String mid) {
                this.devName = deviceName;
                this.devPpk = ppk;
                this.mid = mid;
            }

            /**
             * Takes the logo second, ahead of ppk, whereas both four-argument setCustomParam
             * methods take ppk before the logo.
             */
            public CustomParam(String deviceName, String devLogo, String ppk, String mid) {
                this.devName = deviceName;
                this.devLogo = devLogo;
                this.devPpk = ppk;
                this.mid = mid;
            }

            public String getDevLogo() {
                return devLogo;
            }

            public void setDevLogo(String devLogo) {
                this.devLogo = devLogo;
            }

            public String getDevName() {
                return devName;
            }

            public void setDevName(String devName) {
                this.devName = devName;
            }

            public String getDevPpk() {
                return devPpk;
            }

            public void setDevPpk(String devPpk) {
                this.devPpk = devPpk;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }
        }


        /**
         * Collects task values through chained setters and passes them to the private task
         * constructor in build. Each build returns a new task, and later builder changes do not
         * alter tasks already built. Objects such as cmdArgs and customParam are shared with those
         * tasks by reference.
         */
        public static class Builder {
            private String taskId;
            private JSONObject spring;
            private String desc;
            private JSONObject cmdArgs;
            private String devTid;
            private String ctrlKey;
            private String subDevTid;
            private Integer time;
            private String iftttId;
            private String enable;
            private CustomParam customParam;
            /**
             * 方法
             */
            private String function;
            /**
             * 设备类型
             */
            private String typeId;

            public Builder() {
            }

            public Builder(String desc) {
                this.desc = desc;
            }

            public Builder setTaskId(String taskId) {
                this.taskId = taskId;
                return this;
            }

            public JSONObject getSpring() {
                return spring;
            }

            public void setSpring(JSONObject spring) {
                this.spring = spring;
            }

            public Builder setDesc(String desc) {
                this.desc = desc;
                return this;
            }

            public Builder setCmdArgs(JSONObject cmdArgs) {
                this.cmdArgs = cmdArgs;
                return this;
            }

            public Builder setDevTid(String devTid) {
                this.devTid = devTid;
                return this;
            }

            public Builder setCtrlKey(String ctrlKey) {
                this.ctrlKey = ctrlKey;
                return this;
            }

            public Builder setSubDevTid(String subDevTid) {
                this.subDevTid = subDevTid;
                return this;
            }

            /**
             * The int is boxed, so once this is called a built task has a non-null time. A value
             * of zero or less still does not make the task TYPE_TIME.
             */
            public Builder setTime(int time) {
                this.time = time;
                return this;
            }

            /**
             * Replaces any earlier CustomParam with one holding only the title as devName, and
             * stores iftttId with its enable status. devTid is left as it was, so a task that also
             * has a devTid still reports TYPE_DEV.
             */
            public Builder setLinkStatus(String title, String iftttId, String enableStatus) {
                customParam = new CustomParam(title);
                this.iftttId = iftttId;
                enable = enableStatus;
                return this;
            }

            public Builder setLinkEnable(String enableStatus) {
                enable = enableStatus;
                return this;
            }

            public Builder setIftttId(String ifttt, String enableStatus) {
                this.iftttId = ifttt;
                enable = enableStatus;
                return this;
            }


            public Builder setCustomParam(CustomParam customParam) {
                this.customParam = customParam;
                return this;
            }

            /**
             * Replaces any earlier CustomParam. The logo is kept only when it is non-empty and
             * starts with "http", which https also passes. For example, "/img/a.png" is dropped
             * and devLogo stays null.
             */
            public Builder setCustomParam(String deviceName, String ppk, String logoUrl, String mid) {
                customParam = new CustomParam(deviceName,ppk,mid);
                if (!TextUtils.isEmpty(logoUrl) && logoUrl.startsWith("http")) {
                    customParam.setDevLogo(logoUrl);
                }
                return this;
            }


            public Builder setCustomParam(String devName) {
                customParam = new CustomParam(devName);
                return this;
            }

            public String getTypeId() {
                return typeId;
            }

            public Builder setTypeId(String typeId) {
                this.typeId = typeId;
                return this;
            }

            public String getFunction() {
                return function;
            }

            public Builder setFunction(String function) {
                this.function = function;
                return this;
            }

            public SceneTaskListBean build() {
                return new SceneTaskListBean(this);
            }
        }

        /**
         * Values returned by getTaskType. None is stored; the kind is recomputed from the task's
         * fields on each call.
         */
        public enum ACTION_TYPE {
            TYPE_DEV, TYPE_TIME, TYPE_IFTTT
        }
    }

}
