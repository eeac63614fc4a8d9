/*
 * Returns a new HekrWebClient, typed as IHekrWebClient, on each call.
 */
package me.welvelor.hekrweb;

import me.welvelor.sdk.IHekrWebClient;

/**
 * 创建H5控制页面客户端
 */
public class HekrWebClientFactory {

    public static IHekrWebClient create() {
        return new HekrWebClient();
    }
}
