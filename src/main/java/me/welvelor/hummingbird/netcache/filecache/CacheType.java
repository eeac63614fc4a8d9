/*
 * Holds the cache root folder name, the file suffix and the per-type subfolder names. Each type
 * name ends in a separator, so a type plus a page number names a file inside that folder: SYS_INFO
 * with page 0 gives SystemInformation, separator, 0.json.
 */
package me.welvelor.hummingbird.netcache.filecache;

import java.io.File;

public class CacheType {

    //主缓存目录
    final static String CACHE_FILE_PATH = "hekrCache";
    final static String CACHE_FORMAT = ".json";

    
    
    public final static String SYS_INFO = "SystemInformation" + File.separator;

    public final static String LICENSE_LOG = "LicenseLog" + File.separator;

    public final static String DEVICE_NOTIFY = "DeviceNotification" + File.separator;

    public final static String SCENE_LOG = "SceneLog" + File.separator;

    public final static String LINK_LOG = "LinkLog" + File.separator;

    public final static String DEVICE_LIST = "DeviceList" + File.separator;


}
