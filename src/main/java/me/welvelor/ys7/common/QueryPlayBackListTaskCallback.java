package me.welvelor.ys7.common;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

import me.welvelor.ys7.bean.CloudPartInfoFileEx;

/**
 * 录像搜索回调接口
 */
public interface QueryPlayBackListTaskCallback {
    /**
     * 云平台任务
     * @param total
     * @param success
     * @param fail
     */
    public void queryTaskOver(int total, int success, int fail,String msg);

    /**
     * 本地搜索成功
     */
    public void queryLocalSucess(List<CloudPartInfoFileEx> localRecord, int localCount, List<CloudPartInfoFile> iSPlayBackResultList);

    /**
     * 本地搜索无数据
     */
    public void queryLocalNoData();

    /**
     * 本地搜索异常
     */
    public void queryLocalException();
}
