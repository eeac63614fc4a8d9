/*
 * Shows every scene in one draggable list split into a main section and a common section, each
 * opened by a header row, and lets the user run, open, add, reorder and delete scenes. Scenes from
 * the server, or from the local cache on a cache-first load, become AllSceneBean rows. Those rows
 * are sorted, given headers and placeholder blank rows, and shown by DragTouchAdapter over the
 * shared mAllSceneList. mMainPosition marks where the main section ends and must follow every
 * insert, remove and move. When a drag ends, row types are rebuilt from positions and the new
 * order is uploaded.
 */
package me.welvelor.hummingbird.activity.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.joooonho.SelectableRoundedImageView;
import com.litesuits.common.assist.Network;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneRule;
import me.welvelor.hummingbird.activity.scene.event.SceneEvent;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;
import me.welvelor.hummingbird.db.HekrSceneCache;
import me.welvelor.hummingbird.dbhelper.AbstractCacheUtil;
import me.welvelor.hummingbird.dbhelper.SceneCacheUtil;
import me.welvelor.hummingbird.http.BaseHttpYZWActivity;
import me.welvelor.hummingbird.ui.TouchViewHolder;
import me.welvelor.hummingbird.util.CommandUtil;
import me.welvelor.hummingbird.util.StringUtil;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SceneAllActivity extends BaseHttpYZWActivity implements View.OnClickListener {
    private static final String TAG = SceneAllActivity.class.getSimpleName();
    /**
     * Modes for getScenes: only INIT_REFRESH reads the local cache first, while PULL_REFRESH and
     * OTHER_PAGE_NOTIFY_REFRESH go straight to the server.
     */
    private static final int INIT_REFRESH = 0;
    private static final int PULL_REFRESH = 1;
    private static final int LOAD_MORE_REFRESH = 2;
    private static final int OTHER_PAGE_NOTIFY_REFRESH = 3;
    /**
     * Result codes handled in onActivityResult. The branch there is chosen by resultCode alone,
     * because every child screen opened from this activity is started with request code 0.
     */
    public static final int RESPONSE_CODE_SCENE_ADD = 1;
    public static final int RESPONSE_CODE_SCENE_EDIT = 2;
    public static final int RESPONSE_CODE_SCENE_DELETE = 3;
    /**
     * Values of SceneBean.getShowType that pick the section a scene is shown in; addToScenes and
     * addToScenesNoClear show any other value as a common card.
     */
    private static final String SCENE_MAIN = "MAIN";    //常用场景
    private static final String SCENE_COMMON = "COMMON"; //非常用场景
    @BindView(R.id.tv_title)
    AppCompatTextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_add_scene)
    TextView tv_add_scene;
    private ArrayList<AllSceneBean> mAllSceneList;
    private DragTouchAdapter mDragTouchAdapter;
    private SceneCacheUtil mSceneCacheUtil;
    /**
     * Two logo tables read with the same index. Every row built here takes one slot number per
     * scene and uses it in both arrays, so a scene's corner logo and scene logo come from the same
     * slot.
     */
    final int[] customHomeSceneLogoId = {
            R.mipmap.img_home_sence_sleep_corner,
            R.mipmap.img_home_sence_goout_corner,
            R.mipmap.img_home_sence_home_corner,
            R.mipmap.img_home_sence_morning_corner
    };
    final int[] customSceneLogoId = {
            R.mipmap.img_sence_sleep,
            R.mipmap.img_sence_goout,
            R.mipmap.img_sence_home,
            R.mipmap.img_sence_morning
    };
    /**
     * Row kinds stored in AllSceneBean.type and returned as-is by getItemViewType, so they double
     * as RecyclerView view types. The adapter, the swipe menu creator and the drag and swipe rules
     * all branch on them, so the four values must stay distinct.
     */
    private final int TYPE_CARD_HEADER = 1;
    private final int TYPE_CARD_MAIN = 2;
    private final int TYPE_CARD_COMMON = 3;
    private final int TYPE_CARD_BLANK = 4;
    /**
     * Index of the last row of the main section; the common header always sits at mMainPosition +
     * 1. Example: rows [header, A, B, header, C] give 2. A value of 0 means the main section has
     * no row between the two headers.
     */
    private int mMainPosition;
    /**
     * Set to false while a scene runs or a delete or resort request is pending. While it is false,
     * onDragFlags and onSwipeFlags return 0 and the play button click is ignored, so the list
     * cannot change under an outstanding request.
     */
    private boolean isDragEnable = true;

    @Override
    protected int getContentId() {
        return R.layout.activity_scene_all;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. Greenrobot EventBus rejects registering an object
        // that has no @Subscribe method, and the empty onEvent supplies one.
        EventBus.getDefault().register(this);
        mAllSceneList = new ArrayList<>();
        mSceneCacheUtil = new SceneCacheUtil();
        tv_title.setText("所有场景");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tv_add_scene.setOnClickListener(this);

        // The adapter is given this same list object, so later edits to mAllSceneList only need a
        // notify call to appear on screen.
        SwipeMenuRecyclerView menuRecyclerView = (SwipeMenuRecyclerView) this.findViewById(R.id.smrv_scene_all);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        menuRecyclerView.setLayoutManager(linearLayoutManager);
        menuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        mDragTouchAdapter = new DragTouchAdapter(mAllSceneList);
        mDragTouchAdapter.setOnItemClickListener(onItemClickListener);
        menuRecyclerView.setAdapter(mDragTouchAdapter);
        menuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);

        // Long press starts a drag. onItemMovementListener decides which rows may move,
        // onItemMoveListener swaps neighbours while the finger moves, and
        // mOnItemStateChangedListener fixes types and uploads the order when the finger is lifted.
        menuRecyclerView.setLongPressDragEnabled(true);
        menuRecyclerView.setOnItemMoveListener(onItemMoveListener);
        menuRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        menuRecyclerView.setOnItemMovementListener(onItemMovementListener);

    }

    @Override
    protected void initData(Bundle saveBundle) {
        // The first load goes to the server for page 0 instead of using the cache-first
        // INIT_REFRESH path.
        getScenes(0, PULL_REFRESH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // This method will be called when a SceneEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SceneEvent event) {
    }

    private void getScenes(final int page, int refreshType) {
        // The progress indicator is hidden by updateSceneUI on success or by the network error
        // callback. LOAD_MORE_REFRESH reaches neither.
        showBaseProgress(true);
        switch (refreshType) {
            case INIT_REFRESH:
                // Cache-first load: an empty or failed cache read falls back to the server, so a
                // first launch with no cached data still fills the list.
                mSceneCacheUtil.queryAllScene(new SceneCacheUtil.GetScene() {
                    @Override
                    public void getScene(SceneBean sceneBean) {

                    }

                    @Override
                    public void getSceneBeanList(List<SceneBean> sceneBeanList) {
                        if (sceneBeanList == null || sceneBeanList.isEmpty()) {
                            netWorkUpdateScene(page);
                        } else {
                            // The order matters. addToScenes replaces the rows, sortLocalScenes
                            // orders them, inserts both headers and sets mMainPosition,
                            // shouldShowBlankItem depends on that index, and updateSceneUI hides
                            // progress and redraws.
                            addToScenes(sceneBeanList);
                            sortLocalScenes();
                            shouldShowBlankItem();
                            updateSceneUI();
                        }
                    }

                    @Override
                    public void getFail(Throwable error) {
                        netWorkUpdateScene(page);
                    }
                });
                break;
            case PULL_REFRESH:
                netWorkUpdateScene(page);
                break;
            case LOAD_MORE_REFRESH:
                break;
            case OTHER_PAGE_NOTIFY_REFRESH:
                netWorkUpdateScene(page);
                break;
        }
    }

    /**
     * Fetches all scenes from the server, rebuilds and redraws the list, and then refreshes the
     * local cache with the same data. The page number is only passed to the cache insert.
     */
    private void netWorkUpdateScene(final int page) {
        hekrHttpActions.getCustomScene(true, new ActionAdapter<List<SceneBean>>() {
            @Override
            public void next(final List<SceneBean> sceneBeanList) {
                super.next(sceneBeanList);
                addToScenes(sceneBeanList);
                sortLocalScenes();
                shouldShowBlankItem();
                updateSceneUI();
                // The cache is emptied and then refilled with the fresh list so that a later
                // INIT_REFRESH load sees only this result. Both calls report back asynchronously,
                // and their outcome is only logged, not shown.
                mSceneCacheUtil.clearScene(new AbstractCacheUtil.ExecuteResult<HekrSceneCache>() {
                    @Override
                    public void onSuccess(List<Serializable> results) {
                        Log.i(TAG, "netWorkUpdateScene-onSuccess-clearAll");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        Log.i(TAG, "netWorkUpdateScene-onFail-clearAll");
                    }
                });
                // A new ArrayList copy is handed to the cache, so later edits to the caller's list
                // object do not reach the cache call.
                mSceneCacheUtil.insertDataList(page, new ArrayList<SceneBean>(sceneBeanList), new AbstractCacheUtil.ExecuteResult<HekrSceneCache>() {
                    @Override
                    public void onSuccess(List<Serializable> results) {
                        Log.i(TAG, "netWorkUpdateScene-onSuccess-insertDataList");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        Log.i(TAG, "netWorkUpdateScene-onFail-insertDataList");
                    }
                });
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                // On failure the rows already on screen are left as they are; only the progress
                // indicator is hidden.
                dismissBaseProgress();
            }
        });
    }

    /**
     * 加载场景信息（后台获取或本地获取后统一展示）
     *
     * @param sceneBeanList
     */
    private void addToScenes(List<SceneBean> sceneBeanList) {
        // Rebuilds the row list from scratch without headers or blanks; sortLocalScenes must run
        // next to add them and to set mMainPosition.
        mAllSceneList.clear();

        for (int i = 0; i < sceneBeanList.size(); i++) {
            String id = sceneBeanList.get(i).getSceneId();
            // Picks one of the four logo slots from a value that StringUtil.getIdencityForString
            // derives from the scene id, so the same id lands in the same slot on every load.
            int imageId = StringUtil.getIdencityForString(id) % 4;

            if (TextUtils.equals(sceneBeanList.get(i).getShowType(), SCENE_MAIN)) {
                AllSceneBean allSceneBean = new AllSceneBean(customHomeSceneLogoId[imageId], customSceneLogoId[imageId], sceneBeanList.get(i), TYPE_CARD_MAIN, "");
                mAllSceneList.add(allSceneBean);
            } else if (TextUtils.equals(sceneBeanList.get(i).getShowType(), SCENE_COMMON)) {
                AllSceneBean allSceneBean = new AllSceneBean(customHomeSceneLogoId[imageId], customSceneLogoId[imageId], sceneBeanList.get(i), TYPE_CARD_COMMON, "");
                mAllSceneList.add(allSceneBean);
            } else {
                AllSceneBean allSceneBean = new AllSceneBean(customHomeSceneLogoId[imageId], customSceneLogoId[imageId], sceneBeanList.get(i), TYPE_CARD_COMMON, "");
                mAllSceneList.add(allSceneBean);
            }
        }
    }

    /**
     * 对单个任务进行添加
     *
     * @param sceneBean
     */
    private void addToScenesNoClear(SceneBean sceneBean) {
        // Strips header and blank rows before the new scene is appended. The comparator in
        // sortLocalScenes calls getSceneBean() on every row, and that is null for headers and
        // blanks; sortLocalScenes then adds fresh headers. The loop runs backwards so a removal
        // never shifts a row that has not been checked yet.
        for (int i = mAllSceneList.size() - 1; i >= 0; i--) {
            if (mAllSceneList.get(i).getType() == TYPE_CARD_COMMON || mAllSceneList.get(i).getType() == TYPE_CARD_MAIN) {
            } else {
                mAllSceneList.remove(i);
            }
        }
        String id = sceneBean.getSceneId();
        // Slot index from the id's hash code, for example a hash of 10 gives slot 2.
        int imageId = Math.abs(id.hashCode()) % 4;

        if (TextUtils.equals(sceneBean.getShowType(), SCENE_MAIN)) {
            AllSceneBean allSceneBean = new AllSceneBean(customHomeSceneLogoId[imageId], customSceneLogoId[imageId], sceneBean, TYPE_CARD_MAIN, "");
            mAllSceneList.add(allSceneBean);
        } else if (TextUtils.equals(sceneBean.getShowType(), SCENE_COMMON)) {
            AllSceneBean allSceneBean = new AllSceneBean(customHomeSceneLogoId[imageId], customSceneLogoId[imageId], sceneBean, TYPE_CARD_COMMON, "");
            mAllSceneList.add(allSceneBean);
        } else {
            AllSceneBean allSceneBean = new AllSceneBean(customHomeSceneLogoId[imageId], customSceneLogoId[imageId], sceneBean, TYPE_CARD_COMMON, "");
            mAllSceneList.add(allSceneBean);
        }
    }

    /**
     * 全部list中对该场景信息进行编辑替换
     *
     * @param sceneBean
     */
    private void replaceScene(HomeSceneBean sceneBean) {
        // Edits the matching scene in place and removes every header and blank row on the same
        // backward pass, ready for sortLocalScenes. The row's type follows the edited show type:
        // MAIN stays in the main section and any other value moves the row to the common section.
        for (int i = mAllSceneList.size() - 1; i >= 0; i--) {
            if (mAllSceneList.get(i).getType() == TYPE_CARD_COMMON || mAllSceneList.get(i).getType() == TYPE_CARD_MAIN) {
                if (TextUtils.equals(mAllSceneList.get(i).getSceneBean().getSceneId(), sceneBean.getSceneBean().getSceneId())) {
                    if (TextUtils.equals(sceneBean.getSceneBean().getShowType(), SCENE_MAIN)) {
                        mAllSceneList.get(i).setType(TYPE_CARD_MAIN);
                    } else {
                        mAllSceneList.get(i).setType(TYPE_CARD_COMMON);
                    }
                    mAllSceneList.get(i).setSceneBean(sceneBean.getSceneBean());
                }
            } else {
                mAllSceneList.remove(i);
            }
        }
    }

    private void deleteScene(HomeSceneBean sceneBean) {
        // Removes the scene whose id matches, and on the same backward pass also removes all
        // header and blank rows, because the sort and blank logic called next in onActivityResult
        // rebuild them.
        for (int i = mAllSceneList.size() - 1; i >= 0; i--) {
            if (mAllSceneList.get(i).getType() == TYPE_CARD_COMMON || mAllSceneList.get(i).getType() == TYPE_CARD_MAIN) {
                if (TextUtils.equals(mAllSceneList.get(i).getSceneBean().getSceneId(), sceneBean.getSceneBean().getSceneId())) {
                    mAllSceneList.remove(i);
                }
            } else {
                mAllSceneList.remove(i);
            }
        }
    }

    /**
     * 本地场景按排序重新排序
     */
    private void sortLocalScenes() {
        // Reset so that an empty list ends with mMainPosition 0 after the header insert below.
        mMainPosition = -1;
        // Rows with equal show types are ordered by ascending sceneSort, judged by the sign of the
        // difference; a MAIN first row sorts before any other show type. Every row must carry a
        // SceneBean here, which is why callers strip headers and blanks first.
        Collections.sort(mAllSceneList, new Comparator<AllSceneBean>() {
            @Override
            public int compare(AllSceneBean o1, AllSceneBean o2) {
                if (TextUtils.equals(o1.getSceneBean().getShowType(), o2.getSceneBean().getShowType())) {
                    if ((o1.getSceneBean().getSceneSort() - o2.getSceneBean().getSceneSort()) < 0) {
                        return -1;
                    } else if ((o1.getSceneBean().getSceneSort() - o2.getSceneBean().getSceneSort()) == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (TextUtils.equals(o1.getSceneBean().getShowType(), SCENE_MAIN)) {
                    return -1;
                } else if (TextUtils.equals(o1.getSceneBean().getShowType(), SCENE_COMMON) || TextUtils.equals(o2.getSceneBean().getShowType(), SCENE_MAIN) ||
                        TextUtils.equals(o2.getSceneBean().getShowType(), SCENE_COMMON)) {
                    return 1;
                } else if ((o1.getSceneBean().getSceneSort() - o2.getSceneBean().getSceneSort()) < 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        //遍历出分割线的位置
        for (int i = 0; i < mAllSceneList.size(); i++) {
            // The first COMMON row ends the main section, so the index before it is the last main
            // row. If no COMMON row exists, every row counts as main and the index is size - 1;
            // for an empty list the loop never runs and the value stays -1.
            if (TextUtils.equals(mAllSceneList.get(i).getSceneBean().getShowType(), SCENE_COMMON)) {
                mMainPosition = i - 1;
                break;
            } else {
                mMainPosition = mAllSceneList.size() - 1;
            }
        }
        // Header rows carry no SceneBean or logos, only the title shown by SceneHeaderHolder.
        AllSceneBean mainScenesHeader = new AllSceneBean(0, 0, null, TYPE_CARD_HEADER, "常用场景");
        AllSceneBean otherScenesHeader = new AllSceneBean(0, 0, null, TYPE_CARD_HEADER, "非常用场景");
        mAllSceneList.add(0, mainScenesHeader);
        // The main header inserted at index 0 shifts every row down by one. Example: [A, B, C]
        // with C common gives 1, then [H, A, B, C] and 2.
        mMainPosition++;
        // The common header goes directly after the last main row. Continuing the example, it
        // lands at index 3: [H, A, B, H, C]. With no main scenes mMainPosition is 0 and the header
        // lands at 1.
        mAllSceneList.add(mMainPosition + 1, otherScenesHeader);
    }

    private void updateSceneUI() {
        // Redraws every row, because sorting and header inserts move rows around too much for
        // item-level notifications.
        dismissBaseProgress();
        mDragTouchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_add_scene:
                Intent addIntent = new Intent(this, SceneAddActivity.class);
                // Started with request code 0; the result is read by resultCode in
                // onActivityResult.
                startActivityForResult(addIntent, 0);
                break;
        }
    }

    /**
     * 负责场景卡片Blank的显示逻辑
     */
    public void shouldShowBlankItem() {
        // Adds or removes placeholder blank rows so each section always shows at least one row. It
        // expects headers at index 0 and mMainPosition + 1, and it reports each change to the
        // adapter itself.
        Log.d(TAG, "MainPosition:" + mMainPosition);
        // Only the two headers are left, so both sections get a blank: [H, H] becomes [H, B, H, B]
        // with mMainPosition 1.
        if (mAllSceneList.size() == 2) {
            mAllSceneList.add(1, new AllSceneBean(0, 0, null, TYPE_CARD_BLANK, null));
            mMainPosition++;
            mAllSceneList.add(new AllSceneBean(0, 0, null, TYPE_CARD_BLANK, null));
            mDragTouchAdapter.notifyDataSetChanged();
            return;
        }
        // A main section with two or more rows no longer needs its blank. Example: [H, B, A, H, C]
        // with mMainPosition 2 drops the blank at 1 and leaves [H, A, H, C] with mMainPosition 1.
        if (mMainPosition < 2) {
            //无常用
        } else {
            for (int i = 1; i <= mMainPosition; i++) {
                if (mAllSceneList.get(i).getType() == TYPE_CARD_BLANK) {
                    mAllSceneList.remove(i);
                    mMainPosition--;
                    mDragTouchAdapter.notifyItemRemoved(i);
                }
            }
        }
        //删除底部Blank
        if (mMainPosition + 3 <= mAllSceneList.size() - 1) {
            // Checked only when the common section has at least two rows after its header, for
            // example [H, A, H, B, C], where the blank at 3 is removed.
            for (int i = mMainPosition + 2; i <= mAllSceneList.size() - 1; i++) {    //慎用foreach
                if (mAllSceneList.get(i).getType() == TYPE_CARD_BLANK) {
                    mAllSceneList.remove(i);
                    mDragTouchAdapter.notifyItemRemoved(i);
                }
            }
        }
        // Main section empty: headers at 0 and 1, so a blank goes between them and the common
        // header moves to index 2.
        if (mMainPosition == 0) {
            mAllSceneList.add(1, new AllSceneBean(0, 0, null, TYPE_CARD_BLANK, null));
            mMainPosition++;
            mDragTouchAdapter.notifyItemInserted(1);
        }
        // Common section empty: its header is the last row, as in [H, A, H] with mMainPosition 1,
        // so a blank is appended after it.
        if (mMainPosition + 1 == mAllSceneList.size() - 1) {
            mAllSceneList.add(mMainPosition + 2, new AllSceneBean(0, 0, null, TYPE_CARD_BLANK, null));
            mDragTouchAdapter.notifyItemInserted(mMainPosition + 2);
        }
    }

    /**
     * 拖动后Type的重新定义
     * @param originPosition
     * @param toPosition
     */
    private void resetPositionAndType(int originPosition, int toPosition) {
        Log.d(TAG, "ResetPositionAndType, from: " + originPosition + ", toPosition:" + toPosition);
        if (originPosition == toPosition) {
            return;
        } else {
            AllSceneBean allSceneBean = mAllSceneList.get(originPosition);
                /*对item的type进行变更*/
            if (originPosition > mMainPosition + 1 && toPosition == mMainPosition + 1) {
                allSceneBean.setType(TYPE_CARD_MAIN);
                mMainPosition++;
            } else if (originPosition < mMainPosition + 1 && toPosition == mMainPosition + 1) {
                allSceneBean.setType(TYPE_CARD_COMMON);
                mMainPosition--;
            } else if (originPosition > mMainPosition + 1 && toPosition < mMainPosition + 1) {
                allSceneBean.setType(TYPE_CARD_MAIN);
                mMainPosition++;
            } else if (originPosition < mMainPosition + 1 && toPosition > mMainPosition + 1) {
                allSceneBean.setType(TYPE_CARD_COMMON);
                mMainPosition--;
            }
        }
    }

    /**
     * 拖动item归位后进行type的重新定义
     */
    private void resetPositionAndType() {
        // Recomputes row types and mMainPosition from positions after a drag. Row 0 is the main
        // header, so the first header met from index 1 onward is the common header. Scene rows
        // before it become MAIN and rows after it become COMMON. Example: dragging C above the
        // header turns [H, A, H, C] into [H, A, C, H], and C becomes MAIN with mMainPosition 2.
        boolean commonFlag = false; // 标记分割线位置
        for (int i = 1; i < mAllSceneList.size(); i++) {
            if (mAllSceneList.get(i).getType() == TYPE_CARD_HEADER || mAllSceneList.get(i).getType() == TYPE_CARD_BLANK) {
                if (mAllSceneList.get(i).getType() == TYPE_CARD_HEADER) {
                    mMainPosition = i - 1;
                    commonFlag = true;
                }
            } else {
                if (!commonFlag) {
                    if (mAllSceneList.get(i).getType() == TYPE_CARD_COMMON) {
                        mAllSceneList.get(i).setType(TYPE_CARD_MAIN);
                    }
                } else {
                    if (mAllSceneList.get(i).getType() == TYPE_CARD_MAIN) {
                        mAllSceneList.get(i).setType(TYPE_CARD_COMMON);
                    }
                }
            }
        }
    }

    /**
     * item拖放后变更item圆角背景
     */
    private void resetCorner() {
        // Rebinds every row so that only the last row of each section keeps rounded bottom corners
        // after rows have moved or been removed.
        mDragTouchAdapter.notifyDataSetChanged();
    }

    /**
     * Header rows forward clicks to the shared listener, which ignores rows that are not scenes.
     */
    private class SceneHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView tv_scene_title;

        SceneHeaderHolder(View itemView) {
            super(itemView);
            tv_scene_title = (TextView) itemView.findViewById(R.id.tv_scene_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Scene card. The play area runs the scene, and a tap anywhere else on the card opens it for
     * editing through the shared item listener.
     */
    private class SceneItemHolder extends TouchViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView tv_scene_name, tv_scene_title;
        ImageView iv_scene_play, iv_scene_enter;
        RelativeLayout rl_scene_play;
        SelectableRoundedImageView iv_scene_background;
        OptRoundCardView card_scene_item;
        GifImageView giv_scene_play;

        SceneItemHolder(View itemView) {
            super(itemView);
            iv_scene_play = (ImageView) itemView.findViewById(R.id.iv_scene_play);
            iv_scene_enter = (ImageView) itemView.findViewById(R.id.iv_scene_enter);
            rl_scene_play = (RelativeLayout) itemView.findViewById(R.id.rl_scene_play);
            giv_scene_play = (GifImageView) itemView.findViewById(R.id.giv_scene_play);
            tv_scene_name = (TextView) itemView.findViewById(R.id.tv_scene_name);
            tv_scene_title = (TextView) itemView.findViewById(R.id.tv_scene_title);
            iv_scene_background = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_scene_background);
            card_scene_item = (OptRoundCardView) itemView.findViewById(R.id.card_scene_item);
            itemView.setOnClickListener(this);
            rl_scene_play.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_scene_play:
                    // Ignored while isDragEnable is false, so a scene cannot start while another
                    // run, a delete or a resort is pending.
                    if (isDragEnable) {
                        executeScene(mAllSceneList.get(getAdapterPosition()), iv_scene_play, giv_scene_play);
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    private class SceneBlankHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView tv_scene_blank;
        OptRoundCardView card_scene_blank;

        SceneBlankHolder(View itemView) {
            super(itemView);
            tv_scene_blank = (TextView) itemView.findViewById(R.id.tv_scene_blank);
            card_scene_blank = (OptRoundCardView) itemView.findViewById(R.id.card_scene_blank);
            // Only the card inside the blank row listens for taps, and only blanks in the common
            // section start the add screen.
            card_scene_blank.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_scene_blank:
                    //只有非常用区域的空白卡片可添加新场景
                    if (getAdapterPosition() > mMainPosition + 1) {
                        Intent intent = new Intent(SceneAllActivity.this, SceneAddActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * 拖动控件
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int originPosition, int toPosition) {
            Log.d(TAG, "fromPosition: " + originPosition + ", toPosition: " + toPosition);
            // Only swaps neighbouring rows and never into row 0, so the main header stays on top.
            // A larger jump is ignored but still reported as handled. A row swapped past the
            // common header keeps its old type until resetPositionAndType runs on release.
            if (toPosition != 0 && Math.abs(originPosition - toPosition) <= 1) {
                Collections.swap(mAllSceneList, originPosition, toPosition);
                mDragTouchAdapter.notifyItemMoved(originPosition, toPosition);
            }
            return true;
        }

        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder originHolder, RecyclerView.ViewHolder targetHolder) {
            // Every target is accepted here; which rows may start a drag is limited in onDragFlags
            // instead.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder originViewHolder, int fromPosition, RecyclerView.ViewHolder targetViewHolder, int toPosition) {
        }
    };
    /**
     * 拖动的范围
     */
    public OnItemMovementListener onItemMovementListener = new OnItemMovementListener() {
        @Override
        public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
            int dragFlags = 0;
            Log.d(TAG, "Drag position: " + targetViewHolder.getAdapterPosition());
            if (isDragEnable) {
                // No drag for the main header, the common header or a blank. The only row of a
                // one-row main section (mMainPosition 1, position 1) is also fixed. For example,
                // in [H, A, H, C] row A cannot be dragged, but C can move up into the main
                // section.
                if (targetViewHolder.getAdapterPosition() == 0
                        || targetViewHolder.getAdapterPosition() == mMainPosition + 1
                        || targetViewHolder.getItemViewType() == TYPE_CARD_BLANK
                        || (mMainPosition == 1 && targetViewHolder.getAdapterPosition() == 1)) {
                    dragFlags = 0;
                } else {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // The drag axis follows the list direction: up and down for a vertical list.
                    if (layoutManager instanceof LinearLayoutManager) { // LinearLayoutManager 支持横向和纵向拖动。
                        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                        final int orientation = linearLayoutManager.getOrientation();
                        if (orientation == LinearLayoutManager.HORIZONTAL) {
                            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                    }
                }
            }
            return dragFlags;
        }

        @Override
        public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
            int dragFlags = 0;
            Log.d(TAG, "Swipe position: " + targetViewHolder.getAdapterPosition());
            if (isDragEnable) {
                // Swipe is allowed on scene rows only, at right angles to the list: left and right
                // for a vertical list. Here a row may be swiped even when it is the only main row.
                if (targetViewHolder.getAdapterPosition() == 0
                        || targetViewHolder.getAdapterPosition() == mMainPosition + 1
                        || targetViewHolder.getItemViewType() == TYPE_CARD_BLANK) {
                    dragFlags = 0;
                } else {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) { // LinearLayoutManager 支持横向和纵向拖动。
                        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
                        final int orientation = linearLayoutManager.getOrientation();
                        if (orientation == LinearLayoutManager.HORIZONTAL) {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        } else {
                            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        }
                    }
                }
            }
            return dragFlags;
        }
    };
    /**
     * 拖动/滑动事件监听
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Log.d(TAG, "状态：拖拽");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                Log.d(TAG, "状态：滑动删除");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                Log.d(TAG, "状态：手指松开");
                // Runs once the finger lifts after a drag or swipe. Types and mMainPosition are
                // rebuilt first, because shouldShowBlankItem, resortScene and the corner rebind
                // all read them. The order is uploaded on every release.
                resetPositionAndType();
                shouldShowBlankItem();
                resortScene();
                resetCorner();
            }
        }
    };
    /**
     * menu设置
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_scene_menu_width);
            int height = getResources().getDimensionPixelSize(R.dimen.item_scene_menu_height);
            // Only scene rows get the right-side delete item, so headers and blanks open no swipe
            // menu.
            if (viewType == TYPE_CARD_COMMON || viewType == TYPE_CARD_MAIN) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(SceneAllActivity.this)
                        .setBackgroundDrawable(R.drawable.shape_scene_item_menu_bg)
                        .setText("删除")
                        .setTextColor(Color.RED)
                        .setWidth(width)
                        .setHeight(height)
                        .setRightMargin(8);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };
    /**
     * card item点击事件
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Log.d(TAG, "我目前是第" + position + "条。", 0);
            AllSceneBean clickScene = mAllSceneList.get(position);
            // Only scene rows open the edit screen, with request code 0; headers and blanks are
            // ignored. Its result comes back as RESPONSE_CODE_SCENE_EDIT or
            // RESPONSE_CODE_SCENE_DELETE.
            if (clickScene.getType() == TYPE_CARD_MAIN || clickScene.getType() == TYPE_CARD_COMMON) {
                HomeSceneBean homeSceneBean = new HomeSceneBean(clickScene.getDrawableId(), clickScene.getSceneDrawableId(), clickScene.getSceneBean());
                SceneEditActivity.putBundleHomeSceneForResult(SceneAllActivity.this, homeSceneBean, 0);
            }
        }
    };
    /**
     * menu点击事件
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * @param closeable 收菜单对象。
         * @param adapterPosition recyclerView的Item的position。
         * @param menuPosition 菜单在Item中的Position。
         * @param direction 如果是左侧菜单，值是：LEFT_DIRECTION，如果是右侧菜单，值是：RIGHT_DIRECTION。
         */
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // Only the right menu holds the delete item. After the dialog is confirmed, the
            // position captured when the menu was tapped is used to find the scene and to remove
            // its row.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                Log.d(TAG, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, 0);
                new AlertDialog.Builder(SceneAllActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage("是否删除场景？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteScene(mAllSceneList.get(adapterPosition).getSceneBean().getSceneId(), adapterPosition);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                Log.d(TAG, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, 0);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class DragTouchAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
        private List<AllSceneBean> sceneList;
        private OnItemClickListener onItemClickListener;

        DragTouchAdapter(List<AllSceneBean> sceneList) {
            this.sceneList = sceneList;
        }

        @Override
        public int getItemCount() {
            // The row count is the list size; headers and blanks count as rows.
            return sceneList.isEmpty() ? 0 : sceneList.size();
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            View itemView;
            // The header and scene layouts are chosen by type, and every other type, which here
            // means blank, gets the blank layout.
            if (viewType == TYPE_CARD_HEADER) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_secne_header, parent, false);
            } else if (viewType == TYPE_CARD_COMMON || viewType == TYPE_CARD_MAIN) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_secne_item, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_scene_blank, parent, false);
            }
            return itemView;
        }

        @Override
        public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            RecyclerView.ViewHolder allViewHolder;
            // Every holder gets the activity's item listener, set before setAdapter through
            // setOnItemClickListener.
            if (viewType == TYPE_CARD_HEADER) {
                allViewHolder = new SceneHeaderHolder(realContentView);
                ((SceneHeaderHolder) allViewHolder).mOnItemClickListener = onItemClickListener;
            } else if (viewType == TYPE_CARD_COMMON || viewType == TYPE_CARD_MAIN) {
                allViewHolder = new SceneItemHolder(realContentView);
                ((SceneItemHolder) allViewHolder).mOnItemClickListener = onItemClickListener;
            } else {
                allViewHolder = new SceneBlankHolder(realContentView);
                ((SceneBlankHolder) allViewHolder).mOnItemClickListener = onItemClickListener;
            }
            return allViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SceneHeaderHolder) {
                SceneHeaderHolder sceneHeaderHolder = (SceneHeaderHolder) holder;
                // A header shows the title text stored in its row.
                sceneHeaderHolder.tv_scene_title.setText(mAllSceneList.get(position).getTitle());
                // 判断是否是回车事件
                sceneHeaderHolder.tv_scene_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Consumes the editor action when its key event carries key code 66, the
                        // Enter key.
                        if (event.getKeyCode() == 66) return true;
                        return false;
                    }
                });
            } else if (holder instanceof SceneItemHolder) {
                SceneItemHolder sceneItemHolder = (SceneItemHolder) holder;
                AllSceneBean allSceneBean = mAllSceneList.get(position);
                sceneItemHolder.tv_scene_name.setText(allSceneBean.getSceneBean().getSceneName());
                // Only the last row of each section rounds its bottom corners: mMainPosition ends
                // the main section and the final row ends the common one. This depends on the
                // neighbours, which is why resetCorner rebinds everything after moves and deletes.
                if (position == mMainPosition || position == mAllSceneList.size() - 1) {
                    Log.d(TAG, "Position:" + position);
                    sceneItemHolder.iv_scene_background.setCornerRadiiDP(0f, 0f, 6f, 6f);
                    sceneItemHolder.card_scene_item.showCorner(false, false, true, true);
                } else {
                    Log.d(TAG, "Position:" + position);
                    sceneItemHolder.iv_scene_background.setCornerRadiiDP(0f, 0f, 0f, 0f);
                    sceneItemHolder.card_scene_item.showCorner(false, false, false, false);
                }
            } else {
                // A blank inside the main section invites dragging scenes into it, and a blank in
                // the common section offers to add a new scene.
                if (position < mMainPosition + 1) {
                    SceneBlankHolder sceneBlankHolder = (SceneBlankHolder) holder;
                    sceneBlankHolder.tv_scene_blank.setText("尚未添加常用场景，可拖入下方场景添加");
                } else {
                    SceneBlankHolder sceneBlankHolder = (SceneBlankHolder) holder;
                    sceneBlankHolder.tv_scene_blank.setText("添加新场景");
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's stored type is also its view type, so changing a row's type changes its
            // layout on the next rebind.
            return mAllSceneList.get(position).getType();
        }
    }

    /**
     * One list row: a scene with its two logo resource ids, or a header with its title, or a
     * blank. Header and blank rows have null sceneBean.
     */
    private class AllSceneBean implements Serializable {
        private int drawableId;
        private int sceneDrawableId;
        private SceneBean sceneBean;
        private String title;
        private int type;

        AllSceneBean(int drawableId, int sceneDrawableId, SceneBean sceneBean, int type, String title) {
            this.drawableId = drawableId;
            this.sceneDrawableId = sceneDrawableId;
            this.sceneBean = sceneBean;
            this.type = type;
            this.title = title;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public SceneBean getSceneBean() {
            return sceneBean;
        }

        public void setSceneBean(SceneBean sceneBean) {
            this.sceneBean = sceneBean;
        }

        public int getSceneDrawableId() {
            return sceneDrawableId;
        }

        public void setSceneDrawableId(int sceneDrawableId) {
            this.sceneDrawableId = sceneDrawableId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Null-safe for header and blank rows, returning -1; the sort comparator does not use this
         * helper.
         */
        public long getSceneSort() {
            return sceneBean != null ? sceneBean.getSceneSort() : -1;
        }

        /**
         * Returns an empty string for rows without a scene.
         */
        public String getShowType() {
            return sceneBean != null ? sceneBean.getShowType() : "";
        }

        @Override
        public String toString() {
            return "AllSceneBean{" +
                    "drawableId=" + drawableId +
                    ", sceneDrawableId=" + sceneDrawableId +
                    ", sceneBean=" + sceneBean +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AllSceneBean that = (AllSceneBean) o;

            // Two rows are equal when all five fields match, including a null sceneBean or a null
            // title on both sides.
            return drawableId == that.drawableId && sceneDrawableId == that.sceneDrawableId
                    && type == that.type && (sceneBean != null ? sceneBean.equals(that.sceneBean) : that.sceneBean == null)
                    && (title != null ? title.equals(that.title) : that.title == null);

        }

        @Override
        public int hashCode() {
            int result = drawableId;
            result = 31 * result + sceneDrawableId;
            result = 31 * result + (sceneBean != null ? sceneBean.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + type;
            return result;
        }
    }

    /**
     * 执行场景
     */
    private void executeScene(final AllSceneBean sceneBean, final ImageView iv_scene_play, final GifImageView giv_scene_play) {
        // Runs a scene with a three-stage animation: a start click, a looping loading animation
        // while the command is pending, and a done animation on success. Every path, including the
        // 10-second fallback, an IOException and no network, sets isDragEnable back to true.
        isDragEnable = false;
        if (Network.isConnected(this)) {
            try {
                // All three GIFs are decoded before anything is shown, so a decode failure leaves
                // the play button untouched.
                final GifDrawable startClickGif = new GifDrawable(getResources(), R.drawable.start_click);
                final GifDrawable loadingGif = new GifDrawable(getResources(), R.drawable.loading);
                final GifDrawable loadedGif = new GifDrawable(getResources(), R.drawable.loaded);
                // The start and done animations play once, and the loading animation keeps its own
                // loop setting.
                loadedGif.setLoopCount(1);
                startClickGif.setLoopCount(1);
                giv_scene_play.setVisibility(View.VISIBLE);
                giv_scene_play.setImageDrawable(startClickGif);
                iv_scene_play.setEnabled(false);
                // Fallback: if no reply arrives within 10 seconds, the loading animation stops and
                // a failure toast follows the done animation's duration plus 100 ms later. Every
                // callback below cancels it first.
                final Handler handler = new Handler();
                final Runnable stop = new Runnable() {
                    @Override
                    public void run() {
                        if (loadingGif.isRunning()) {
                            loadingGif.stop();
                        }
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                giv_scene_play.setVisibility(View.INVISIBLE);
                                iv_scene_play.setEnabled(true);
                                showToaster("场景执行失败，请重试");
                                isDragEnable = true;
                            }
                        }, loadedGif.getDuration() + 100);
                    }
                };
                handler.postDelayed(stop, 10 * 1000);
                Handler handler2 = new Handler();
                // The command is sent only after the start animation has played once, and the
                // loading animation is shown at that point.
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        giv_scene_play.setImageDrawable(loadingGif);
                        CommandUtil.startScene(sceneBean.getSceneBean().getSceneId(), sceneBean.getSceneBean().getUid(), new HekrMsgCallback() {
                            @Override
                            public void onReceived(String s) {
                                android.util.Log.i(TAG, s);
                                // Cancels the 10-second fallback so it cannot show a failure after
                                // a successful reply.
                                handler.removeCallbacks(stop);
                                // The callback may arrive off the main thread, so view changes are
                                // posted to the UI thread.
                                SceneAllActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingGif.isRunning()) {
                                            loadingGif.stop();
                                        }
                                        // The done animation plays once, and the play area is
                                        // hidden and re-enabled 100 ms after its duration.
                                        giv_scene_play.setImageDrawable(loadedGif);
                                        Handler handler1 = new Handler();
                                        handler1.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                giv_scene_play.setVisibility(View.INVISIBLE);
                                                iv_scene_play.setEnabled(true);
                                                isDragEnable = true;
                                            }
                                        }, loadedGif.getDuration() + 100);
                                    }
                                });
                            }

                            @Override
                            public void onTimeout() {
                                // A timeout and an error both stop the loading animation and,
                                // after the same delay as success, show the failure toast.
                                handler.removeCallbacks(stop);
                                SceneAllActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingGif.isRunning()) {
                                            loadingGif.stop();
                                        }
                                        Handler handler1 = new Handler();
                                        handler1.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                giv_scene_play.setVisibility(View.INVISIBLE);
                                                iv_scene_play.setEnabled(true);
                                                showToaster("场景执行失败，请重试");
                                                isDragEnable = true;
                                            }
                                        }, loadedGif.getDuration() + 100);
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String error) {
                                handler.removeCallbacks(stop);
                                SceneAllActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingGif.isRunning()) {
                                            loadingGif.stop();
                                        }
                                        Handler handler1 = new Handler();
                                        handler1.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                giv_scene_play.setVisibility(View.INVISIBLE);
                                                iv_scene_play.setEnabled(true);
                                                showToaster("场景执行失败，请重试");
                                                isDragEnable = true;
                                            }
                                        }, loadedGif.getDuration() + 100);
                                    }
                                });
                            }
                        });
                    }
                }, startClickGif.getDuration());
            } catch (IOException e) {
                // The play button was never disabled on this path, so only the drag flag needs
                // restoring.
                e.printStackTrace();
                isDragEnable = true;
            }
        } else {
            isDragEnable = true;
            new Toastor(this).showSingletonToast(getString(R.string.activity_webView_not_useful_network));
        }
    }

    /**
     * 删除场景
     *
     * @param id
     * @param position
     */
    protected void deleteScene(@NotNull final String id, final int position) {
        // Asks the server to delete a scene. If the reply lists linkage rules, the user must
        // confirm, and the delete is repeated with those rule ids added to the id. Otherwise the
        // row is removed locally and mMainPosition and the blanks are adjusted.
        showBaseProgress(false);
        isDragEnable = false;
        hekrHttpActions.deleteScene(id, new ActionAdapter<List<SceneRule>>() {
            @Override
            public void next(List<SceneRule> sceneRuleList) {
                super.next(sceneRuleList);
                dismissBaseProgress();
                isDragEnable = true;
                // A non-empty reply means the scene is used by rules. Their ids are joined with
                // commas, for example rules 7 and 9 give "7,9".
                if (null != sceneRuleList && !sceneRuleList.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < sceneRuleList.size(); i++) {
                        SceneRule sceneRule = sceneRuleList.get(i);
                        sb.append(sceneRule.getRuleId());
                        if (i != sceneRuleList.size() - 1) {
                            sb.append(",");
                        }
                    }
                    // Nothing is removed locally yet; the row stays until a confirmed delete comes
                    // back with no rules.
                    showInLinkDialog(id, sb.toString(), "当前场景在联动中，确认删除？", position);
                } else {
                    // Tells other screens that a scene was deleted.
                    EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_DELETE));
                    dismissBaseProgress();
                    mAllSceneList.remove(position);
                    // Removing a row above the common header shrinks the main section by one, for
                    // example [H, A, B, H, C] loses B and mMainPosition goes from 2 to 1.
                    if (position < mMainPosition + 1) {
                        mMainPosition--;
                    }
                    mDragTouchAdapter.notifyItemRemoved(position);
                    // May add a blank if the deleted row was the last one in its section; the
                    // corners are then rebound for the new last rows.
                    shouldShowBlankItem();
                    resetCorner();
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                showToaster("场景删除失败");
                isDragEnable = true;
                dismissBaseProgress();
            }
        });
    }

    private void showInLinkDialog(String id, String iftttIds, final String message, final int position) {
        final String finalId;
        // Appends the rule ids as a query parameter on the id, so id "s" with rules "7,9" becomes
        // "s?iftttIds=7,9".
        if (!TextUtils.isEmpty(iftttIds)) {
            finalId = id + "?iftttIds=" + iftttIds;
        } else {
            finalId = id;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteScene(finalId, position);
                    }
                })
                .setNegativeButton(R.string.negative_button, null).create().show();
    }

    /**
     * 场景重新排序并上传
     */
    private void resortScene() {
        // Writes each scene's section and order back into its SceneBean and uploads all scenes.
        // The beans are changed in place, so the list already holds the new values even if the
        // upload fails.
        showBaseProgress(false);
        isDragEnable = false;
        ArrayList<SceneBean> sceneBeanList = new ArrayList<>();
        for (int i = 0; i < mAllSceneList.size(); i++) {
            AllSceneBean allSceneBean = mAllSceneList.get(i);
            // Header and blank rows have no SceneBean and are skipped.
            if (allSceneBean.getType() == TYPE_CARD_MAIN && allSceneBean.getSceneBean() != null) {
                allSceneBean.getSceneBean().setShowType(SCENE_MAIN);
                // A main row's sort value is its index minus the main header.
                allSceneBean.getSceneBean().setSceneSort(i - 1);
                sceneBeanList.add(allSceneBean.getSceneBean());
            }
            if (allSceneBean.getType() == TYPE_CARD_COMMON && allSceneBean.getSceneBean() != null) {
                allSceneBean.getSceneBean().setShowType(SCENE_COMMON);
                // A common row's sort value is its index minus both headers. Example: [H, A, B, H,
                // C] gives A 0, B 1 and C 2.
                allSceneBean.getSceneBean().setSceneSort(i - 2);
                sceneBeanList.add(allSceneBean.getSceneBean());
            }
        }
        Log.d(TAG, sceneBeanList.toString());
        hekrHttpActions.resortScene(sceneBeanList, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                Log.d(TAG, "Resort scenes success");
                dismissBaseProgress();
                isDragEnable = true;
                // Tells other screens to reload their scenes after a successful upload.
                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_REFRESH));
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                Log.e(TAG, "Resort scenes fail: " + id + ", exception: " + e);
                dismissBaseProgress();
                isDragEnable = true;
                // On failure the new order stays on screen and only a toast is shown.
                Toast.makeText(SceneAllActivity.this, "场景修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each change goes through the same rebuild as a full load: patch the rows, sort and
        // re-add headers, place blanks, then redraw.
        if (resultCode == RESPONSE_CODE_SCENE_ADD) {
            if (data != null) {
                Serializable sceneBean = data.getSerializableExtra("SceneBean");
                if (sceneBean instanceof SceneBean) {
                    addToScenesNoClear((SceneBean) sceneBean);
                    sortLocalScenes();
                    shouldShowBlankItem();
                    updateSceneUI();
                }
            }
        } else if (resultCode == RESPONSE_CODE_SCENE_EDIT) {
            if (data != null) {
                Serializable homeSceneBean = data.getSerializableExtra("HomeSceneBean");
                if (homeSceneBean instanceof HomeSceneBean) {
                    // replaceScene also strips headers and blanks, so the sort can rebuild them.
                    replaceScene((HomeSceneBean) homeSceneBean);
                    sortLocalScenes();
                    shouldShowBlankItem();
                    updateSceneUI();
                }
            }
        } else if (resultCode == RESPONSE_CODE_SCENE_DELETE) {
            if (data != null) {
                Serializable homeSceneBean = data.getSerializableExtra("HomeSceneBean");
                if (homeSceneBean instanceof HomeSceneBean) {
                    // Removes the scene that was deleted from the edit screen.
                    deleteScene((HomeSceneBean) homeSceneBean);
                    sortLocalScenes();
                    shouldShowBlankItem();
                    updateSceneUI();
                }
            }
        }
    }
}
