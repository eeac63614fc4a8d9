/*
 * Shows device categories as a sectioned four-column grid for picking a product to add. Each
 * CategoryProductBean yields a header row with its category's zh_CN name, followed by one row per
 * product. When the cache entry is expired the data is fetched over the network and written back
 * to the cache; when it is not expired, or the request fails, it is read from the cached JSON
 * instead. Both paths append to mData, which the adapter holds, then notify the adapter and
 * dismiss the progress dialog. Tapping a product hides this fragment and opens a
 * ConfigGuideFragment with that product's data.
 */
package me.welvelor.hummingbird.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.bean.CategoryProductBean;
import me.welvelor.hummingbird.bean.MySection;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.netcache.filecache.CacheJsonReader;
import me.welvelor.hummingbird.netcache.filecache.CacheType;
import me.welvelor.hummingbird.netcache.filecache.NetCacheUtil;
import me.welvelor.hummingbird.ui.CustomProgress;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：添加设备分类列表页面
 */

public class AddCategoryListFragment extends BaseYZWFragment {

    @BindView(R.id.add_category_recycler_view)
    RecyclerView recyclerView;
    private List<CategoryProductBean> lists;
    private CustomProgress customProgress;

    /**
     * Shared by every product row: the logo resource covers loading, failure and empty URIs,
     * images are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
     * four.
     */
    protected DisplayImageOptions options;
    private MySectionAdapter sectionAdapter;
    /**
     * This is the same list object given to sectionAdapter, so rows are added by appending to it
     * and calling notifyDataSetChanged rather than by replacing it.
     */
    private List<MySection> mData = new ArrayList<>();

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_add_category_list;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        lists = new ArrayList<>();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_hekr_logo)
                .showImageOnFail(R.mipmap.ic_hekr_logo).showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).build();
        // The dialog is created only for a live activity; otherwise customProgress stays null,
        // which cancelProgress checks.
        if (getActivity() != null && (!getActivity().isFinishing())) {
            customProgress = CustomProgress.show(getActivity(), true, null);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        //参数：子项布局、分组头布局、数据源
        sectionAdapter = new MySectionAdapter(R.layout.layout_add_category_list_sub_item, R.layout.layout_add_category_list_item, mData);
        // The adapter is attached before any data arrives, so the later notifyDataSetChanged calls
        // are what fill the grid.
        recyclerView.setAdapter(sectionAdapter);

        //判断缓存是否过期
        if (NetCacheUtil.isCacheExpiration(CacheType.DEVICE_LIST + "0")) {
            //缓存过期

            hekrHttpActions.getCategoryProduct(new ActionAdapter<List<CategoryProductBean>>() {
                @Override
                public void next(List<CategoryProductBean> lists_s) {
                    super.next(lists_s);
                    // The response replaces lists and is flattened into rows. For example, two
                    // categories with 3 and 1 products give six rows: header, three products,
                    // header, one product.
                    lists = lists_s;
                    for (int i = 0; i < lists.size(); i++) {
                        //一级列表请求数据对象
                        CategoryProductBean.CategoryBean lv0 = lists.get(i).getCategory();
                        //一级列表数据添加
                        mData.add(new MySection(true, lv0.getName().getZh_CN()));
                        for (int k = 0; k < lists.get(i).getProducts().size(); k++) {
                            //二级列表请求数据对象
                            CategoryProductBean.ProductsBean productsBean = lists.get(i).getProducts().get(k);
                            //二级列表数据添加
                            mData.add(new MySection(productsBean));
                        }
                    }
                    // The list is cached only after the rows are built; the adapter is then
                    // refreshed and the dialog dismissed.
                    NetCacheUtil.putCacheJson(CacheType.DEVICE_LIST, 0, lists);
                    sectionAdapter.notifyDataSetChanged();
                    cancelProgress();
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode) {
                    super.error(call, response, e, errorCode);
                    // On a network error the cached JSON is used even though it was judged
                    // expired; at this point lists is still the empty list from initSaveBundle.
                    notifyCacheFresh();
                }
            });
        } else {
            notifyCacheFresh();
        }
        getActivity().setTitle(getString(R.string.addCategoryList_title));
    }

    private void cancelProgress() {
        if (getActivity() != null && (!getActivity().isFinishing()) && customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Appends the cached categories to lists and builds rows from all of lists into mData without
     * clearing either, so each call adds a full set of rows. On IOException no rows are added, but
     * the adapter is still notified and the dialog dismissed, so the screen does not stay on the
     * spinner.
     */
    public void notifyCacheFresh() {
        try {
            List<CategoryProductBean> datas = new Gson().fromJson(CacheJsonReader.readByteJson2(CacheType.DEVICE_LIST + "0"),
                    new TypeToken<List<CategoryProductBean>>() {
                    }.getType());
            lists.addAll(datas);

            for (int i = 0; i < lists.size(); i++) {
                //一级列表请求数据对象
                CategoryProductBean.CategoryBean lv0 = lists.get(i).getCategory();
                //一级列表数据添加
                mData.add(new MySection(true, lv0.getName().getZh_CN()));
                for (int k = 0; k < lists.get(i).getProducts().size(); k++) {
                    //二级列表请求数据对象
                    CategoryProductBean.ProductsBean productsBean = lists.get(i).getProducts().get(k);
                    //二级列表数据添加
                    mData.add(new MySection(productsBean));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        sectionAdapter.notifyDataSetChanged();
        cancelProgress();
    }

    //树型列表adapter
    private class MySectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

        private MySectionAdapter(int layoutResId, int sectionHeadResId, List<MySection> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MySection item) {
            helper.setText(R.id.title, item.header);
        }

        @Override
        protected void convert(final BaseViewHolder holder, MySection item) {
            CategoryProductBean.ProductsBean person = item.t;
            //添加数据
            if (!TextUtils.isEmpty(person.getAppDisplayName().getZh_CN())) {
                holder.setText(R.id.title, person.getAppDisplayName().getZh_CN());
            } else {
                holder.setText(R.id.title, person.getName());
            }
            ImageView subLogo = (ImageView) holder.itemView.findViewById(R.id.left_icon);
            //添加子项logo
            ImageLoader.getInstance().displayImage(person.getLogo(), subLogo, options);
            //设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time and is only logged.
                    int pos = holder.getAdapterPosition();
                    Log.d(TAG, "Level 1 item pos: " + pos);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    Log.i(TAG, person.getConfigDescImg().toString());
                    // The guide receives the whole product, plus its config image list and bind
                    // type as separate extras.
                    bundle.putSerializable("subDevice", person);
                    bundle.putStringArrayList("logoList", (ArrayList<String>) person.getConfigDescImg());
                    bundle.putString("bindType", person.getBindType());
                    ConfigGuideFragment configGuideFragment = (ConfigGuideFragment) com.ixronex.library_base.ui.BaseFragment.newInstance(ConfigGuideFragment.class, bundle);
                    if (configGuideFragment != null) {
                        if (!configGuideFragment.isAdded()) {
                            // Hiding this fragment instead of replacing it keeps its grid and rows
                            // alive, and addToBackStack lets Back remove the guide and show the
                            // list again.
                            ft.hide(AddCategoryListFragment.this).add(R.id.frame_layout, configGuideFragment, "ConfigGuideFragment").addToBackStack(getString(R.string.configGuide_title)).commit();
                        } else {
                            ft.hide(configGuideFragment).show(configGuideFragment).commit();
                        }
                    }
                }
            });
        }

    }
}
