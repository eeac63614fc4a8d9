/*
 * Holds one command of a device protocol template: its id, tag, frame type and tag list, plus the
 * fields the command carries. Each FieldsBean classifies itself as a switch, select list or slider
 * from its value range and enumeration list. That classification drives both its list item type
 * and the default status it builds on first read. EnumerationBean holds one value and description
 * pair with a comparison operator, and serves both as an enumeration entry and as a field's
 * current status. All three classes are Serializable, and the status field is left out of fastjson
 * output.
 */
package me.welvelor.hummingbird.activity.scene.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProtocolBean implements Serializable {

  private static final long serialVersionUID = -2390625179370968685L;
  private int cmdId;
  private String cmdTag;
  private String desc;
  /** 数据类型 */
  private int frameType;

  private boolean usedForIFTTT;
  /** 一个包含带"不同属性值"的字符串的列表(例如:tags=["switch","infrared"],表示这个是个红外设备) */
  private List<String> tags;

  private List<FieldsBean> fields;

  public int getCmdId() {
    return cmdId;
  }

  public void setCmdId(int cmdId) {
    this.cmdId = cmdId;
  }

  public String getCmdTag() {
    return cmdTag;
  }

  public void setCmdTag(String cmdTag) {
    this.cmdTag = cmdTag;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public int getFrameType() {
    return frameType;
  }

  public void setFrameType(int frameType) {
    this.frameType = frameType;
  }

  public boolean isUsedForIFTTT() {
    return usedForIFTTT;
  }

  public void setUsedForIFTTT(boolean usedForIFTTT) {
    this.usedForIFTTT = usedForIFTTT;
  }

  public List<String> getTags() {
    return tags;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  /**
   * True only when the tag list is non-null, non-empty and contains the exact string "infrared"; a
   * null list gives false rather than throwing.
   */
  public boolean devIsIrDa() {
    return tags != null && !tags.isEmpty() && tags.contains("infrared");
  }

  /**
   * Same check as devIsIrDa, but for the exact tag "camera".
   */
  public boolean devIsYs() {
    return tags != null && !tags.isEmpty() && tags.contains("camera");
  }

  /**
   * A null list gives a fresh empty list that is not stored back, so items added to the returned
   * list are lost; call setFields to attach a list.
   */
  public List<FieldsBean> getFields() {
    return fields != null ? fields : new ArrayList<FieldsBean>();
  }

  public void setFields(List<FieldsBean> fields) {
    this.fields = fields;
  }

  /**
   * One field of a command; its getItemType result picks the row layout in a multi-type list
   * adapter.
   */
  public static class FieldsBean implements MultiItemEntity, Serializable {

    private static final long serialVersionUID = 4446215024986780395L;
    /** Switch Button */
    public static final int TYPE_SWITCH = 0;

    /** Select List */
    public static final int TYPE_SELECT = 1;
    /** Slide */
    public static final int TYPE_SLIDE = 2;
    /** 字段的数据类型 */
    private String dataType;
    /** 名称(字段名，标识符) */
    private String name;
    /** 描述(字段描述，方便用户理解该字段的业务含义) */
    private String desc;
    /** 字段长度 */
    private int dataLength;
    /** 字段是否可用 */
    private boolean available;

    private boolean usedForIFTTT;

    private long maxValue;
    private long minValue;
    private String maxValueMean;
    private String minValueMean;
    /** 枚举值列表(字段值为枚举值列表中的任一个) */
    private List<EnumerationBean> enumeration;

    private int itemType;
    /** 设备状态 */
    @JSONField(serialize = false)
    private EnumerationBean status;

    public String getDataType() {
      return dataType;
    }

    public void setDataType(String dataType) {
      this.dataType = dataType;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getDesc() {
      return desc;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public int getDataLength() {
      return dataLength;
    }

    public void setDataLength(int dataLength) {
      this.dataLength = dataLength;
    }

    public boolean isAvailable() {
      return available;
    }

    public void setAvailable(boolean available) {
      this.available = available;
    }

    public boolean isUsedForIFTTT() {
      return usedForIFTTT;
    }

    public void setUsedForIFTTT(boolean usedForIFTTT) {
      this.usedForIFTTT = usedForIFTTT;
    }

    public long getMaxValue() {
      return maxValue;
    }

    public void setMaxValue(long maxValue) {
      this.maxValue = maxValue;
    }

    public long getMinValue() {
      return minValue;
    }

    public void setMinValue(long minValue) {
      this.minValue = minValue;
    }

    public String getMaxValueMean() {
      return maxValueMean;
    }

    public void setMaxValueMean(String maxValueMean) {
      this.maxValueMean = maxValueMean;
    }

    public String getMinValueMean() {
      return minValueMean;
    }

    public void setMinValueMean(String minValueMean) {
      this.minValueMean = minValueMean;
    }

    /**
     * Creates and keeps an empty list on first read, so this never returns null and
     * getProtocolType can call size() on it directly.
     */
    public List<EnumerationBean> getEnumeration() {
      if (enumeration == null) {
        enumeration = new ArrayList<>();
      }
      return enumeration;
    }

    public void setEnumeration(List<EnumerationBean> enumeration) {
      this.enumeration = enumeration;
    }

    /**
     * Status is built on first read from the field's type and then cached. A switch starts at
     * value 0 described by minValueMean. A select list starts on its first enumeration entry,
     * which is the same object, so later changes to either are shared. A slider starts at minValue
     * described by the field's desc. Select is only chosen when the list has at least one entry,
     * so get(0) has an element.
     */
    public EnumerationBean getStatus() {
      if (status == null) {
        switch (getProtocolType()) {
          case TYPE_SWITCH:
            setStatus(new EnumerationBean(0, minValueMean));

            break;
          case TYPE_SELECT:
            setStatus(enumeration.get(0));
            break;
          case TYPE_SLIDE:
            setStatus(new EnumerationBean(minValue, desc));
            break;
        }
      }

      return status;
    }

    public void setStatus(EnumerationBean status) {
      this.status = status;
    }

    @Override
    public int getItemType() {
      return getProtocolType();
    }

    /**
     * Worked cases: max 1, min 0 and no enumeration entries gives switch; any enumeration entry
     * gives select; max 100, min 0 and no entries gives slide; max 0, min -5 and no entries passes
     * the outer test but neither inner one, so it stays switch.
     */
    private int getProtocolType() {
      int protocolType = TYPE_SWITCH;
      if (getEnumeration() == null) {
        protocolType = TYPE_SWITCH;
      } else if (getMaxValue() != 1 || getMinValue() != 0 || getEnumeration().size() != 0) {
        if (getEnumeration().size() > 0) {
          protocolType = TYPE_SELECT;
        } else if (getMaxValue() > 0) {
          protocolType = TYPE_SLIDE;
        }
      } else {
        protocolType = TYPE_SWITCH;
      }

      return protocolType;
    }

    /**
     * A single option or condition: a value with its description, a comparison operator that
     * defaults to "==" unless a constructor sets it, an optional range string and a changed flag.
     */
    public static class EnumerationBean implements Serializable {
      /** 操作值 */
      private long value;
      /** 指的是设备的状态 */
      private String desc;

      private String operator = "==";
      /** 返回的值变化的范围 */
      private String rangeValue;

      /** true：设备状态变化,false:未发生变化 */
      private boolean isChange;

      private static final long serialVersionUID = 3074486625843875390L;

      public EnumerationBean() {}

      public EnumerationBean(long value, String desc) {
        this.value = value;
        this.desc = desc;
      }

      public EnumerationBean(long value, String desc, String operator) {
        this.value = value;
        this.desc = desc;
        this.operator = operator;
      }

      public EnumerationBean(long value, String desc, String operator, boolean isChange) {
        this.value = value;
        this.desc = desc;
        this.operator = operator;
        this.isChange = isChange;
      }

      public EnumerationBean(long value, String desc, boolean isChange) {
        this.value = value;
        this.desc = desc;
        this.isChange = isChange;
      }

      /**
       * Range form: value stays 0 and the range string carries the condition.
       */
      public EnumerationBean(String rangeValue, String desc, String operator) {
        this.desc = desc;
        this.operator = operator;
        this.rangeValue = rangeValue;
      }

      public String getRangeValue() {
        return rangeValue;
      }

      public void setRangeValue(String rangeValue) {
        this.rangeValue = rangeValue;
      }

      public boolean isChange() {
        return isChange;
      }

      public void setChange(boolean change) {
        isChange = change;
      }

      public String getOperator() {
        return operator;
      }

      public void setOperator(String operator) {
        this.operator = operator;
      }

      public long getValue() {
        return value;
      }

      public void setValue(long value) {
        this.value = value;
      }

      public String getDesc() {
        return desc;
      }

      public void setDesc(String desc) {
        this.desc = desc;
      }
    }
  }
}
