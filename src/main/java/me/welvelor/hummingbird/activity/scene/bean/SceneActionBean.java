/*
 * Represents one row in a scene's action list, which may be a linkage, a device, a time entry or a
 * section header. Each convenience constructor fixes the row type, and getItemType reports it to
 * the multi-type list adapter.
 */
package me.welvelor.hummingbird.activity.scene.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;

import me.welvelor.hummingbird.activity.link.createlink.LinkDataListBean;

/** 场景联动 动作bean */
public class SceneActionBean implements Serializable, MultiItemEntity {

  /** 联动 */
  public static final int TYPE_LINK = 1;
  /** 联动设备状态 */
  public static final int TYPE_LINK_DEV = 2;
  /** 设备的时间联动 */
  public static final int TYPE_TIME = 3;
  /** 设备状态 */
  public static final int TYPE_DEV = 4;
  /** 头部 */
  public static final int TYPE_HEAD = 5;

  /**
   * Explicit row type; when null, getType derives one from whichever payload is set.
   */
  private Integer type;
  /** 如果此项不为空，意味着执行「联动」 */
  private LinkDataListBean linkNewBean;

  /** 时间联动以及设备 Data：true 开灯 Time:7:30 执行联动 ---------------- 其他执行动作 */
  private String desc;

  /** 如果此项不为空，意味着执行「联动设备」 */
  private CommonDeviceBean deviceBean;

  private static final long serialVersionUID = -1703301102935929126L;

  public CommonDeviceBean getDeviceBean() {
    return deviceBean;
  }

  public void setDeviceBean(CommonDeviceBean deviceBean) {
    this.deviceBean = deviceBean;
  }

  public LinkDataListBean getLinkNewBean() {
    return linkNewBean;
  }

  public void setLinkNewBean(LinkDataListBean linkNewBean) {
    this.linkNewBean = linkNewBean;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public SceneActionBean() {}

  public SceneActionBean(Integer type) {
    this.type = type;
  }

  public SceneActionBean(LinkDataListBean linkNewBean) {
    this.linkNewBean = linkNewBean;
    type = TYPE_LINK_DEV;
  }

  /**
   * A header row whose text is kept in desc.
   */
  public SceneActionBean(String str) {
    type = TYPE_HEAD;
    desc = str;
  }

  public SceneActionBean(CommonDeviceBean deviceBean) {
    this.deviceBean = deviceBean;
    type = TYPE_DEV;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  /**
   * Precedence: an explicit type wins, then a non-null linkNewBean gives TYPE_LINK_DEV, then a
   * non-null deviceBean gives TYPE_DEV. Otherwise the row is TYPE_HEAD whether desc is empty or
   * not. TYPE_LINK and TYPE_TIME come back only when set explicitly.
   */
  public int getType() {
    int itemType;
    if (type != null) {
      itemType = type;
    } else if (linkNewBean != null) {
      itemType = TYPE_LINK_DEV;
    } else if (deviceBean != null) {
      itemType = TYPE_DEV;
    } else if (TextUtils.isEmpty(desc)) {
      itemType = TYPE_HEAD;
    } else {
      itemType = TYPE_HEAD;
    }
    return itemType;
  }

  @Override
  public int getItemType() {
    return getType();
  }
}
