/*
 * Personal centre screen: a refreshable list with a header that shows the user's avatar and name,
 * followed by seven menu rows. afterInit adds the header, fills the rows from parallel arrays and
 * loads the profile over the network; it also registers on the default EventBus, and onDestroy
 * unregisters. A row whose target class is null clears caches, any other row opens its activity,
 * and taps on the header open the user information screen. A UserInfoChangeBean event reloads the
 * profile so the header shows current data.
 */
package me.welvelor.hummingbird.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.ui.BaseRvFreshFragment_T;
import com.ixronex.library_base.view.PersonDividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;

import ezy.boost.update.UpdateUtil;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AboutNewActivity;
import me.welvelor.hummingbird.activity.DevicesAdminActivity;
import me.welvelor.hummingbird.activity.DevicesAuthActivity;
import me.welvelor.hummingbird.activity.FeedbackNewActivity;
import me.welvelor.hummingbird.activity.MessageListActivity;
import me.welvelor.hummingbird.activity.UserInformationActivity;
import me.welvelor.hummingbird.activity.UserSettingActivity;
import me.welvelor.hummingbird.activity.link.adapter.PersonalAdapter;
import me.welvelor.hummingbird.bean.PersonBean;
import me.welvelor.hummingbird.bean.UserInfoChangeBean;
import me.welvelor.hummingbird.netcache.filecache.CacheType;
import me.welvelor.hummingbird.netcache.filecache.NetCacheUtil;
import me.welvelor.hummingbird.ui.CircleImageView;
import me.welvelor.hummingbird.util.DataCleanManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心
 */
public class PersonalNewFragment extends BaseRvFreshFragment_T<PersonalAdapter, PersonBean> implements View.OnClickListener {
    private CircleImageView iv_Header;
    private TextView tv_name;

    @Override
    protected PersonalAdapter creatAdapter() {
        // Adds a divider decoration to the base class's baseRecyview; the adapter starts with null
        // data and initRes supplies the rows later.
        baseRecyview.addItemDecoration(new PersonDividerItemDecoration(getActivity(), 1));
        return new PersonalAdapter(R.layout.item_personal, null);
    }

    @Override
    protected void afterInit(View view_content, Bundle saveBundle) {
        // The header must be inflated and bound first, because the updateUi callback writes into
        // iv_Header and tv_name, which initViewHeader assigns.
        adapter.addHeaderView(initViewHeader(getLayoutView(R.layout.item_herader_person)));
        initRes();
        updateUi();
        EventBus.getDefault().register(this);

    }

    private void updateUi() {
        hekrUserActions.getProfile(new ActionAdapter<ProfileBean>() {
            @Override
            public void next(ProfileBean profileBean) {
                super.next(profileBean);
                // The avatar is cached in memory and on disk, falls back to the user placeholder
                // for an empty URL or a failed load, waits 100 ms before loading, and decodes as
                // RGB_565, which uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
                ImageLoader.getInstance().displayImage(profileBean.avatarUrl(), iv_Header,
                        new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).showImageForEmptyUri(R.mipmap.user)
                                .showImageOnFail(R.mipmap.user)
                                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
                                .build());
                // An empty last name leaves whatever text tv_name already shows.
                if (!TextUtils.isEmpty(profileBean.getLastName())) {
                    tv_name.setText(profileBean.getLastName());
                }
            }
        });
    }

    private int getSex(String sex) {
        int sexR = R.drawable.ic_unkonwsex;
        // The empty check matters because a switch on a null String throws NullPointerException;
        // any value other than "MAN" or "WOMAN" also gives the unknown-sex icon.
        if (!TextUtils.isEmpty(sex)) {
            switch (sex) {
                case "MAN":
                    sexR = R.drawable.ic_sex_man;
                    break;
                case "WOMAN":
                    sexR = R.drawable.ic_sex_woman;
                    break;
                default:
                    sexR = R.drawable.ic_unkonwsex;
                    break;
            }
        }
        return sexR;
    }

    private View initViewHeader(View view) {
        iv_Header = (CircleImageView) view.findViewById(R.id.iv_header);
        iv_Header.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        // Both the avatar and the whole header use this fragment as their click listener, so
        // tapping either one opens UserInformationActivity through onClick.
        view.setOnClickListener(this);
        return view;
    }


    private void initRes() {
        // resId, clazz and desrible are parallel arrays with one entry per row; the loop runs over
        // resId.length, so all three need seven entries in the same order.
        int[] resId = new int[]{R.drawable.ic_list_auth, R.drawable.ic_list_device,
                R.drawable.ic_list_message, R.drawable.ic_list_settings,
                R.drawable.ic_list_clearcache, R.drawable.ic_list_suggest,
                R.drawable.ic_list_about};
        // The fifth entry, the clear-cache row, has a null class, and Click reads that as the
        // signal to clear caches instead of opening an activity.
        Class[] clazz = new Class[]{DevicesAuthActivity.class, DevicesAdminActivity.class,
                MessageListActivity.class, UserSettingActivity.class,
                null, FeedbackNewActivity.class, AboutNewActivity.class};
        String[] desrible = new String[]{getStr(R.string.devices_auth), getStr(R.string.menu_devices),
                getStr(R.string.about_yun_mess), getStr(R.string.account_settings),
                getStr(R.string.clean_cache), getStr(R.string.feedback_user),
                getStr(R.string.about_yun_as)};

        for (int i = 0; i < resId.length; i++) {
            datas.add(new PersonBean(resId[i], clazz[i], desrible[i]));
        }
        adapter.notifyFresh(datas, true);
    }

    @Override
    protected void ChildClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, PersonBean T) {
        super.ChildClick(baseQuickAdapter, view, postion, T);
    }

    @Override
    protected void Click(BaseQuickAdapter baseQuickAdapter, View view, int postion, PersonBean T) {
        super.Click(baseQuickAdapter, view, postion, T);
        // Update data is cleared first, then the app cache; after that the list is redrawn, a
        // toast is shown and the cached device-list JSON is removed. An exception inside the try
        // block is only printed.
        if (T.getClazz() == null) {
            //1.清除升级数据
            UpdateUtil.clean(getActivity());
            //2.清除app 的 缓存
            DataCleanManager.clearAllCache(getActivity());
            //3.清除缓存:清除缓存
            try {
                adapter.notifyDataSetChanged();
                baseActivity.showToaster("清空缓存");
                NetCacheUtil.removeCacheJson(CacheType.DEVICE_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            skipActivity(T.getClazz(), null);
        }
    }

    //点击头部
    @Override
    public void onClick(View v) {
        // v is not read, so every view registered with this listener opens the same screen.
        skipActivity(UserInformationActivity.class, null);
    }

    @Subscribe
    public void OnEvent(UserInfoChangeBean userInfoChangeBean) {
        //用户信息修改 直接刷新用户信息 从网络获取最新的用户信息
        updateUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in afterInit, so events are no longer delivered to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
