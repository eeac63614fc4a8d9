/*
 * Wraps one message record of one of four kinds: a news result, an auth history entry, a device
 * alert or a scene history entry. Each single-argument constructor fills just its own field and
 * leaves the other three null, so code reading the bean can tell the kind by which getter returns
 * non-null. The no-argument constructor and the setters can also fill more than one field on the
 * same bean.
 */
package me.welvelor.hummingbird.bean;

import com.ixronex.library_okhttp.okhttpnet.bean.NewsBean;

import java.io.Serializable;

/**
 *  消息类型集合
 */
public class MessageNotifyBean  implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5960418547035015958L;
    private NewsBean.Result newsList;
    private AuthHistoryBean.ContentBean authHistoryBean;
    private DeviceAlertBean.ContentBean deviceAlertList;
    private SceneHistoryBean.ContentBean sceneHistoryList;


    public MessageNotifyBean(){

    }
    public MessageNotifyBean(NewsBean.Result newsList){
        this.newsList = newsList;
    }

    public MessageNotifyBean(AuthHistoryBean.ContentBean authHistoryBean){
        this.authHistoryBean = authHistoryBean;
    }

    public MessageNotifyBean(SceneHistoryBean.ContentBean sceneHistoryList){
        this.sceneHistoryList = sceneHistoryList;
    }

    public MessageNotifyBean(DeviceAlertBean.ContentBean deviceAlertList){
        this.deviceAlertList = deviceAlertList;
    }


    public NewsBean.Result getNewsList() {
        return newsList;
    }

    public void setNewsList(NewsBean.Result newsList) {
        this.newsList = newsList;
    }

    public AuthHistoryBean.ContentBean getAuthHistoryBean() {
        return authHistoryBean;
    }

    public void setAuthHistoryBean(AuthHistoryBean.ContentBean authHistoryBean) {
        this.authHistoryBean = authHistoryBean;
    }

    public SceneHistoryBean.ContentBean  getSceneHistoryList() {

        return sceneHistoryList;
    }

    public void setSceneHistoryList(SceneHistoryBean.ContentBean  sceneHistoryList) {
        this.sceneHistoryList = sceneHistoryList;
    }

    public DeviceAlertBean.ContentBean getDeviceAlertList() {
        return deviceAlertList;
    }

    public void setDeviceAlertList(DeviceAlertBean.ContentBean deviceAlertList) {
        this.deviceAlertList = deviceAlertList;
    }

    @Override
    public String toString() {
        // Prints all four fields and shows the unset ones as null.
        return "MessageNotifyBean{" +
                "newsList=" + newsList +
                ", authHistoryBean=" + authHistoryBean +
                ", deviceAlertList=" + deviceAlertList +
                ", sceneHistoryList=" + sceneHistoryList +
                '}';
    }
}
