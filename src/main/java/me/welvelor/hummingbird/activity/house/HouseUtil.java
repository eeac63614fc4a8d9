/*
 * Turns a flat device list into folder entries. Devices are grouped by folder id, and each group
 * is named after its first device. Folders that have no devices are then added from a separate
 * folder list.
 */
package me.welvelor.hummingbird.activity.house;

import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.bean.DeviceAndFolderBean;
import com.ixronex.library_okhttp.okhttpnet.bean.DeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.FolderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.util.HekrCommandUtil;

public class HouseUtil {

    /**
     * 过滤房间树
     */
    public static List<DeviceAndFolderBean> filterFolder(List<DeviceBean> devices) {
        // Delegates the whole conversion to HekrCommandUtil.Devices2Folder.
        return HekrCommandUtil.Devices2Folder(devices);
    }

    /**
     * 过滤房间树
     */
    public static List<DeviceAndFolderBean> filterFolder(List<DeviceBean> devices, List<FolderListBean> folders) {
        // Maps each folder id to its devices. Devices with a null or empty folder id are left out
        // of every group.
        Map<String, List<DeviceBean>> folderMap = new HashMap<>();
        for (DeviceBean deviceBean : devices) {
            if (!TextUtils.isEmpty(deviceBean.getFolderId())) {
                String folderId = deviceBean.getFolderId();
                if (folderMap.containsKey(folderId)) {
                    folderMap.get(folderId).add(deviceBean);
                } else {
                    List<DeviceBean> tempList = new ArrayList<>();
                    tempList.add(deviceBean);
                    folderMap.put(folderId, tempList);
                }
            }
        }
        List<DeviceAndFolderBean> foldersBean = new ArrayList<>();
        // Iterates a HashMap's keys, so the order of the output folders is not defined.
        for (String folderId : folderMap.keySet()) {
            // The folder name comes from the group's first device; each group has at least one
            // device by construction.
            String folderName = folderMap.get(folderId).get(0).getFolderName();
            foldersBean.add(new DeviceAndFolderBean(folderId, folderName, folderMap.get(folderId)));
        }
        // Folders with no devices cannot come from the grouping above, so they are appended from
        // the folder list. Folders that do list devices are skipped to avoid duplicates.
        if (folders != null && folders.size() > 0) {
            for (FolderListBean folderListBean : folders) {
                if (folderListBean.getDevTidList() == null || folderListBean.getDevTidList().size() == 0) {
                    foldersBean.add(new DeviceAndFolderBean(folderListBean));
                }
            }
        }
        return foldersBean;
    }
}
