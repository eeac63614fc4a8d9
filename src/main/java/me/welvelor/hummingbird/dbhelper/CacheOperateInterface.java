/*
 * Declares the asynchronous cache operations that AbstractCacheUtil implements; none returns a
 * value, and each reports its outcome through the ExecuteResult callback passed in.
 */
package me.welvelor.hummingbird.dbhelper;

import java.util.List;

public interface CacheOperateInterface<T, K, P> {

    void addData(T data, AbstractCacheUtil.ExecuteResult<T> executeResult);

    void addDataList(List<T> data, AbstractCacheUtil.ExecuteResult<T> executeResult);

    void remove(T data, AbstractCacheUtil.ExecuteResult<T> executeResult);

    void clearAll(AbstractCacheUtil.ExecuteResult<T> executeResult);

    void update(T oldData, T newData, AbstractCacheUtil.ExecuteResult<T> executeResult);

    void query(String key,Object value, AbstractCacheUtil.ExecuteResult<T> executeResult);

    void queryAll(AbstractCacheUtil.ExecuteResult<T> executeResult);

}
