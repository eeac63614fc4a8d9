package me.welvelor.hekrweb;

/**
 * 处理H5页面通过JS桥发来的调用
 */
public interface BridgeHandler {

    /**
     * @param data     页面传来的参数：JSONObject、JSONArray、String、Number、Boolean，或null
     * @param callback 把结果回传给页面
     */
    void handle(Object data, BridgeCallback callback);
}
