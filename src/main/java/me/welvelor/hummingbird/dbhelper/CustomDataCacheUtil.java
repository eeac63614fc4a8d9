/*
 * Stores string values under string keys in a local cache and answers through callbacks. put reads
 * first and then updates the existing row or inserts a new one. get returns the value of the first
 * matching row.
 */
package me.welvelor.hummingbird.dbhelper;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.bean.DBCustomBean;
import me.welvelor.hummingbird.db.CustomData;

public class CustomDataCacheUtil extends AbstractCacheUtil<CustomData, String, Object> {

    public CustomDataCacheUtil() {
        initBackThread();
    }

    public void put(final String key, final String value, final ExecuteResult<CustomData> executeResult) {
        final DBCustomBean dbCustomData = new DBCustomBean(key, value);
        get(key, new GetCustomData() {
            @Override
            public void getCustomData(String data) {
                // The key is both the match and the new key, so only the value changes. The write
                // uses code 1129 on the key column.
                updateData(key, key, value, executeResult);
            }

            @Override
            public void getCustomDataFail() {
                // A failed lookup is treated as a missing key, so a read error also leads to an
                // insert with code 1125.
                execute(dbCustomData, null, null, 1125, executeResult);
            }
        });
    }

    private void updateData(String oldKey, String newKey, String newValue, ExecuteResult<CustomData> executeResult) {
        DBCustomBean dbCustomData = new DBCustomBean(newKey, newValue);
        execute("key", oldKey, dbCustomData, 1129, executeResult);
    }

    public void get(String key, final GetCustomData getDeviceProtocol) {
        query("key", key, new ExecuteResult<CustomData>() {
            @Override
            public void onSuccess(List<Serializable> results) {
                // Only the first row's value is returned. No rows and a failed query both call
                // getCustomDataFail, which carries no reason.
                if (results.isEmpty()) {
                    getDeviceProtocol.getCustomDataFail();
                } else {
                    getDeviceProtocol.getCustomData(((DBCustomBean) results.get(0)).getValue());
                }
            }

            @Override
            public void onFail(Throwable e) {
                getDeviceProtocol.getCustomDataFail();
            }
        });
    }

    public interface GetCustomData {

        void getCustomData(String data);

        void getCustomDataFail();
    }
}
