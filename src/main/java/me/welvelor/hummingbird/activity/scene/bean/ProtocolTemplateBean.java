/*
 * Describes a device's protocol template as parsed by fastjson: identifiers, creation time, work
 * mode and a map from command id to ProtocolBean. Helpers derive whether the template is JSON
 * pass-through from the work mode string. Two more scan the command map for a command tagged
 * "infrared".
 */
package me.welvelor.hummingbird.activity.scene.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Map;

public class ProtocolTemplateBean {
  /** 是否定长设备 */
  private boolean fixedLength;
  /** 模板对应的模板管理平台分配的全局唯一标识 */
  private String mid;
  /** 业务平台分配的全局唯一标识 */
  private String cid;
  /** 生产商ID */
  private String pid;
  /** 模板创建时间 */
  private long createTime;
  private int accessProtocol;
  /** 是否需要设备状态的上下行交互统计的开关 */
  private boolean statistics;
  /** 设备工作模式(JSON_TRANSPARENT--->Json结构透传) */
  private String workModeType;
  /** key是命令Id，value是命令对应的内容 */
  private Map<String, ProtocolBean> protocol;

  /** 是否Json格式 */
  @JSONField(serialize = false)
  private boolean isJson;

  private ArrayList<ProtocolBean> protocolBeanArrayList;

  public boolean isFixedLength() {
    return fixedLength;
  }

  public void setFixedLength(boolean fixedLength) {
    this.fixedLength = fixedLength;
  }

  public String getMid() {
    return mid;
  }

  public void setMid(String mid) {
    this.mid = mid;
  }

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public String getPid() {
    return pid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public Map<String, ProtocolBean> getProtocol() {
    return protocol;
  }

  public void setProtocol(Map<String, ProtocolBean> protocol) {
    this.protocol = protocol;
  }

  public int getAccessProtocol() {
    return accessProtocol;
  }

  public void setAccessProtocol(int accessProtocol) {
    this.accessProtocol = accessProtocol;
  }

  public boolean isStatistics() {
    return statistics;
  }

  public void setStatistics(boolean statistics) {
    this.statistics = statistics;
  }

  public String getWorkModeType() {
    return workModeType;
  }

  public void setWorkModeType(String workModeType) {
    this.workModeType = workModeType;
  }

  public ArrayList<ProtocolBean> getProtocolBeanArrayList() {
    return protocolBeanArrayList;
  }

  public void setProtocolBeanArrayList(ArrayList<ProtocolBean> protocolBeanArrayList) {
    this.protocolBeanArrayList = protocolBeanArrayList;
  }

  /**
   * Derived from workModeType rather than the stored isJson flag; TextUtils.equals returns false
   * when workModeType is null.
   */
  public boolean isJson() {
    return TextUtils.equals("JSON_TRANSPARENT", workModeType);
  }

  public void setJson(boolean json) {
    isJson = json;
  }

  /**
   * Serializes this bean with fastjson, so fields marked serialize = false, such as isJson, are
   * left out.
   */
  @Override
  public String toString() {
    return JSON.toJSONString(this);
  }

  /**
   * Returns true as soon as any command in the map reports devIsIrDa; a null map gives false.
   */
  public boolean gotIsIrDa() {
    boolean state = false;

    if (protocol != null) {
      for (String key : protocol.keySet()) {
        ProtocolBean item = protocol.get(key);
        if (item.devIsIrDa()) {
          state = true;
          break;
        }
      }
    }

    return state;
  }

  /**
   * Returns the command id of the first infrared command met in keySet order, or 0x0A when the map
   * is null or has none. With several infrared commands, which one wins depends on the Map's
   * iteration order.
   */
  public int irDaCmdId() {
    int id = 0x0A;
    if (protocol != null) {
      for (String key : protocol.keySet()) {
        ProtocolBean item = protocol.get(key);
        if (item.devIsIrDa()) {
          id = item.getCmdId();
          break;
        }
      }
    }

    return id;
  }
}
