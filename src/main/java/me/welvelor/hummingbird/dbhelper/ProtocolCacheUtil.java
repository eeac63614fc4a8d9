/*
 * Caches device protocol text with its eTag as ProtocolEtagBean rows keyed by mid. Writes are
 * upserts: insertProtocol looks the mid up first and either rewrites that row or inserts a new
 * one. Reads by device go through NewDeviceCacheUtil to turn a devTid and parentDevTid into a mid,
 * then look the protocol up by mid; every miss or error along the way ends in getProtocolFail,
 * which carries no cause.
 */
package me.welvelor.hummingbird.dbhelper;

import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.db.HekrProtocolCache;
import me.welvelor.hummingbird.db.ProtocolEtagBean;

public class ProtocolCacheUtil extends AbstractCacheUtil<HekrProtocolCache, String, Object> {
    /**
     * 自己系统的设备
     */
    private NewDeviceCacheUtil newDeviceCacheUtil;

    public ProtocolCacheUtil() {
        initBackThread();
    }

    public void insertProtocol(final String mid, final String protocolStr, final String eTag, final ExecuteResult<HekrProtocolCache> executeResult) {
        final ProtocolEtagBean addProtocolEtagBean = new ProtocolEtagBean(mid, protocolStr, eTag);
        queryProtocolEtagByMid(mid, new GetDeviceProtocol() {
            @Override
            public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                // A row for this mid exists, so it is replaced by a fresh bean built from the same
                // three values.
                updateProtocol(mid, protocolStr, eTag, executeResult);
            }

            @Override
            public void getProtocolFail() {
                // No row or a failed lookup: insert, with eTag passed as execute's second
                // argument.
                execute(addProtocolEtagBean,eTag,null,1125, executeResult);
            }
        });

    }

    /**
     * Builds a new bean rather than editing the stored one, so all three fields are replaced in
     * the row matched by mid.
     */
    public void updateProtocol(String mid, String newProtocolCache, String newETag, final ExecuteResult<HekrProtocolCache> executeResult) {
        ProtocolEtagBean protocolEtagBean = new ProtocolEtagBean(mid, newProtocolCache, newETag);
        execute("mid",mid,protocolEtagBean,1129, executeResult);
    }

    /**
     * The device lookup uses both ids, so the rules of NewDeviceCacheUtil.queryByDevTid apply,
     * including returning a single stored row whatever its parent.
     */
    public void queryProtocolEtagByDevTid(String parentDevTid, String devTid, final GetDeviceProtocol getDeviceProtocol) {

        newDeviceCacheUtil = new NewDeviceCacheUtil();
        newDeviceCacheUtil.queryByDevTid(devTid,parentDevTid, new NewDeviceCacheUtil.GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                // If the device is null or has no mid, getProtocolFail is called.
                if (dbDevice != null && !TextUtils.isEmpty(dbDevice.getMid())) {
                    queryProtocolEtagByMid(dbDevice.getMid(), new GetDeviceProtocol() {
                        @Override
                        public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                            getDeviceProtocol.getProtocol(protocolEtagBean);
                        }

                        @Override
                        public void getProtocolFail() {
                            getDeviceProtocol.getProtocolFail();
                        }
                    });
                } else {
                    getDeviceProtocol.getProtocolFail();
                }
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

            }

            @Override
            public void getFail(Throwable error) {
                getDeviceProtocol.getProtocolFail();
            }
        });
    }

    /**
     * Uses the first row for the mid; no rows and a failed query both end in getProtocolFail.
     */
    public void queryProtocolEtagByMid(String mid, final GetDeviceProtocol getDeviceProtocol) {
        query("mid", mid, new ExecuteResult<HekrProtocolCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                if (e.isEmpty()) {
                    getDeviceProtocol.getProtocolFail();
                } else {
                    getDeviceProtocol.getProtocol((ProtocolEtagBean) e.get(0));
                }
            }

            @Override
            public void onFail(Throwable error) {
                getDeviceProtocol.getProtocolFail();
            }
        });
    }


    public interface GetDeviceProtocol {
        void getProtocol(ProtocolEtagBean protocolEtagBean);

        void getProtocolFail();
    }
}
