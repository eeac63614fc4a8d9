/*
 * Gives link-scene fragments a task list shared across all instances, with helpers to add,
 * replace, edit or delete tasks, plus image options and a progress dialog. Because sceneTaskList
 * is static, every fragment sees the same tasks until clearTask empties it. When a fragment opens
 * in edit mode, onCreate swaps in the list passed under "cmdList".
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.ui.CustomProgress;

public abstract class LinkBaseFragment extends BaseYZWFragment {
    protected static CommonDeviceBean baseDeviceBean;
    protected DisplayImageOptions options;
    public static List<LinkSceneBean.SceneTaskListBean> sceneTaskList = new ArrayList<>();
    public static Map<String, LinkSceneBean.SceneTaskListBean> map_scenetask = new LinkedHashMap<>();
    protected CustomProgress customProgress;
    protected boolean isEditScene = false;

    /**
     * Empties only sceneTaskList; map_scenetask is left unchanged.
     */
    public static void clearTask(){
        sceneTaskList.clear();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a null bundle fails here.
        isEditScene = bundle.getBoolean("isEditScene", false);
        if (isEditScene) {
            // Replaces the shared list reference itself, so later additions go into the passed-in
            // list object.
            sceneTaskList = (List<LinkSceneBean.SceneTaskListBean>) bundle.getSerializable("cmdList");
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).build();
    }
    /**
     * Matches tasks by getIdentfy. The first match is replaced at the same index, keeping the
     * order; if there is no match, the task is appended at the end.
     */
    protected void addSceneTaskList(LinkSceneBean.SceneTaskListBean sceneTaskListBean) {

        for (int pos = 0; pos < sceneTaskList.size(); pos++) {
            LinkSceneBean.SceneTaskListBean taskListBean = sceneTaskList.get(pos);
            if (taskListBean.getIdentfy().equals(sceneTaskListBean.getIdentfy())) {
                sceneTaskList.remove(pos);
                sceneTaskList.add(pos, sceneTaskListBean);
                return;
            }
        }
        sceneTaskList.add(sceneTaskListBean);

    }

    protected void editSceneTaskList(int position, LinkSceneBean.SceneTaskListBean sceneTaskListBean) {
        sceneTaskList.set(position, sceneTaskListBean);
    }

    protected void deleteSceneTaskList(int position) {
        sceneTaskList.remove(position);
    }

    protected void showProgress() {
        showProgress(true);
    }

    /**
     * Creates the dialog once and reuses it afterwards, so cancelable only has an effect on the
     * first call.
     */
    protected void showProgress(boolean cancelable) {
        if (customProgress == null) {
            customProgress = CustomProgress.show(getActivity(), cancelable, null);
        } else {
            customProgress.show();
        }
    }

    protected void dismissProgress() {
        if (customProgress != null) customProgress.dismiss();
    }


    /**
     * Returns the live shared list rather than a copy made here.
     */
    public List<LinkSceneBean.SceneTaskListBean> getSceneTask() {
        return sceneTaskList;
    }
}
