/*
 * Shows the user's devices grouped into folders, with one FolderFragment page per folder in a
 * tabbed ViewPager under a collapsing app bar. Folder data comes from getDevInFolder. sortFragment
 * then rebuilds folderList and the shared fragments list together and reselects the folder held in
 * currentFolderId, which reloadDevices records first. Reloads start when the app bar is pulled
 * past its spring threshold, when the edit-house screen returns, and on EventBus events. The host
 * must implement OnFragmentInteractionListener, which is told when a pull refresh starts.
 */
package me.welvelor.hummingbird.activity.house.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayoutSpringBehavior;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.jdsjlzx.recyclerview.AppBarStateChangeListener;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AddCategoryListActivity;
import me.welvelor.hummingbird.activity.house.EditHouseActivity;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.util.DensityUtils;
import me.welvelor.hummingbird.util.ImageUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HouseFragment extends BaseYZWFragment {
    /**
     * Set in onAttach and cleared in onDetach. The null check in the spring callback covers the
     * time after detach.
     */
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.img_left) ImageView imgLeft;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.img_right) ImageView imgNext;
    @BindView(R.id.appbar) AppBarLayout appbar;
    @BindView(R.id.progress) ProgressBar progressBar;
    @BindView(R.id.viewpager) HekrViewPager viewPager;
    @BindView(R.id.tab) TabLayout tabLayout;

    private List<DevInFolderBean> folderList = new ArrayList<>();
    private List<FolderFragment> fragments = new ArrayList<>();
    private FolderAdapter folderAdapter;

    /**
     * Lets only one pull refresh run at a time. The spring callback sets it to false, and
     * cancelProgress sets it back to true when a load finishes.
     */
    private boolean fresh = true;
    /**
     * Index of the page to select after a rebuild, computed in sortFragment.
     */
    private int currentItem = 0;

    /**
     * Pull-to-refresh state. mStart means the spring offset is 0 now, and mEnd means the offset
     * has reached 100 since it was last 0.
     */
    private boolean mStart = true, mEnd = false;

    /**
     * Folder id to keep selected across reloads, so the same folder stays open after the page list
     * is rebuilt.
     */
    private String currentFolderId;

    public HouseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host without the callback fails at once rather than later, when
            // refreshPush is called.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Both onEvent handlers receive posts only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_house;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean profileBean) {
                super.next(profileBean);
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // The adapter holds the same list instance that sortFragment clears and refills, so a
        // notifyDataSetChanged picks up the new pages.
        folderAdapter = new FolderAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(folderAdapter);
        // Returning true consumes every touch that reaches the pager itself, so its own touch
        // handling never runs and finger drags don't change pages. Pages change through the tabs
        // or setCurrentItem instead.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // First load, with fresh set to false. Later pull refreshes pass true.
        getDevices(false);

        initRefresh(view_content);

        // Recolours the title, icons and tabs for a light or dark background as the bar expands or
        // collapses. The tab strip gets a 10dp bottom margin when expanded and none when
        // collapsed. Other states leave the look as it is.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("onStateChanged", "onStateChanged: " + state);
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_edit_white);
                CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) tabLayout.getLayoutParams();
                switch (state) {
                    case EXPANDED:
                        tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        imgLeft.setImageDrawable(ImageUtil.getDrawable(getActivity(), drawable, R.color.white));
                        imgNext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_add));

                        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.tab_normalColor), ContextCompat.getColor(getActivity(), R.color.tab_selectedColor));
                        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.tab_tabIndicatorColor));

                        lp.setMargins(0, 0, 0, DensityUtils.dp2px(getActivity(), 10));
                        tabLayout.setLayoutParams(lp);
                        break;
                    case COLLAPSED:
                        tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        imgLeft.setImageDrawable(ImageUtil.getDrawable(getActivity(), drawable, R.color.black));
                        imgNext.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_actionbar_add_black));

                        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.tab_normalColor_2), ContextCompat.getColor(getActivity(), R.color.tab_selectedColor_2));
                        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.tab_tabIndicatorColor_2));

                        lp.setMargins(0, 0, 0, 0);
                        tabLayout.setLayoutParams(lp);
                        break;
                    default:
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a page index that folderList no longer covers while the list is
                // being rebuilt.
                if(position < folderList.size()) {
                    currentFolderId = folderList.get(position).getFolderId();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    /**
     * Request code for the edit-house screen. A reload happens only when the result code also
     * equals EditHouseActivity.REFRESH_FOLDER_FLAG.
     */
    public static final int REFRESH_FOLDER_FLAG = 0x97;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REFRESH_FOLDER_FLAG && resultCode == EditHouseActivity.REFRESH_FOLDER_FLAG) {
            reloadDevices(false);
        }
    }

    public void dissAuthDialog() {
        // Asks every folder page built so far to close its dialog. An empty list does nothing.
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                FolderFragment folderFragment = fragments.get(i);
                if(folderFragment != null) {
                    folderFragment.dissmissDialog();
                }
            }
        }
    }

    /**
     * 加载设备
     */
    private synchronized void getDevices(boolean fresh) {
        // On success the folder pages are rebuilt, and on error a toast is shown. The after
        // callback hides the progress bar and opens the pull refresh again.
        hekrHttpActions.getDevInFolder(fresh, new ActionAdapter<List<DevInFolderBean>>() {
            @Override
            public void next(List<DevInFolderBean> devInFolderBeen) {
                super.next(devInFolderBeen);
                sortFragment(devInFolderBeen);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                showToaster("拉取设备失败");
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                cancelProgress();
            }
        });
    }

    private void sortFragment(List<DevInFolderBean> devInFolderBeen) {
        // Both lists are emptied and refilled in step, so index i in folderList always matches
        // index i in fragments.
        folderList.clear();
        fragments.clear();

        // Sorts the server list in place before copying it, so the "0" folder ends up last.
        sortFolder(devInFolderBeen);

        folderList.addAll(devInFolderBeen);

        int tempCurrentItem = 0;

        for (int i = 0; i < folderList.size(); i++) {
            DevInFolderBean folderBean = folderList.get(i);
            // Each page gets its folder bean in its arguments under the key "bundleFolder".
            fragments.add((FolderFragment) FolderFragment.newInstance(FolderFragment.class, setBundle("bundleFolder", folderBean)));

            // For example, if the folders sort as [A, B, 0] and currentFolderId is B's id,
            // tempCurrentItem becomes 1. If no id matches, it stays at 0.
            if(TextUtils.equals(currentFolderId, folderBean.getFolderId())) {
                tempCurrentItem = i;
            }

            // currentItem is written only on the last pass. An empty folder list therefore leaves
            // its previous value in place.
            if (i == folderList.size()-1) {
                currentItem = tempCurrentItem;
            }
        }

        if (folderList.size() == fragments.size()) {
            folderAdapter.notifyDataSetChanged();
            // This check blocks a stale index after the list shrinks. For example, with
            // currentItem 2 and no folders, setCurrentItem is skipped.
            if(currentItem < folderList.size()) {
                viewPager.setCurrentItem(currentItem);
            }
        }
    }

    private synchronized void reloadDevices(boolean fresh) {
        // Records the folder open now, before the lists are cleared, so sortFragment can select it
        // again. If folderList is empty, the lookup throws, the exception is logged, and the older
        // id is kept.
        try {
            currentFolderId = folderList.get(viewPager.getCurrentItem()).getFolderId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDevices(fresh);
    }

    public static void sortFolder(List<DevInFolderBean> devInFolderBeen) {

        // Example: for folder sort values 3 and 1, plus the "0" folder with sort value 0, the
        // order is 1, 3, "0". When exactly one side is the "0" folder, that side sorts after the
        // other whatever their getFolderSort values are.
        Collections.sort(devInFolderBeen, new Comparator<DevInFolderBean>() {
            @Override
            public int compare(DevInFolderBean o1, DevInFolderBean o2) {
                // The "0" folder is ordered after every other folder. Otherwise folders order by
                // getFolderSort.
                boolean zero1 = "0".equals(o1.getFolderId()), zero2 = "0".equals(o2.getFolderId());
                if (zero1 != zero2) {
                    return zero1 ? 1 : -1;
                }
                return o1.getFolderSort().compareTo(o2.getFolderSort());
            }
        });
    }

    /**
     * Serves pages straight from the shared fragments list. Titles come from the outer folderList
     * at the same index.
     */
    private class FolderAdapter extends FragmentStatePagerAdapter {
        private List<FolderFragment> fragments;

        FolderAdapter(FragmentManager fm, List<FolderFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String folderName = "";
            // Returns an empty title while the two lists differ in size. The "0" folder always
            // shows the fixed label instead of its own name.
            if (folderList.size() == fragments.size()) {
                folderName = folderList.get(position).getFolderName();

                if (TextUtils.equals(folderList.get(position).getFolderId(), "0")) {
                    folderName = "未分组";
                }
            }

            return folderName;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Returning POSITION_NONE for every page makes the ViewPager drop and recreate all pages
         * on notifyDataSetChanged. This is needed because each rebuild creates new FolderFragment
         * instances.
         */
        @Override
        public int getItemPosition(Object object) {
            //Requires that all Items returns an Index of POSITION_NONE
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException thrown by the base update is caught and printed, so the
                // pager update does not end in a crash.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }

    private void initRefresh(View view_content) {
        // Pull refresh works only when the app bar's behavior is an AppBarLayoutSpringBehavior.
        // Without one, no callback is set.
        AppBarLayoutSpringBehavior springBehavior = (AppBarLayoutSpringBehavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        if (springBehavior != null) {
            springBehavior.setSpringOffsetCallback(new AppBarLayoutSpringBehavior.SpringOffsetCallback() {
                @Override
                public void springCallback(int offset) {
                    // Trace for offsets 0, 120, 0. At 120, mStart is false, so nothing starts, and
                    // mEnd becomes true. At the final 0, mStart, mEnd and fresh are all true, so a
                    // refresh starts and mEnd is then cleared. The check must run before mEnd is
                    // reset, or the return to 0 would never trigger.
                    mStart = offset == 0;
                    if (mStart && mEnd && fresh) {
                        fresh = false;
                        progressBar.setVisibility(View.VISIBLE);
                        reloadDevices(true);
                        if (mListener != null) {
                            mListener.refreshPush();
                        }
                    }
                    if (offset == 0) {
                        mEnd = false;
                    }
                    if (offset >= 100) {
                        mEnd = true;
                    }

                }
            });
        }
    }

    private void cancelProgress() {
        // The reset is posted to the progress bar's message queue. It runs on the UI thread after
        // the current work, even when the load callback came from elsewhere.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                fresh = true;
                progressBar.setVisibility(View.GONE);
            }
        }, 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public interface OnFragmentInteractionListener {
        void refreshPush();
    }

    @OnClick({R.id.img_right, R.id.img_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_right: // 添加设备
                getActivity().startActivity(new Intent(getActivity(), AddCategoryListActivity.class));
                break;
            case R.id.img_left: // 编辑家
                Intent intent = new Intent(getActivity(), EditHouseActivity.class);
                startActivityForResult(intent,REFRESH_FOLDER_FLAG);

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        switch (event.getRefreshTag()) {
            case 1:
                switch (event.getRefreshType()){
                    case 3:
                        reloadDevices(true);
                        break;

                }

                reloadDevices(false);
                break;

        }
    }
    
    /**
     * Any EZDeviceInfo post reloads the folders without the fresh flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EZDeviceInfo event) {
        reloadDevices(false);
    }

}
