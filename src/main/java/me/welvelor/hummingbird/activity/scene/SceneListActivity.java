/*
 * Shows a list of scene choices for creating a new scene. putListHomeScene passes a serializable
 * scene list through the intent, initStart filters that list in place, and initAdapter binds the
 * remaining entries to a RecyclerView below a fixed header row. Tapping a row opens the edit
 * screen for that scene, and tapping the header opens the add screen. The activity registers with
 * the default EventBus at start and unregisters in onDestroy; a SCENE_ADD event closes it, so it
 * goes away once a scene has been added elsewhere.
 */
package me.welvelor.hummingbird.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.utils.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.scene.event.SceneEvent;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SceneListActivity extends BaseTitleYZWActivity {
    public static final String LIST_SCENE_BUNDLE_KEY = "sceneListKey";
    /**
     * Replaced in initStart by the deserialized list, which the adapter then shares directly
     * rather than copying.
     */
    private List<HomeSceneBean> names = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int setContentId() {
        return R.layout.fragment_scene_devices;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        EventBus.getDefault().register(this);

        //noinspection unchecked
        names = (List<HomeSceneBean>) getBundle().getSerializable(LIST_SCENE_BUNDLE_KEY);

        //过滤 默认场景
        if (names != null && !names.isEmpty()) {
            // Walks backwards so that remove(i) does not shift the indices still to be visited. An
            // entry survives only if its name is one of the four listed cases and its scene id is
            // empty; a listed name with id "12" is removed, and so is any unlisted name.
            for (int i = names.size() - 1; i >= 0; i--) {
                HomeSceneBean home = names.get(i);
                String sceneName = home.getSceneBean().getSceneName();
                String sceneId = home.getSceneBean().getSceneId();

                // Switching on a null name throws NullPointerException, so every scene bean in the
                // list must carry a name.
                switch (sceneName) {
                    case "回家场景":
                    case "清晨场景":
                    case "外出场景":
                    case "睡眠场景":
                        if (!TextUtils.isEmpty(sceneId)) {
                            names.remove(i);
                        }
                        break;

                    default:
                        names.remove(i);
                        break;
                }
            }
        }
        setTv_tile("创建新场景");
        initAdapter();
    }

    @Override
    protected void getData(Bundle saveBundle) {

    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, R.drawable.gray_line_base, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // The adapter gets the filtered list itself, so the rows show exactly what is left in
        // names after filtering.
        QuickAdapter adapter = new QuickAdapter(R.layout.layout_scene_devices_item, names);
        recyclerView.setAdapter(adapter);

        View headView = getLayoutView(R.layout.layout_add_scene_head_view);
        TextView tv_head = (TextView) headView.findViewById(R.id.tv_dev_name);
        ImageView img_icon = (ImageView) headView.findViewById(R.id.img_icon);
        img_icon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.scene));
        tv_head.setText("自定义场景");

        // With no entries left, the header hides its tv_head view and only the custom-scene row
        // remains.
        if (names.isEmpty()) {
            headView.findViewById(R.id.tv_head).setVisibility(View.GONE);
        }
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipActivity(SceneAddActivity.class, null);
            }
        });

        // The header takes adapter position 0, ahead of the data rows.
        adapter.addHeaderView(headView);
    }

    public class QuickAdapter extends BaseQuickAdapter<HomeSceneBean,
            BaseViewHolder> {


        private QuickAdapter(@LayoutRes int layoutResId, List<HomeSceneBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HomeSceneBean item) {
            // Called by BaseQuickAdapter for each data row; every row gets the same scene icon
            // and, when tapped, opens SceneEditActivity with its own bean.
            helper.setText(R.id.tv_dev_name, item.getSceneBean().getSceneName());
            helper.setImageDrawable(R.id.img_icon, ContextCompat.getDrawable(SceneListActivity.this, R.mipmap.scene));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SceneEditActivity.putBundleHomeScene(SceneListActivity.this, item);
                }
            });
        }
    }

    /**
     * The list is cast to Serializable, so it must be a serializable List implementation such as
     * ArrayList; otherwise the cast throws ClassCastException.
     */
    public static void putListHomeScene(Context mContext, List<HomeSceneBean> sceneList) {
        Intent intent = new Intent(mContext, SceneListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SceneListActivity.LIST_SCENE_BUNDLE_KEY, (Serializable) sceneList);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Only SCENE_ADD closes the screen, and other SceneEvent flags are ignored. SceneMoreActivity
     * posts SCENE_ADD after a successful show-type change.
     */
    @Subscribe()
    public void onEvent(SceneEvent event) {
        if (event.getSceneFLAG() == SceneEvent.SCENE_ADD) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initStart; without it EventBus would keep referencing this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
