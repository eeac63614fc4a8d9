/*
 * Models one scene for fastjson: its ids, owner ids, timestamps and a list of tasks. Each task is
 * either built in code through the nested Builder or filled through setters. Each
 * SceneTaskListBean works out its own kind from which target fields are set, and builds a key from
 * its device ids and command number. The scene's identity string has the same
 * "SCENETRIGGERSEND-<sceneId>" shape that SbSbBean.gotIdentity returns for a scene-trigger action,
 * so both give equal strings for the same scene id. CustomParam carries the display fields
 * attached to a task.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkSceneBean implements Serializable {
    /**
     * Keep this fixed so that scenes serialized earlier still deserialize after compatible edits;
     * changing it makes those older serialized forms fail to load.
     */
    private static final long serialVersionUID = 6851812114623106057L;
    /**
     * objectId : {"timestamp":1545996683,"new":false,"time":1545996683000,"date":-62135596800000,"timeSecond":1545996683,"machine":15193802,"inc":14798617}
     * sceneId : 00817gizvts23g6bhdu0wzcpdlgf
     * sceneName : wcs1
     * desc : null
     * createTime : 1545996683142
     * updateTime : 1545996683142
     * sceneTaskList :
     */

    private ObjectIdBean objectId;
    private String sceneId;
    private String sceneName;
    private String uid;
    private String pid;
    /**
     * Typed Object, so whatever JSON value arrives under desc (text, null or a nested object) is
     * kept as fastjson parsed it.
     */
    private Object desc;
    /**
     * The times are long because 13-digit values like the sample createTime above exceed the int
     * range.
     */
    private long createTime;
    private long updateTime;
    /**
     * May stay null after parsing when the JSON has no task list; read it through getSceneTaskList
     * to get the null-safe form.
     */
    private List<SceneTaskListBean> sceneTaskList;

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
     * Creates and stores an empty list on the first call when none was set or parsed. Callers can
     * then add tasks to the returned list without a null check, and those additions stay in this
     * scene.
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
     * Example: sceneId "abc" gives "SCENETRIGGERSEND-abc"; a null sceneId gives
     * "SCENETRIGGERSEND-null", because String.format prints null as that text.
     */
    public String getIdentity() {
        return String.format("SCENETRIGGERSEND-%s", sceneId);
    }

    /**
     * Receives the nested objectId JSON object; fastjson matches its keys to these fields by name.
     */
    public static class ObjectIdBean implements Serializable {

        private static final long serialVersionUID = -8430103332064121521L;
        /**
         * timestamp : 1545996683
         * new : false
         * time : 1545996683000
         * date : -62135596800000
         * timeSecond : 1545996683
         * machine : 15193802
         * inc : 14798617
         */

        private int timestamp;
        /**
         * "new" is a Java keyword, so the field is called newX and this annotation maps it to the
         * JSON key "new" when reading and writing.
         */
        @JSONField(name = "new")
        private boolean newX;
        private long time;
        private long date;
        private int timeSecond;
        private int machine;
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

        public void setNewX(boolean newX) {
            this.newX = newX;
        }

        public int getInc() {
            return inc;
        }

        public void setInc(int inc) {
            this.inc = inc;
        }
    }

    /**
     * One task in a scene. The private constructor only takes a Builder; the public no-arg
     * constructor creates an empty task that is filled through the setters.
     */
    public static class SceneTaskListBean implements Serializable {
        private static final long serialVersionUID = -7741771850785374030L;

        /**
         * These three values are the only results getTaskType can return.
         */
        public static final int TYPE_DEV = 1;
        public static final int TYPE_TIME = 2;
        public static final int TYPE_IFTTT = 3;

        /**
         * serialize=false keeps taskId out of the JSON that toString writes, while code can still
         * set it and read it.
         */
        @JSONField(serialize = false)
        private String taskId;
        private JSONObject spring;
        private String status;

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        private String function;
        private String desc;
        private JSONObject cmdArgs;
        private String devTid;
        private String ctrlKey;
        private String subDevTid;
        private Integer time;
        private String typeId;
        private String iftttId;
        private String enable;
        private CustomParam customParam;

        @JSONField(serialize = false)
        private Integer taskType;

        public SceneTaskListBean() {
        }

        /**
         * Joins devTid, subDevTid and the cmdId from cmdArgs with no separator. Example: "d1",
         * "s2" and cmdId 5 give "d1s25". fastjson's getIntValue yields 0 when cmdArgs has no
         * cmdId, giving "d1s20".
         */
        public String getIdentfy() {
            if (cmdArgs != null) {
                return devTid + subDevTid + cmdArgs.getIntValue("cmdId");
            }
            return devTid + subDevTid;
        }

        /**
         * devTid takes priority: any non-empty devTid gives TYPE_DEV. Only when devTid is empty
         * does a non-empty iftttId give TYPE_IFTTT, otherwise a time above 0 gives TYPE_TIME.
         * Example: devTid "", iftttId null, time 30 gives 2. With devTid empty and time null or 0,
         * the result falls back to TYPE_DEV.
         */
        public int getTaskType() {
            int taskType = TYPE_DEV;
            if (TextUtils.isEmpty(devTid)) {
                if (!TextUtils.isEmpty(iftttId)) {
                    taskType = TYPE_IFTTT;
                } else if (time != null && time > 0) {
                    taskType = TYPE_TIME;
                }
            }
            return taskType;
        }

        /**
         * Copies every Builder field by reference; status has no Builder counterpart, so a built
         * task starts with status null.
         */
        private SceneTaskListBean(Builder builder) {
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
            function=builder.function;
            spring = builder.spring;
        }

        public String getTaskId() {
            return taskId;
        }

        /**
         * Returns this, unlike the other setters, so it can be chained, for example after a task
         * has been parsed.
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
         * When customParam is null this returns a new empty CustomParam without storing it, so
         * changes made to that returned object are lost; use setCustomParam to keep them.
         */
        public CustomParam getCustomParam() {
            return customParam == null ? new CustomParam() : customParam;
        }

        public void setCustomParam(CustomParam customParam) {
            this.customParam = customParam;
        }

        /**
         * The arguments arrive as name, ppk, logo and are reordered to match the constructor's
         * order of name, logo, ppk.
         */
        public void setCustomParam(String devName, String devPpk, String devLogo) {
            this.customParam = new CustomParam(devName, devLogo, devPpk);
        }

        /**
         * Serializes this task with fastjson; taskId and taskType are left out because of their
         * serialize=false annotations.
         */
        @Override
        public String toString() {
            return JSONObject.toJSONString(this);
        }

        /**
         * Collects task fields before build(). desc is required by the constructor, and every
         * setter returns the Builder for chaining except setSpring.
         */
        public static class Builder {
            private String taskId;
            private String desc;
            private JSONObject cmdArgs;
            private String devTid;
            private String ctrlKey;
            private String subDevTid;
            private Integer time;
            private String iftttId;
            private String enable;
            private String function;
            private String typeId;
            private JSONObject spring;

            private CustomParam customParam;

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

            /**
             * Returns void, so it cannot sit inside a chain; call it on its own before build().
             */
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

            public String getTypeId() {
                return typeId;
            }

            public Builder setTypeId(String typeId) {
                this.typeId = typeId;
                return this;
            }


            public Builder setSubDevTid(String subDevTid) {
                this.subDevTid = subDevTid;
                return this;
            }

            /**
             * The int is boxed into the Integer field, so once this is called time is never null.
             * With no devTid and no iftttId, any positive value makes the built task TYPE_TIME.
             */
            public Builder setTime(int time) {
                this.time = time;
                return this;
            }

            /**
             * Replaces any earlier customParam with one that holds only the name; whichever of
             * this or setCustomParam runs last decides the value.
             */
            public Builder setLinkStatus(String linkName, String iftttId, String enable) {
                this.customParam = new CustomParam(linkName);
                this.iftttId = iftttId;
                this.enable = enable;
                return this;
            }

            /**
             * enable true 开启  false 禁用
             */
            public Builder setLinkEnable(String enable) {
                this.enable = enable;
                return this;
            }

            /**
             * A non-empty iftttId set here makes the built task TYPE_IFTTT as long as devTid stays
             * empty.
             */
            public Builder setIftttId(String iftttId, String enable) {
                this.iftttId = iftttId;
                this.enable = enable;
                return this;
            }

            public Builder setCustomParam(CustomParam customParam) {
                this.customParam = customParam;
                return this;
            }


            /**
             * Takes name, ppk, logo, mid and passes them on in the constructor's order of name,
             * logo, ppk, mid.
             */
            public Builder setCustomParam(String devName, String devPpk, String devLogo, String mid) {
                this.customParam = new CustomParam(devName, devLogo, devPpk, mid);
                return this;
            }

            public Builder setCustomParam(String linkName) {
                this.customParam = new CustomParam(linkName);
                return this;
            }

            public String getFunction() {
                return function;
            }

            public Builder setFunction(String function) {
                this.function = function;
                return this;
            }

            /**
             * Each call makes a new task that shares this Builder's cmdArgs, spring and
             * customParam instances. Changing one of those objects after build() therefore affects
             * every task built from this Builder.
             */
            public SceneTaskListBean build() {
                return new SceneTaskListBean(this);
            }

        }

        /**
         * Display data for a task; every field is optional, and each constructor fills a subset
         * while leaving the others null.
         */
        public static class CustomParam implements Serializable {

            private static final long serialVersionUID = -8191515733194393069L;
            private String devLogo;
            private String devName;
            private String devPpk;
            private String mid;

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public CustomParam() {
            }

            public CustomParam(String devName) {
                this.devName = devName;
            }

            /**
             * The argument order is name, logo, ppk; callers holding values in name, ppk, logo
             * order should go through the reordering setCustomParam overloads.
             */
            public CustomParam(String devName, String devLogo, String devPpk) {
                this.devLogo = devLogo;
                this.devName = devName;
                this.devPpk = devPpk;
            }

            public CustomParam(String devName, String devLogo, String devPpk, String mid) {
                this.devName = devName;
                this.devLogo = devLogo;
                this.devPpk = devPpk;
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
        }
    }
}
