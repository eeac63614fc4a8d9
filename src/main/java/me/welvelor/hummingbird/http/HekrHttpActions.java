/*
 * Wraps the app's REST calls for scenes, link rules, devices, folders, protocol templates and
 * third-party devices, each issued through BaseHttpUtils and answered through an ActionAdapter.
 * Many reads first ask a local cache util whether it holds data, then either serve the cache or
 * fetch, deliver, and clear and refill that cache. Many writes deliver the server reply and then
 * patch the matching cache rows. Device-list loads fan out: they gather every device from the
 * folder list, fetch or revalidate a protocol template per mid with an If-None-Match eTag, derive
 * each device's response and condition flags from that template, store the devices and then
 * deliver. Requests are tagged with the instance's weak context reference, which cancelTagNet uses
 * to drop them.
 */
package me.welvelor.hummingbird.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronex.library_okhttp.okhttpnet.action.BaseAction;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.FolderBean;
import com.ixronex.library_okhttp.okhttpnet.bean.FolderRequest;
import com.ixronex.library_okhttp.okhttpnet.bean.PingCodeBean;
import com.ixronex.library_okhttp.okhttpnet.callback.BaseJsonTokenCallback;
import com.ixronex.library_okhttp.okhttpnet.callback.BaseStringTokenCallBack;
import com.ixronex.library_okhttp.okhttpnet.request.PatchRequest;
import com.ixronex.library_okhttp.okhttpnet.util.BaseHttpUtils;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCommandUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.house.bean.FolderSort;
import me.welvelor.hummingbird.activity.link.createlink.AddLinkDataBean;
import me.welvelor.hummingbird.activity.link.createlink.LinkDataListBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.news.bean.IfTTTHistoryBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneRule;
import me.welvelor.hummingbird.bean.AppUpdateInfoBean;
import me.welvelor.hummingbird.bean.AuthHistoryBean;
import me.welvelor.hummingbird.bean.CategoryProductBean;
import me.welvelor.hummingbird.bean.CommonParamBean;
import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.bean.DeviceAlertBean;
import me.welvelor.hummingbird.bean.FolderDBBean;
import me.welvelor.hummingbird.bean.SceneHistoryBean;
import me.welvelor.hummingbird.db.HekrCommonDeviceCache;
import me.welvelor.hummingbird.db.HekrDeviceCache;
import me.welvelor.hummingbird.db.HekrFolderCache;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.hummingbird.db.HekrProtocolCache;
import me.welvelor.hummingbird.db.HekrSceneCache;
import me.welvelor.hummingbird.db.ProtocolEtagBean;
import me.welvelor.hummingbird.dbhelper.AbstractCacheUtil;
import me.welvelor.hummingbird.dbhelper.CommonDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.CustomDataCacheUtil;
import me.welvelor.hummingbird.dbhelper.FolderCacheUtil;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.ProtocolCacheUtil;
import me.welvelor.hummingbird.dbhelper.SceneCacheUtil;
import me.welvelor.hummingbird.netcache.dbcache.DbCacheBaseUtil;
import me.welvelor.hummingbird.util.ProtocolTemplateUtil;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.hummingbird.ys.bean.ThirdAction;
import me.welvelor.hummingbird.ys.bean.YSToken;
import me.welvelor.hummingbird.ys.bean.YsCameraImage;
import me.welvelor.hummingbird.ys.bean.YsParamsBean;
import me.welvelor.sdk.utils.HekrCommonUtil;
import me.welvelor.ys7.YsUtil;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description: 首页功能请求封装
 */
public class HekrHttpActions extends BaseAction {

	/**
	 * Request type codes with the same values getRequestParams takes as literals: 0 builds an
	 * add-devices payload, 1 a resort payload.
	 */
	private static final int ADD_COMMON_DEVICE = 0;
	private static final String TAG = "HekrHttpActions";
	private static final int UPDATE_COMMON_DEVICE = 1;
	/**
	 * Shared instance without a tag, created lazily by getInstance. Tagged instances made for a
	 * context are returned to the caller and never stored here.
	 */
	private static HekrHttpActions instance;
	/**
	 * Context held weakly, so this field does not keep the context from being collected. It is
	 * passed to every BaseHttpUtils call and to most callbacks, and it is the tag cancelTagNet
	 * cancels. It is null on the shared instance.
	 */
	private WeakReference<Context> weakTag;
	/**
	 * Per-instance cache helpers. cDevUtil holds the common device list, devUtil every device with
	 * its folder, folderUtil the folders, protocolCacheUtil protocol text with its eTag per mid,
	 * sceneCacheUtil the scenes, and customUtil keyed JSON strings such as third-party function
	 * lists.
	 */
	private CommonDeviceCacheUtil cDevUtil = new CommonDeviceCacheUtil();
	private FolderCacheUtil folderUtil = new FolderCacheUtil();
	private NewDeviceCacheUtil devUtil = new NewDeviceCacheUtil();
	private ProtocolCacheUtil protocolCacheUtil = new ProtocolCacheUtil();
	private SceneCacheUtil sceneCacheUtil = new SceneCacheUtil();
	private CustomDataCacheUtil customUtil = new CustomDataCacheUtil();


	/**
	 * Double-checked creation of the single shared instance, whose requests carry no tag. A
	 * non-null context gets an instance of its own tagged with it, so the cancelTagNet of a
	 * closing screen cancels that screen's requests only.
	 */
	public static HekrHttpActions getInstance(Context weak_action) {
		if (instance == null) {
			synchronized (HekrHttpActions.class) {
				if (instance == null) {
					instance = new HekrHttpActions();
				}
			}
		}
		// Every call with a non-null context builds a new tagged instance. A caller that later
		// wants cancelTagNet to work must keep that same object.
		if (weak_action != null) {
			// A tagged instance gets its own new cache util objects from the field initializers,
			// just as the shared one does.
			HekrHttpActions tagged = new HekrHttpActions();
			tagged.weakTag = new WeakReference<>(weak_action);
			return tagged;
		}
		return instance;
	}


	/**
	 * Loads the first page of scenes, page 0 with 20 per page. With fresh it always fetches.
	 * Otherwise it serves sceneCacheUtil when the cache reports data and fetches only when the
	 * cache is empty. A fetched non-null list is delivered first, then the scene cache is cleared
	 * and refilled with it. A null body is reported as error -1 carrying a NullPointerException.
	 */
	public void getCustomScene(boolean fresh, ActionAdapter<List<SceneBean>> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "scene?page=0&size=20";
		//不走缓存
		if (fresh) {
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<SceneBean>>(weakTag, actionAdapter) {

				@Override
				public void onSuccess(List<SceneBean> scenes, Call call, Response response) {
					if (scenes != null) {
						actionAdapter.next(scenes);
						// Clear and refill both run with empty callbacks, so a cache failure never
						// reaches the caller, who already holds the list.
						sceneCacheUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrSceneCache>() {
							private static final long serialVersionUID = -5115396255872961495L;

							@Override
							public void onSuccess(List<Serializable> list) {

							}

							@Override
							public void onFail(Throwable e) {

							}
						});
						sceneCacheUtil.insertDataList(0, (ArrayList<SceneBean>) scenes, new AbstractCacheUtil.ExecuteResult<HekrSceneCache>() {
							private static final long serialVersionUID = -5413138907492188578L;

							@Override
							public void onSuccess(List<Serializable> list) {

							}

							@Override
							public void onFail(Throwable e) {

							}
						});
					} else {
						actionAdapter.error(call, response, new NullPointerException("getCustomScene is null"), -1);
					}
				}
			});
		} else {
			// hasCache answers through a callback, so the cache-or-network choice is made inside
			// it. A hit goes through queryAllScene. A miss repeats the network path above,
			// including the clear and refill.
			sceneCacheUtil.hasCache(new AbstractCacheUtil.HasCache() {
				@Override
				public void onResult(boolean hasCache) {
					if (hasCache) {
						sceneCacheUtil.queryAllScene(new SceneCacheUtil.GetScene() {
							@Override
							public void getScene(SceneBean sceneBean) {

							}

							@Override
							public void getSceneBeanList(List<SceneBean> scenes) {
								actionAdapter.next(scenes);
							}

							@Override
							public void getFail(Throwable e) {
								// The cache throwable is wrapped in a new Exception and reported
								// with code -1 and no call or response, as the other cache
								// failures in this class are.
								actionAdapter.error(null, null, new Exception(e), -1);
							}
						});
					} else {
						BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<SceneBean>>(weakTag, actionAdapter) {
							@Override
							public void onSuccess(List<SceneBean> scenes, Call call, Response response) {
								if (scenes != null) {
									actionAdapter.next(scenes);
									sceneCacheUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrSceneCache>() {
										private static final long serialVersionUID = -291403983427748116L;

										@Override
										public void onSuccess(List<Serializable> list) {

										}

										@Override
										public void onFail(Throwable e) {

										}
									});
									sceneCacheUtil.insertDataList(0, (ArrayList<SceneBean>) scenes, new AbstractCacheUtil.ExecuteResult<HekrSceneCache>() {
										private static final long serialVersionUID = 2046450891204205306L;

										@Override
										public void onSuccess(List<Serializable> list) {

										}

										@Override
										public void onFail(Throwable e) {

										}
									});
								} else {
									actionAdapter.error(call, response, new NullPointerException("getCustomScene is null"), -1);
								}
							}
						});
					}
				}
			});
		}
	}


	/**
	 * With a cache and fromNetWork false, it serves the whole cached scene list (query(-1)) at
	 * once. Otherwise it fetches the requested page of 20 and hands page, fromNetWork and the
	 * result to insertClear before delivering. Here the cache is the netcache SceneCacheUtil the
	 * caller passes in, which answers synchronously, unlike the sceneCacheUtil field.
	 */
	public void getCustomCacheScene(final me.welvelor.hummingbird.netcache.dbcache.SceneCacheUtil util, final boolean fromNetWork,
	                                final int page, final ActionAdapter<List<SceneBean>> actionAdapter) {
		if (util.isHaveCache() && !fromNetWork) {
			actionAdapter.next(util.query(-1));
		} else {
			String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "scene?page=" + page + "&size=20";
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<SceneBean>>(weakTag, actionAdapter) {

				@Override
				public void onSuccess(List<SceneBean> scenes, Call call, Response response) {
					// The cache is written before delivery, so a listener that reads util inside
					// next already sees this page.
					util.insertClear(page, fromNetWork, scenes);
					actionAdapter.next(scenes);
				}
			});
		}
	}


	/**
	 * Creates a scene by POSTing its name, its task list and a showType of MAIN when main is true
	 * or COMMON otherwise. The SceneBean parsed from the reply is delivered. The scene cache is
	 * not touched, so a later cached getCustomScene call will not show the scene until a fresh
	 * load.
	 */
	public void saveScene(String sceneName, List<SceneBean.SceneTaskListBean> lists, boolean main, ActionAdapter<SceneBean> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "scene";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sceneName", sceneName);
		// The task beans are put as objects, and fastjson serializes them when toString runs, so
		// their getters decide the JSON field names.
		jsonObject.put("sceneTaskList", lists);
		if (main) {
			jsonObject.put("showType", "MAIN");
		} else {
			jsonObject.put("showType", "COMMON");
		}
		PostRequest postRequest = BaseHttpUtils.postData(weakTag, url);
		postRequest.upJson(jsonObject.toString()).execute(new BaseJsonTokenCallback<SceneBean>(weakTag, actionAdapter) {
			@Override
			public void onSuccess(SceneBean sceneBean, Call call, Response response) {
				actionAdapter.next(sceneBean);
			}
		});
	}


	/**
	 * PATCHes the name and task list of scene sceneId. Unlike saveScene, it sends no showType. The
	 * updated scene from the reply is delivered, and no cache is updated.
	 */
	public void editScene(String sceneId, String sceneName, List<SceneBean.SceneTaskListBean> lists, ActionAdapter<SceneBean> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "scene/" + sceneId;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sceneName", sceneName);
		jsonObject.put("sceneTaskList", lists);
		PatchRequest patchRequest = BaseHttpUtils.patchData(weakTag, url);
		patchRequest.upJson(jsonObject.toString()).execute(new BaseJsonTokenCallback<SceneBean>(weakTag, actionAdapter) {
			@Override
			public void onSuccess(SceneBean sceneBean, Call call, Response response) {
				actionAdapter.next(sceneBean);
			}
		});
	}

	//删除场景
	public void deleteScene(String sceneId, ActionAdapter<List<SceneRule>> actionAdapter) {
		// DELETE on scene/{sceneId}. The reply is parsed as a list of SceneRule and delivered as
		// is, with no cache change.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "scene/" + sceneId;
		BaseHttpUtils.deleteData(weakTag, url).execute(new BaseJsonTokenCallback<List<SceneRule>>(weakTag, actionAdapter) {
			@Override
			public void onSuccess(List<SceneRule> scenes, Call call, Response response) {
				actionAdapter.next(scenes);
			}
		});
	}

	/**
	 * 删除设备
	 *
	 * @param devTid      要删除设备的 devTid
	 * @param bindKey
	 * @param randomToken
	 * @param actionAdapter 回调。当onSuccess回调的randomKey非空时，不能认为设备是被删除的
	 */
	public <E> void deleteDevice(String devTid, String bindKey, String randomToken, final ActionAdapter<E> actionAdapter) {
		// The URL is device/{devTid}?bindKey=..., with &randomToken=... added only when a token is
		// given. The values are concatenated as given, without URL encoding, so they must already
		// be safe in a query string.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device", "/", devTid, "?bindKey=", bindKey);

		if (!TextUtils.isEmpty(randomToken)) {
			url = TextUtils.concat(url, "&randomToken=", randomToken).toString();
		}

		BaseHttpUtils.deleteData(weakTag, url.toString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// A non-empty body that contains randomKey means the device is not yet deleted, as
				// the javadoc says, so that key is delivered and the caches are kept. A non-empty
				// body without the key delivers null and also keeps the caches. Only an empty body
				// counts as a finished delete: the device is removed from devUtil and cDevUtil
				// with an empty parent tid, and null is delivered.
				String randomKey = null;
				if (!TextUtils.isEmpty(s)) {
					if (JSONObject.parseObject(s).containsKey("randomKey")) {
						randomKey = JSONObject.parseObject(s).getString("randomKey");
					}
				} else {
					/* 设备删除成功，清除缓存 */
					devUtil.removeDevice(devTid, "", new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
						@Override
						public void onSuccess(List<Serializable> List) {

						}

						@Override
						public void onFail(Throwable e) {

						}
					});

					cDevUtil.removeCDev(devTid, "", new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
						@Override
						public void onSuccess(List<Serializable> list) {

						}

						@Override
						public void onFail(Throwable e) {

						}
					});
				}

				// Unchecked cast, so callers must type E as String or leave it unused. The value
				// is null unless the reply carried randomKey.
				actionAdapter.next((E) randomKey);
			}
		});
	}

	/**
	 * 删除子设备
	 *
	 * @param devTid
	 * @param ctrlKey
	 * @param subDevTid
	 * @param actionAdapter
	 */
	public void deleteSubDevice(String devTid, String ctrlKey, String subDevTid, ActionAdapter<String> actionAdapter) {
		// Builds device/delSubDevice with devTid, subDevTid and ctrlKey as query parameters. It
		// then relies on cancelAuthOrDelete for the randomKey handling. No cache entry of the
		// sub-device is changed here.
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/delSubDevice",
				"?devTid=", devTid, "&subDevTid=", subDevTid,
				"&ctrlKey=", ctrlKey).toString();

		cancelAuthOrDelete(url, actionAdapter);
	}

	/**
	 * 取消授权
	 *
	 * @param grantor
	 * @param ctrlKey
	 * @param grantee
	 * @param devTid
	 * @param randomToken
	 * @param actionAdapter
	 */
	public void cancelAuth(@NotNull String grantor, String ctrlKey, String grantee, String devTid, String
			randomToken, ActionAdapter<String> actionAdapter) {
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "authorization").toString();
		HashMap<String, String> maps = new HashMap<>();
		maps.put("grantor", grantor);
		maps.put("ctrlKey", ctrlKey);
		maps.put("grantee", grantee);
		maps.put("devTid", devTid);
		maps.put("randomToken", randomToken);

		// The five values, randomToken included even when null, are handed to
		// HekrCommonUtil.getUrl to form the query string on the authorization path.
		url = HekrCommonUtil.getUrl(url, maps);
		cancelAuthOrDelete(url, actionAdapter);
	}

	/**
	 * Shared DELETE for cancelAuth and deleteSubDevice. It delivers the randomKey of a JSON reply
	 * that contains one, and null for an empty body or a body without it. No cache is touched, so
	 * callers refresh their own lists.
	 */
	public void cancelAuthOrDelete(String url, final ActionAdapter<String> actionAdapter) {
		BaseHttpUtils.deleteData(weakTag, url).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				String randomKey = null;
				if (!TextUtils.isEmpty(s)) {
					if (JSONObject.parseObject(s).containsKey("randomKey")) {
						randomKey = JSONObject.parseObject(s).getString("randomKey");
					}
				}
				actionAdapter.next(randomKey);
			}
		});
	}

	/**
	 * 预警记录
	 * @param page
	 * @param actionAdapter
	 */
	public void getDeviceAlertHistory(int page, ActionAdapter<DeviceAlertBean> actionAdapter) {
		// Pages warnings 20 at a time from a fixed start time. That time string is URL-encoded
		// because its characters are not all valid raw in a query. UTF-8 is a charset every Java
		// runtime must support, so the catch only satisfies the checked exception.
		try {
			String encodeTime = URLEncoder.encode("2017-01-01T09:45:00.000+0800", "utf-8");
			String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "user/allWarnings?startTime=" + encodeTime + "&page=" + page +
					"&size=20";
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<DeviceAlertBean>(weakTag, actionAdapter) {
				@Override
				public void onSuccess(DeviceAlertBean deviceAlertBean, Call call, Response response) {
					actionAdapter.next(deviceAlertBean);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 授权记录
	 * @param page
	 * @param actionAdapter
	 */
	public void getAuthHistory(int page, ActionAdapter<AuthHistoryBean> actionAdapter) {
		// Pages authorization history 20 at a time with passAuth=true. The callback is built with
		// neither the tag nor the adapter, so in this class actionAdapter is called only from
		// onSuccess.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "authorization/history?passAuth=true" + "&page=" + page + "&size=20";
		BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<AuthHistoryBean>() {
			@Override
			public void onSuccess(AuthHistoryBean authHistoryBean, Call call, Response response) {
				actionAdapter.next(authHistoryBean);
			}
		});
	}

	/**
	 * 场景执行记录
	 * @param page
	 * @param actionAdapter
	 */
	public void getSceneExecuteHistory(int page, ActionAdapter<SceneHistoryBean> actionAdapter) {
		// Same shape as getDeviceAlertHistory against sceneExecuteHistory. Here any Exception is
		// caught and printed, and the adapter then gets no callback at all.
		try {
			String encodeTime = URLEncoder.encode("2017-01-01T09:45:00.000+0800", "utf-8");
			String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "sceneExecuteHistory?startTime=" + encodeTime + "&page=" + page + "&size="
					+ 20;
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<SceneHistoryBean>(weakTag, actionAdapter) {
				@Override
				public void onSuccess(SceneHistoryBean sceneHistoryBean, Call call, Response response) {
					actionAdapter.next(sceneHistoryBean);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联动执行记录
	 * @param page
	 * @param actionAdapter
	 */
	public void getLinkExecuteHistory(int page, ActionAdapter<List<IfTTTHistoryBean>> actionAdapter) {
		// Link execution history from rule/iftttExecuteHistory with its own fixed start time, 20
		// per page. As in getAuthHistory, the callback holds no adapter, so only success reaches
		// the caller.
		try {
			String encodeTime = URLEncoder.encode("2016-01-01T09:45:00.000+0800", "utf-8");
			String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttExecuteHistory?startTime=" + encodeTime + "&page=" + page + "&size="
					+ 20;
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<IfTTTHistoryBean>>() {
				@Override
				public void onSuccess(List<IfTTTHistoryBean> ifTTTHistoryBeen, Call call, Response response) {
					actionAdapter.next(ifTTTHistoryBeen);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联动新外网获取列表
	 * @param isFresh
	 * @param dbCacheBaseUtil
	 * @param page
	 * @param size
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void getLinkList(boolean isFresh, DbCacheBaseUtil dbCacheBaseUtil, int page, int size, final ActionAdapter<E> actionAdapter) {
		// Reads the v2 link list. With isFresh false and a cached copy, it delivers
		// dbCacheBaseUtil.query(0) at once and sends no request. Otherwise it fetches, delivers
		// and then replaces the cache.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule_v2?page=" + page + "&size=" + size;
		if (!isFresh && dbCacheBaseUtil.isHaveCache()) {
			actionAdapter.next((E) dbCacheBaseUtil.query(0));
		} else {
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<LinkDataListBean>>(weakTag, actionAdapter) {
				@Override
				public void onSuccess(List<LinkDataListBean> linkNewBeen, Call call, Response response) {
					actionAdapter.next((E) linkNewBeen);
					// Always stored as page 0 with the clear flag true, whatever page and size
					// were requested.
					dbCacheBaseUtil.insertClear(0, true, linkNewBeen);
				}

				// After the base error handling runs, the cached list is delivered too, so the
				// adapter can get both an error and data for one call.
				@Override
				protected void onTryError(Call call, Response response, Exception e, int code) {
					super.onTryError(call, response, e, code);
					actionAdapter.next((E) dbCacheBaseUtil.query(0));
				}
			});
		}
	}

	/**
	 * 联动列表缓存 旧接口
	 *
	 * @param dbCacheBaseUtil
	 * @param isHaveCache
	 * @param isfresh
	 * @param queryPage
	 * @param page
	 * @param size
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void getLinkCacheList(final DbCacheBaseUtil dbCacheBaseUtil, boolean isHaveCache, final boolean isfresh, final int queryPage, final int page, final int size, final ActionAdapter<E> actionAdapter) {
		// Old link endpoint. Cached and not fresh: it delivers query(queryPage). Otherwise it
		// walks rule/iftttRule page by page, asking for page + 1 each time a non-empty page
		// returns. When an empty or null page ends the walk, it delivers query(queryPage). The
		// fetched pages are neither stored nor delivered here; only the cache is read at the end.
		if (isHaveCache && !isfresh) {
			actionAdapter.next((E) dbCacheBaseUtil.query(queryPage));
		} else {
			String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule?page=" + page + "&size=" + size;
			BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<LinkNewBean>>(actionAdapter) {
				@Override
				public void onSuccess(List<LinkNewBean> scenes, Call call, Response response) {
					if (scenes != null && scenes.size() > 0) {
						// isHaveCache and isfresh pass through unchanged, so the recursive call
						// takes the network branch again. For example, starting at page 0 with two
						// full pages, requests go to pages 0, 1 and 2, and the empty third reply
						// ends the walk.
						getLinkCacheList(dbCacheBaseUtil, isHaveCache, isfresh, queryPage, page + 1, size, actionAdapter);
					} else {
						actionAdapter.next((E) dbCacheBaseUtil.query(queryPage));
					}
				}
			});
		}
	}

	/**
	 * Sends the new link order with each rule's ruleSort set to its list index plus 1. For
	 * example, rules [a, b, c] go out as a=1, b=2, c=3. The raw reply string is delivered, and no
	 * cache is updated.
	 */
	public <E> void linkSort(List<LinkDataListBean> dataListBeen, ActionAdapter<E> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRuleSort";
		JSONArray array = new JSONArray();
		for (int i = 0; i < dataListBeen.size(); i++) {
			LinkDataListBean bean = dataListBeen.get(i);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ruleId", bean.getRuleId());
			// One-based numbering, unlike getRequestParams, which sorts devices from 0.
			jsonObject.put("ruleSort", i + 1);
			array.add(jsonObject);
		}
		JSONObject result = new JSONObject();
		result.put("requestList", array);
		Log.e("linkSort", result.toString());
		BaseHttpUtils.patchData(weakTag, url).upJson(result.toString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((E) s);
			}
		});

	}


	/**
	 * 联动 -> 新增联动（旧接口）
	 *
	 * @param dataIFTTTBean
	 * @param isEnable
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void postLinkDataJson(DataIFTTTBean dataIFTTTBean, boolean isEnable, final ActionAdapter<E> actionAdapter) {
		// Old endpoint. The bean is serialized with Gson and POSTed, and the reply string is
		// delivered cast to E.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule";
		Gson gson = new Gson();
		String updata_json = gson.toJson(dataIFTTTBean);
		BaseHttpUtils.postData(weakTag, url).upJson(updata_json)
				.execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
					@Override
					public void onSuccess(String resp, Call call, Response response) {
						actionAdapter.next((E) resp);
					}
				});
	}

	/**
	 * 联动 -> 新增联动（2.0外网）
	 *
	 * @param addLinkDataBean
	 * @param isEnable
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void postLinkData(AddLinkDataBean addLinkDataBean, boolean isEnable, final ActionAdapter<E> actionAdapter) {
		// v2 endpoint. fastjson runs with DisableCircularReferenceDetect, so a bean that appears
		// twice in the tree is written out in full rather than as a "$ref" path.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule_v2";
		String updata_json = JSONObject.toJSONString(addLinkDataBean, SerializerFeature.DisableCircularReferenceDetect);
		BaseHttpUtils.postData(weakTag, url).upJson(updata_json)
				.execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
					@Override
					public void onSuccess(String resp, Call call, Response response) {
						actionAdapter.next((E) resp);
					}
				});
	}

	/**
	 * 联动 -> 修改联动（旧接口）
	 *
	 * @param dataIFTTTBean
	 * @param id
	 * @param isEnable
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void putLinkDataJson(DataIFTTTBean dataIFTTTBean, String id, boolean isEnable, final ActionAdapter<E>
			actionAdapter) {
		// ruleId and enable go in the query string and the rule itself goes as a Gson JSON body of
		// a PUT. The reply string is delivered cast to E.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule?ruleId=" + id + "&enable=" + isEnable;
		Gson gson = new Gson();
		String updata_json = gson.toJson(dataIFTTTBean);
		BaseHttpUtils.putData(weakTag, url).upJson(updata_json)
				.execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
					@Override
					public void onSuccess(String resp, Call call, Response response) {
						actionAdapter.next((E) resp);
					}
				});
	}

	/**
	 * 联动 -> 修改多重联动
	 *
	 * @param addLinkDataBean
	 * @param id
	 * @param isEnable
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void putLinkData(AddLinkDataBean addLinkDataBean, String id, boolean isEnable, final ActionAdapter<E>
			actionAdapter) {
		// v2 form of putLinkDataJson. The body sent is the fastjson string with circular-reference
		// detection off, built the same way as in postLinkData.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule_v2?ruleId=" + id + "&enable=" + isEnable;
		Gson gson = new Gson();
		String updata_json = gson.toJson(addLinkDataBean);
		String updata_json2 = JSONObject.toJSONString(addLinkDataBean, SerializerFeature.DisableCircularReferenceDetect);
		BaseHttpUtils.putData(weakTag, url).upJson(updata_json2)
				.execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
					@Override
					public void onSuccess(String resp, Call call, Response response) {
						actionAdapter.next((E) resp);
					}
				});
	}


	/**
	 * DELETE of one rule by ruleId. On failure the base onTryError runs first and a log line
	 * follows. No cache is touched.
	 */
	public <E> void deleteDataJson(String id, final ActionAdapter<E> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule?ruleId=" + id;
		BaseHttpUtils.deleteData(weakTag, url).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((E) s);
			}

			@Override
			protected void onTryError(Call call, Response response, Exception e, int errorCode) {
				super.onTryError(call, response, e, errorCode);
				com.litesuits.android.log.Log.e("deleteDataJson", "onTryError");
			}
		});
	}


	/**
	 * @param id
	 * @param randomToken
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void deleteCommitDataJson(String id, String randomToken, final ActionAdapter<E> actionAdapter) {
		// The same DELETE as deleteDataJson with randomToken added to the query. The token is
		// concatenated without encoding.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "rule/iftttRule?ruleId=" + id + "&randomToken=" + randomToken;
		BaseHttpUtils.deleteData(weakTag, url).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((E) s);
			}
		});
	}


	public <E> void getCategoryProduct(final ActionAdapter<E> actionAdapter) {
		// Reads the product list from the console base URL instead of the user base, and delivers
		// it unfiltered and uncached.
		String url = ConstantsUtil.UrlUtil.BASE_CONSOLE_URL + "api/v1/product/";
		BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<CategoryProductBean>>(weakTag, actionAdapter) {
			@Override
			public void onSuccess(List<CategoryProductBean> categoryProductBeen, Call call, Response response) {
				actionAdapter.next((E) categoryProductBeen);
			}
		});

	}


	/**
	 * Fetches APP_UPDATE_URL as a list of update entries. The callback has no tag or adapter, so
	 * the adapter is called only from onSuccess.
	 */
	public <T> void getAppUpdateInfo(final ActionAdapter<T> actionAdapter) {
		BaseHttpUtils.getData(weakTag, ConstantsUtil.UrlUtil.APP_UPDATE_URL).execute(new BaseJsonTokenCallback<List<AppUpdateInfoBean>>() {
			@Override
			public void onSuccess(List<AppUpdateInfoBean> appUpdateInfoBeen, Call call, Response response) {
				actionAdapter.next((T) appUpdateInfoBeen);
			}
		});
	}


	/**
	 * 获取分组及其设备列表
	 * @param freshCommonDevice
	 * @param actionAdapter
	 */
	public void getDevInFolder(final boolean freshCommonDevice, final ActionAdapter<List<DevInFolderBean>> actionAdapter) {
		// Loads folders with their devices, page 0 with up to 50. From cache: folders come from
		// folderUtil and each folder's devices from devUtil. From network: the folder and device
		// caches are cleared and refilled, each distinct mid's template is revalidated, each
		// device gets response and condition flags from its template and is stored, and
		// third-party devices are merged into folder "0" before delivery.
		final String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder/device", "?page=0&size=50&quickOperation=yes").toString();
		folderUtil.hasCache(new AbstractCacheUtil.HasCache() {
			@Override
			public void onResult(boolean hasCache) {
				//不走缓存
				if (!hasCache || freshCommonDevice) {
					BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<ArrayList<DevInFolderBean>>(weakTag, actionAdapter) {
						@Override
						public void onSuccess(ArrayList<DevInFolderBean> cFDevList, Call call, Response response) {
							folderUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrFolderCache>() {
								@Override
								public void onSuccess(List<Serializable> list) {
									com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-clearAll-onSuccess");
								}

								@Override
								public void onFail(Throwable e) {
									if (e != null) {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-clearAll-onFail" + e.toString());
									} else {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-clearAll-onFail");
									}
								}
							});
							//由于自身设备列表的sort优先级最低所有设置无限大号
							for (DevInFolderBean devInFolderBean : cFDevList) {
								// The entry with folder id "0" is the one third-party devices are
								// merged into later. Its sort of 9999 is set before caching, so it
								// orders last against any folder with a smaller sort value. Only
								// the first such entry is changed.
								if ("0".equals(devInFolderBean.getFolderId())) {
									devInFolderBean.setFolderSort(9999);
									break;
								}
							}
							//插入缓存之前将所有family数据清除掉
							folderUtil.insertFolderList(cFDevList, new AbstractCacheUtil.ExecuteResult<HekrFolderCache>() {
								@Override
								public void onSuccess(List<Serializable> list) {
									com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-insertDataList-onSuccess");
								}

								@Override
								public void onFail(Throwable e) {
									if (e != null) {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-insertDataList-onFail" + e.toString());
									} else {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-insertDataList-onFail");
									}
								}
							});
							// devUtil is emptied here and refilled one device at a time below,
							// after each device's template lookup.
							devUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
								@Override
								public void onSuccess(List<Serializable> list) {
									com.litesuits.android.log.Log.i(TAG, "getDevInFolder-devUtil-clearAll-onSuccess");
								}

								@Override
								public void onFail(Throwable e) {
									if (e != null) {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-devUtil-clearAll-onFail" + e.toString());
									} else {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-devUtil-clearAll-onFail");
									}
								}
							});
							final ArrayList<CommonDeviceBean> backData = new ArrayList<>();
							//空数据跳出
							if (!cFDevList.isEmpty()) {
								for (int i = 0; i < cFDevList.size(); i++) {
									final DevInFolderBean devInFolderBean = cFDevList.get(i);
									final ArrayList<CommonDeviceBean> device = devInFolderBean.getDeviceList();
									if (!device.isEmpty()) {
										backData.addAll(device);
									}
								}
								// When the folders hold no devices at all, templates are skipped
								// and only the camera and robot merges run. Each merge delivers
								// the folder list from its own callback.
								if (!backData.isEmpty()) {
									// getMidDevice keeps one device per mid, so each template is
									// requested once. For example, five devices of two models lead
									// to two getCacheProtocolTemplate calls.
									final HashMap<String, CommonDeviceBean> midDevice = getMidDevice(backData);
									Iterator iterator = midDevice.entrySet().iterator();
									int i = 0;
									// i counts entries in HashMap iteration order. Only the
									// callback of the entry counted last, where finalI equals size
									// - 1, goes on to assemble, and it starts as soon as its own
									// template answer arrives. The callbacks of the other entries
									// do nothing beyond the base call.
									while (iterator.hasNext()) {
										Map.Entry entry = (Map.Entry) iterator.next();
										// 获取value
										final CommonDeviceBean c = (CommonDeviceBean) entry.getValue();
										final int finalI = i;
										getCacheProtocolTemplate(c, new ActionAdapter<String>() {

											@Override
											public void next(String s) {
												super.next(s);
												//获取到缓存后再组装数据
												if (finalI == midDevice.size() - 1) {
													// For every device, including those that share a
													// mid, the template stored for its mid is read back.
													// The template is turned into the response and
													// condition flags, and the device is then inserted
													// into devUtil.
													for (int k = 0; k < backData.size(); k++) {
														final CommonDeviceBean commonDeviceBean = backData.get(k);
														final int finalK = k;
														protocolCacheUtil.queryProtocolEtagByMid(commonDeviceBean.getMid(), new ProtocolCacheUtil.GetDeviceProtocol() {
															@Override
															public void getProtocol(ProtocolEtagBean protocolEtagBean) {
																String protocolStr = protocolEtagBean.getProtocolStr();
																if (!TextUtils.isEmpty(protocolStr)) {
																	commonDeviceBean.setResponse(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, true));
																	commonDeviceBean.setCondition(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, false));
																}
																/* 插入缓存 */
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
																// When the last device's lookup succeeds, the list
																// goes on to getThirdDevices and getRobotDevices.
																// Each of them delivers cFDevList from its own
																// callback, so the adapter is called once per merge.
																if (finalK == backData.size() - 1) {
																	//获取第三方云端保存的设备
																	getThirdDevices(cFDevList, actionAdapter);
																	getRobotDevices(cFDevList, actionAdapter);
																}
															}

															@Override
															public void getProtocolFail() {
																/* 插入缓存 */
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
																// If the last device's lookup fails, the folder list
																// is delivered directly, without the third-party
																// merges.
																if (finalK == backData.size() - 1) {
																	actionAdapter.next(cFDevList);
																}
															}
														});
													}
												}
											}

											@Override
											public void error(Call call, Response response, Exception e, int errorType) {
												super.error(call, response, e, errorType);
												// Same assembly when the last template request
												// reported an error. In this branch every exit
												// delivers cFDevList directly, with no third-party
												// merges. A successful lookup delivers before the
												// last device is stored.
												if (finalI == midDevice.size() - 1) {
													for (int k = 0; k < backData.size(); k++) {
														final CommonDeviceBean commonDeviceBean = backData.get(k);
														final int finalK = k;
														protocolCacheUtil.queryProtocolEtagByMid(commonDeviceBean.getMid(), new ProtocolCacheUtil.GetDeviceProtocol() {
															@Override
															public void getProtocol(ProtocolEtagBean protocolEtagBean) {
																String protocolStr = protocolEtagBean.getProtocolStr();
																if (!TextUtils.isEmpty(protocolStr)) {
																	commonDeviceBean.setResponse(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, true));
																	commonDeviceBean.setCondition(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, false));
																}
																// Delivery comes before the insert here, while the
																// success branch above inserts first.
																if (finalK == backData.size() - 1) {
																	actionAdapter.next(cFDevList);
																}
																/* 插入缓存 */
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
															}

															@Override
															public void getProtocolFail() {
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
																if (finalK == backData.size() - 1) {
																	actionAdapter.next(cFDevList);
																}

															}
														});
													}
												}
											}
										});
										i++;
									}
								} else {
									//获取第三方云端保存的设备
									getThirdDevices(cFDevList, actionAdapter);
									getRobotDevices(cFDevList, actionAdapter);
								}
							} else {
								//获取第三方云端保存的设备
								getThirdDevices(cFDevList, actionAdapter);
								getRobotDevices(cFDevList, actionAdapter);
							}
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							super.onError(call, response, e);
						}
					});
				} else {
					// Cache path: folders come from folderUtil, and the devices of each folder
					// come from devUtil by that folder's id. Each pair becomes a new
					// DevInFolderBean.
					folderUtil.queryAllFolder(new FolderCacheUtil.GetFolder() {
						@Override
						public void getFolder(FolderDBBean dbFolderBean) {

						}

						@Override
						public void getFolderList(final List<FolderDBBean> folderList) {
							com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-queryAllFolder-onSuccess");
							final ArrayList<DevInFolderBean> backData = new ArrayList<>();

							for (int i = 0; i < folderList.size(); i++) {
								final FolderDBBean folderDBBean = folderList.get(i);

								final int finalI = i;
								devUtil.queryByFolderTid(folderDBBean.getFolderId(), new NewDeviceCacheUtil.GetCommonDevice() {
									@Override
									public void getCommonDevice(CommonDeviceBean dbDevice) {

									}

									@Override
									public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {
										com.litesuits.android.log.Log.i(TAG, "getDevInFolder-devUtil-queryByFolderTid-onSuccess");
										// backData grows in the order the queries answer. Delivery
										// is tied to the callback of the folder with the last
										// index. With no cached folders no query runs, and nothing
										// is delivered.
										DevInFolderBean devInFolderBean = new DevInFolderBean(folderDBBean, list);
										backData.add(devInFolderBean);
										if (finalI == folderList.size() - 1) {
											actionAdapter.next(backData);
										}
									}

									@Override
									public void getFail(Throwable e) {
										if (e != null) {
											com.litesuits.android.log.Log.i(TAG, "getDevInFolder-devUtil-queryByFolderTid-getFail" + e.toString());
										} else {
											com.litesuits.android.log.Log.i(TAG, "getDevInFolder-devUtil-queryByFolderTid-getFail");
										}
										if (finalI == folderList.size() - 1) {
											actionAdapter.next(backData);
										}
									}
								});
							}
						}

						@Override
						public void getFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-queryAllFolder-getFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "getDevInFolder-folderUtil-queryAllFolder-getFail");
							}
							// A failed folder cache read is reported as error -1 with a
							// NullPointerException carrying the message.
							actionAdapter.error(null, null, new NullPointerException("get folder fail"), -1);
						}
					});
				}
			}

		});

	}


	/**
	 * Fetches YS_CAMERA devices, appends them to the device list of the first folder whose id is
	 * "0", and then delivers the folder list. A fetch error delivers the folder list unchanged, so
	 * a camera failure does not hold back the folders.
	 */
	private void getThirdDevices(final ArrayList<DevInFolderBean> cFDevList, final ActionAdapter<List<DevInFolderBean>>
			actionAdapter) {
		//获取第三方云端保存的设备
		getThirdDevices(DeviceType.YS_CAMERA, new ActionAdapter<ArrayList<CommonDeviceBean>>() {
			@Override
			public void next(ArrayList<CommonDeviceBean> list) {
				super.next(list);
				// A null folder list delivers a new empty list instead. If no folder has id "0",
				// the cameras are dropped and the list is delivered as it was.
				if (cFDevList != null) {
					for (DevInFolderBean devInFolderBean : cFDevList) {
						if (!TextUtils.equals("0", devInFolderBean.getFolderId())) {
							continue;
						}
						if (list != null) {
							devInFolderBean.getDeviceList().addAll(list);
						}
						break;
					}
					actionAdapter.next(cFDevList);
				} else {
					actionAdapter.next(new ArrayList<DevInFolderBean>());
				}
			}

			@Override
			public void error(Call call, Response response, Exception e, int errorType) {
				super.error(call, response, e, errorType);
				actionAdapter.next(cFDevList);
			}
		});
	}

	/**
	 * Same merge for GOWILD_ROBOT devices, but without null checks, so cFDevList and the fetched
	 * list must both be non-null here. An error delivers the folders unchanged.
	 */
	private void getRobotDevices(final ArrayList<DevInFolderBean> cFDevList, final ActionAdapter<List<DevInFolderBean>>
			actionAdapter) {
		//获取第三方云端保存的设备
		getThirdDevices(DeviceType.GOWILD_ROBOT,new ActionAdapter<ArrayList<CommonDeviceBean>>() {
			@Override
			public void next(ArrayList<CommonDeviceBean> list) {
				super.next(list);
				for (DevInFolderBean devInFolderBean : cFDevList) {
					if (!TextUtils.equals("0", devInFolderBean.getFolderId())) {
						continue;
					}
					devInFolderBean.getDeviceList().addAll(list);
					break;
				}
				actionAdapter.next(cFDevList);
			}

			@Override
			public void error(Call call, Response response, Exception e, int errorType) {
				super.error(call, response, e, errorType);
				actionAdapter.next(cFDevList);
			}
		});
	}

	/**
	 * Indexes devices by mid. With duplicates, the later device replaces the earlier, and null
	 * mids share one null key. For example, A(m1), B(m2), C(m1) give {m1 to C, m2 to B}.
	 */
	public HashMap<String, CommonDeviceBean> getMidDevice(ArrayList<CommonDeviceBean> backData) {
		HashMap<String, CommonDeviceBean> protocolList = new HashMap<>();
		for (int i = 0; i < backData.size(); i++) {
			protocolList.put(backData.get(i).getMid(), backData.get(i));
		}
		return protocolList;
	}


	/**
	 * Flat variant of getDevInFolder over the same folder/device endpoint, returning every device
	 * across all folders. It reads devUtil when that holds data and freshCommonDevice is false.
	 * Otherwise it clears devUtil, revalidates templates per mid, stores each device with its
	 * flags, and delivers the flat list once the last device is handled. The folder cache and
	 * third-party devices are not touched.
	 */
	public void getAllNewDev(final boolean freshCommonDevice, final ActionAdapter<List<CommonDeviceBean>> actionAdapter) {
		final String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder/device", "?page=0&size=50&quickOperation=yes").toString();
		devUtil.hasCache(new AbstractCacheUtil.HasCache() {
			@Override
			public void onResult(boolean hasCache) {
				//不走缓存
				if (!hasCache || freshCommonDevice) {
					BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<DevInFolderBean>>(weakTag, actionAdapter) {
						@Override
						public void onSuccess(List<DevInFolderBean> devicesLists, Call call, Response response) {
							devUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
								@Override
								public void onSuccess(List<Serializable> list) {
									com.litesuits.android.log.Log.i(TAG, "getAllNewDev-devUtil-clearAll-onSuccess");
								}

								@Override
								public void onFail(Throwable e) {
									com.litesuits.android.log.Log.i(TAG, "getAllNewDev-devUtil-clearAll-onFail");
								}
							});
							final ArrayList<CommonDeviceBean> backData = new ArrayList<>();
							// A null or empty reply, or folders that hold no devices, deliver an
							// empty list at once.
							if (devicesLists != null && !devicesLists.isEmpty()) {
								for (int i = 0; i < devicesLists.size(); i++) {
									final ArrayList<CommonDeviceBean> data = devicesLists.get(i).getDeviceList();
									if (!data.isEmpty()) {
										backData.addAll(data);
									}
								}
								if (!backData.isEmpty()) {
									final HashMap<String, CommonDeviceBean> midDevice = getMidDevice(backData);
									Iterator iterator = midDevice.entrySet().iterator();
									int i = 0;
									while (iterator.hasNext()) {
										Map.Entry entry = (Map.Entry) iterator.next();
										// 获取value
										final CommonDeviceBean c = (CommonDeviceBean) entry.getValue();
										final int finalI = i;
										getCacheProtocolTemplate(c, new ActionAdapter<String>() {

											@Override
											public void next(String s) {
												super.next(s);
												//获取到缓存后再组装数据
												if (finalI == midDevice.size() - 1) {
													// Same per-device assembly as getDevInFolder. It is
													// started only by the callback of the mid entry
													// counted last, and it delivers the flat backData
													// instead of the folder list.
													for (int k = 0; k < backData.size(); k++) {
														final CommonDeviceBean commonDeviceBean = backData.get(k);
														final int finalK = k;
														protocolCacheUtil.queryProtocolEtagByMid(commonDeviceBean.getMid(), new ProtocolCacheUtil.GetDeviceProtocol() {
															@Override
															public void getProtocol(ProtocolEtagBean protocolEtagBean) {
																String protocolStr = protocolEtagBean.getProtocolStr();
																if (!TextUtils.isEmpty(protocolStr)) {
																	commonDeviceBean.setResponse(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, true));
																	commonDeviceBean.setCondition(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, false));
																}
																/* 插入缓存 */
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
																if (finalK == backData.size() - 1) {
																	// On this success path the device is queued for
																	// storage before delivery. The error path below
																	// delivers first and then stores.
																	actionAdapter.next(backData);
																}
															}

															@Override
															public void getProtocolFail() {
																/* 插入缓存 */
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
																if (finalK == backData.size() - 1) {
																	actionAdapter.next(backData);
																}
															}
														});
													}
												}
											}

											@Override
											public void error(Call call, Response response, Exception e, int errorType) {
												super.error(call, response, e, errorType);
												if (finalI == midDevice.size() - 1) {
													for (int k = 0; k < backData.size(); k++) {
														final CommonDeviceBean commonDeviceBean = backData.get(k);
														final int finalK = k;
														protocolCacheUtil.queryProtocolEtagByMid(commonDeviceBean.getMid(), new ProtocolCacheUtil.GetDeviceProtocol() {
															@Override
															public void getProtocol(ProtocolEtagBean protocolEtagBean) {
																String protocolStr = protocolEtagBean.getProtocolStr();
																if (!TextUtils.isEmpty(protocolStr)) {
																	commonDeviceBean.setResponse(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, true));
																	commonDeviceBean.setCondition(ProtocolTemplateUtil.protocolTemplateIsEnable(protocolStr, false));
																}
																if (finalK == backData.size() - 1) {
																	actionAdapter.next(backData);
																}
																/* 插入缓存 */
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
															}

															@Override
															public void getProtocolFail() {
																devUtil.insertData(commonDeviceBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
																	@Override
																	public void onSuccess(List<Serializable> List) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onSuccess");
																	}

																	@Override
																	public void onFail(Throwable e) {
																		com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-next-updateProtocol-insertCDev-onFail");
																	}
																});
																if (finalK == backData.size() - 1) {
																	actionAdapter.next(backData);
																}

															}
														});
													}
												}
											}
										});
										i++;
									}
								} else {
									actionAdapter.next(backData);
								}
							} else {
								actionAdapter.next(backData);
							}
						}
					});
				} else {
					// Cache hit: every stored device is delivered as one list in the order devUtil
					// returns them, with no folder grouping.
					devUtil.queryAllDevice(new NewDeviceCacheUtil.GetCommonDevice() {
						@Override
						public void getCommonDevice(CommonDeviceBean dbDevice) {

						}

						@Override
						public void getCommonDeviceList(ArrayList<CommonDeviceBean> backData) {
							actionAdapter.next(backData);
						}

						@Override
						public void getFail(Throwable e) {
							actionAdapter.error(null, null, new Exception(e), -1);
						}
					});
				}
			}
		});

	}

	/**
	 * 获取网关列表
	 * @param actionAdapter
	 */
	public void getGatewayDevice(final ActionAdapter<List<CommonDeviceBean>> actionAdapter) {
		// Asks the devices endpoint filtered to type GATEWAY and delivers the reply. Nothing is
		// cached.
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "devices", "?type=GATEWAY").toString();
		BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<CommonDeviceBean>>(weakTag, actionAdapter) {
			@Override
			public void onSuccess(List<CommonDeviceBean> devicesLists, Call call, Response response) {
				actionAdapter.next(devicesLists);
			}
		});
	}

	/**
	 * Always fetches the whole folder/device list and searches it for the first device whose
	 * devTid and parentDevTid both match. A match is delivered. No match, an empty list, or
	 * folders without devices report error -1 with null call, response and exception.
	 */
	public void getNewDev(final String parentDevTid, final String devTid, final ActionAdapter<CommonDeviceBean> actionAdapter) {
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder/device", "?page=0&size=50&quickOperation=yes").toString();
		//不走缓存
		BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<DevInFolderBean>>(weakTag, actionAdapter) {
			@Override
			public void onSuccess(List<DevInFolderBean> cFDevList, Call call, Response response) {
				final ArrayList<CommonDeviceBean> backData = new ArrayList<>();
				//空数据跳出
				if (!cFDevList.isEmpty()) {
					for (int i = 0; i < cFDevList.size(); i++) {
						final DevInFolderBean devInFolderBean = cFDevList.get(i);
						final ArrayList<CommonDeviceBean> device = devInFolderBean.getDeviceList();
						if (!device.isEmpty()) {
							backData.addAll(device);
						}
					}
					if (!backData.isEmpty()) {
						for (int j = 0; j < backData.size(); j++) {
							final CommonDeviceBean d = backData.get(j);
							if (TextUtils.equals(d.getDevTid(), devTid) && TextUtils.equals(d.getParentDevTid(), parentDevTid)) {
								actionAdapter.next(d);
								break;
							}
							// Reached only when the last device did not match, because a match
							// breaks out first. For example, with three devices and no match, the
							// error fires once, at j = 2.
							if (j == backData.size() - 1) {
								actionAdapter.error(null, null, null, -1);
							}
						}
					} else {
						actionAdapter.error(null, null, null, -1);
					}
				} else {
					actionAdapter.error(null, null, null, -1);
				}
			}

		});
	}

	/**
	 * Cache first: it looks the device up in devUtil by devTid and parentDevTid. It falls back to
	 * the network search in getNewDev when the cache is empty or the lookup fails.
	 */
	public void getDev(final String parentDevTid, final String devTid, final ActionAdapter<CommonDeviceBean> actionAdapter) {
		devUtil.hasCache(new AbstractCacheUtil.HasCache() {
			@Override
			public void onResult(boolean hasCache) {
				if (!hasCache) {
					getNewDev(parentDevTid, devTid, actionAdapter);
				} else {
					devUtil.queryByDevTid(devTid, parentDevTid, new NewDeviceCacheUtil.GetCommonDevice() {
						@Override
						public void getCommonDevice(CommonDeviceBean dbDevice) {
							actionAdapter.next(dbDevice);
						}

						@Override
						public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

						}

						@Override
						public void getFail(Throwable e) {
							getNewDev(parentDevTid, devTid, actionAdapter);
						}
					});
				}
			}
		});
	}


	/**
	 * Common device list from device/common. Network: the list is sorted by deviceSort and
	 * delivered at once, then cDevUtil is cleared and each device is stored after its own template
	 * lookup. The flags set from the template land on the same bean objects only after delivery.
	 * Cache: all rows of cDevUtil are delivered.
	 */
	public void getAllCDev(final boolean freshCommonDevice, final ActionAdapter<List<CommonDeviceBean>> actionAdapter) {
		final String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/common", "?quickOperation=yes").toString();
		devUtil.hasCache(new AbstractCacheUtil.HasCache() {
			@Override
			public void onResult(boolean hasCache) {
				//不走缓存
				if (!hasCache || freshCommonDevice) {
					BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<ArrayList<CommonDeviceBean>>(weakTag, actionAdapter) {
						@Override
						public void onSuccess(final ArrayList<CommonDeviceBean> cDevList, Call call, Response response) {
							// HEKRComparator calls compareTo on each device's sort value, so every
							// device in the reply needs a non-null sort.
							Collections.sort(cDevList, new HEKRComparator());
							actionAdapter.next(cDevList);
							cDevUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
								@Override
								public void onSuccess(List<Serializable> list) {
									com.litesuits.android.log.Log.i(TAG, "getCDevList-cDevUtil-clearAll-onSuccess");
								}

								@Override
								public void onFail(Throwable e) {
									if (e != null) {
										com.litesuits.android.log.Log.i(TAG, "getCDevList-cDevUtil-clearAll-onError" + e.toString());
									} else {
										com.litesuits.android.log.Log.i(TAG, "getCDevList-cDevUtil-clearAll-onError");

									}
								}
							});
							for (final CommonDeviceBean device : cDevList) {
								// Here a template is looked up per device, not per mid as in
								// getDevInFolder, so devices of one model each trigger their own
								// lookup and revalidation.
								getCacheProtocolTemplate(device, new ActionAdapter<String>() {
									@Override
									public void next(String s) {
										super.next(s);
										if (!TextUtils.isEmpty(s)) {
											device.setResponse(ProtocolTemplateUtil.protocolTemplateIsEnable(s, true));
											device.setCondition(ProtocolTemplateUtil.protocolTemplateIsEnable(s, false));
										}
										cDevUtil.insertCDev(device, new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
											@Override
											public void onSuccess(List<Serializable> list) {
												com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-updateProtocol-next-insertCDev-onSuccess");
											}

											@Override
											public void onFail(Throwable e) {
												com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-updateProtocol-next-insertCDev-onFail");
											}
										});
									}

									@Override
									public void error(Call call, Response response, Exception e, int errorType) {
										super.error(call, response, e, errorType);
										// When the template cannot be had, the device is still
										// stored, just without updated response and condition
										// flags.
										cDevUtil.insertCDev(device, new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
											@Override
											public void onSuccess(List<Serializable> list) {
												com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-updateProtocol-error-insertCDev-onSuccess");
											}

											@Override
											public void onFail(Throwable e) {
												com.litesuits.android.log.Log.i(TAG, "getAllCDev-getCacheProtocolTemplate-updateProtocol-error-insertCDev-onFail");
											}
										});
									}
								});
							}
						}

					});
				} else {
					// Cache hit: cDevUtil's rows are delivered as they are. A read failure is
					// wrapped and reported as error -1.
					cDevUtil.queryAllDevice(new CommonDeviceCacheUtil.GetCommonDevice() {
						@Override
						public void getCommonDevice(CommonDeviceBean dbDevice) {
						}

						@Override
						public void getCommonDeviceList(List<CommonDeviceBean> list) {
							com.litesuits.android.log.Log.i(TAG, "getCDevList-cDevUtil-queryAllDevice-onSuccess");
							actionAdapter.next(list);
						}

						@Override
						public void getFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "getCDevList-cDevUtil-queryAllDevice-getFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "getCDevList-cDevUtil-queryAllDevice-getFail");
							}
							actionAdapter.error(null, null, new Exception(e), -1);
						}
					});
				}
			}
		});

	}


	/**
	 * 添加自身设备，将cDevList批量添加为cDev
	 *
	 * @param cDevList 待添加设备列表
	 */
	public void addCDevList(final ArrayList<CommonDeviceBean> cDevList, final ActionAdapter<String> actionAdapter) {
		// POSTs the requestList that getRequestParams builds with type 0, so each device goes out
		// with deviceSort -1. On success the reply is delivered first, then every device is
		// inserted into cDevUtil.
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/common").toString();
		BaseHttpUtils.postData(weakTag, url).upJson(getRequestParams(cDevList, 0).toJSONString()).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String resp, Call call, Response response) {
				actionAdapter.next(resp);
				for (int i = 0; i < cDevList.size(); i++) {
					final CommonDeviceBean device = cDevList.get(i);
					/* 插入缓存 */
					cDevUtil.insertCDev(device, new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
						@Override
						public void onSuccess(List<Serializable> list) {
							com.litesuits.android.log.Log.i(TAG, "addCDevList-insertCDev-next-onSuccess");

						}

						@Override
						public void onFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "addCDevList-insertCDev-next-onFail" + e);

							} else {
								com.litesuits.android.log.Log.i(TAG, "addCDevList-insertCDev-next-onFail");
							}
						}
					});
					// The full device cache marks the device as MAIN, which keeps it in step with
					// the common list. removeCDev sets COMMON back.
					devUtil.updateDeviceShowType(device.getParentDevTid(), device.getDevTid(), "MAIN", new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
						@Override
						public void onSuccess(List<Serializable> list) {

						}

						@Override
						public void onFail(Throwable e) {

						}
					});
				}
			}
		});
	}


	/**
	 * 添加设备，将device添加「显示」
	 *
	 * @param commonDeviceBean
	 * @param actionAdapter
	 */
	public void addCDev(final CommonDeviceBean commonDeviceBean, final ActionAdapter<String> actionAdapter) {
		// Wraps one device in a one-element list and reuses addCDevList, so its cache updates and
		// its callback are the same.
		ArrayList<CommonDeviceBean> param = new ArrayList<>();
		param.add(commonDeviceBean);
		addCDevList(param, actionAdapter);
	}


	/**
	 * 修改cDevList （传入列表，全量更新，需要按照列表新的次序进行操作）
	 *
	 * @param cDevList 重新排序后的列表
	 * @param isMain   是否添加到首页
	 * @param actionAdapter
	 */
	public void updateCDev(final ArrayList<CommonDeviceBean> cDevList, final boolean isMain, final ActionAdapter<String> actionAdapter) {
		// Full reorder: the path ends in /MAIN or /COMMON, and getRequestParams type 1 sets each
		// device's sort to its list index before sending. For example, [x, y, z] go out as 0, 1,
		// 2, and the caller's beans keep those values. For MAIN the common cache is cleared and
		// refilled from the list. For COMMON each device row is updated in devUtil. The reply is
		// delivered after these cache calls are queued.
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "updateSort", isMain ? "/MAIN" : "/COMMON")
				.toString();
		BaseHttpUtils.patchData(weakTag, url).upJson(getRequestParams(cDevList, 1).toJSONString()).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String resp, Call call, Response response) {
				/* 更新完成，清除缓存，并按照 deviceSortList 插入新数据 */
				if (isMain) {
					cDevUtil.clearAll(new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {

						@Override
						public void onSuccess(List<Serializable> list) {
							com.litesuits.android.log.Log.i(TAG, "updateCDev-clearAll-onSuccess");
						}

						@Override
						public void onFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "updateCDev-clearAll-onFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "updateCDev-clearAll-onFail");
							}
						}
					});
					cDevUtil.insertCDevList(cDevList, new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {

						@Override
						public void onSuccess(List<Serializable> list) {
							com.litesuits.android.log.Log.i(TAG, "updateCDev-insertCDevList-onSuccess");
						}

						@Override
						public void onFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "updateCDev-insertCDevList-onFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "updateCDev-insertCDevList-onFail");
							}
						}
					});
				} else {
					for (int i = 0; i < cDevList.size(); i++) {
						CommonDeviceBean c = cDevList.get(i);
						// Passes a null result callback, so devUtil.updateDevice must accept one.
						devUtil.updateDevice(c.getDevTid(), c, c.getParentDevTid(), null);
					}
				}
				/* 网络请求结果回调 */
				actionAdapter.next(resp);
			}
		});
	}

	/**
	 * 删除设备
	 *
	 * @param commonDeviceBean 待删除的设备
	 * @param actionAdapter
	 */
	public void removeCDev(final CommonDeviceBean commonDeviceBean, final ActionAdapter<String> actionAdapter) {
		// Takes a device off the common list. getParams without a sort gives devTid, subDevTid and
		// ctrlKey, and HekrCommandUtil.getUrl puts them in the query of device/common. On success
		// cDevUtil drops the row and devUtil marks the device COMMON, the reverse of addCDevList.
		String url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/common").toString();
		CommonParamBean c = getParams(false, commonDeviceBean, 0);
		BaseHttpUtils.deleteData(weakTag, HekrCommandUtil.getUrl(url, c)).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String resp, Call call, Response response) {
				/* 删除接口返回结果 */
				actionAdapter.next(resp);
				cDevUtil.removeCDev(commonDeviceBean.getDevTid(), commonDeviceBean.getParentDevTid(), new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
					@Override
					public void onSuccess(List<Serializable> list) {
						com.litesuits.android.log.Log.i(TAG, "removeCDev-cDevUtil-removeCDev-onSuccess");
					}

					@Override
					public void onFail(Throwable e) {
						if (e != null) {
							com.litesuits.android.log.Log.i(TAG, "removeCDev-cDevUtil-removeCDev-onFail" + e.toString());
						} else {
							com.litesuits.android.log.Log.i(TAG, "removeCDev-cDevUtil-removeCDev-onFail");
						}
					}
				});
				devUtil.updateDeviceShowType(commonDeviceBean.getParentDevTid(), commonDeviceBean.getDevTid(),
						"COMMON", new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
							@Override
							public void onSuccess(List<Serializable> list) {
							}

							@Override
							public void onFail(Throwable e) {
							}
						});
			}
		});
	}


	/**
	 * @param devTid
	 * @param subDevTid
	 * @param ctrlKey
	 * @param deviceName
	 * @param desc
	 * @param actionAdapter
	 */
	public <T> void updateDevice(@NotNull String devTid, String subDevTid, @NotNull String ctrlKey, @NotNull String deviceName,
	                             String desc, final ActionAdapter<T> actionAdapter) {
		// Renames a device or a sub-device. The path is device/{devTid}, or
		// device/{devTid}/{subDevTid} when a sub id is given. The body carries deviceName and
		// ctrlKey, plus desc when it is non-empty.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device", "/", devTid);

		if (!TextUtils.isEmpty(subDevTid)) {
			url = TextUtils.concat(url, "/", subDevTid);
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceName", deviceName);
		jsonObject.put("ctrlKey", ctrlKey);


		if (!TextUtils.isEmpty(desc)) {
			jsonObject.put("desc", desc);
		}

		BaseHttpUtils.patchData(weakTag, url.toString()).upJson(jsonObject.toJSONString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((T) s);

				// The cache row is keyed by the sub-device when there is one. For example, gateway
				// G with child S updates the name of row S, not G.
				String cachedDevTid = TextUtils.isEmpty(subDevTid) ? devTid : subDevTid;

				devUtil.updateDeviceName(cachedDevTid, deviceName, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
					@Override
					public void onSuccess(List<Serializable> list) {
						com.litesuits.android.log.Log.i(TAG, "renameDev-devUtil-updateDeviceName-onSuccess");
					}

					@Override
					public void onFail(Throwable e) {
						if (e != null) {
							com.litesuits.android.log.Log.i(TAG, "renameDev-devUtil-updateDeviceName-onFail" + e.toString());
						} else {
							com.litesuits.android.log.Log.i(TAG, "renameDev-devUtil-updateDeviceName-onFail");
						}
					}
				});
			}
		});


	}

	/**
	 * Rename with no camera params, through the bean form of updateDevice.
	 */
	public <T> void renameDevice(CommonDeviceBean commonDeviceBean, @NotNull String deviceName, String desc, final ActionAdapter<T>
			actionAdapter) {
		updateDevice(commonDeviceBean, deviceName, desc, null, actionAdapter);
	}

	/**
	 * Bean form of updateDevice. The ids and ctrlKey come from the getReally* accessors, so the
	 * caller does not choose between parent and child ids. The cache update also passes
	 * parentDevTid and the camera params.
	 */
	public <T> void updateDevice(CommonDeviceBean commonDeviceBean, @NotNull String deviceName, String desc, YsParamsBean
			ysParamsBean, final ActionAdapter<T> actionAdapter) {
		String devTid = commonDeviceBean.getReallyDevTid();
		String subDevTid = commonDeviceBean.getReallySubDevTid();
		String ctrlKey = commonDeviceBean.getReallyCtrlKey();

		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device", "/", devTid);

		if (!TextUtils.isEmpty(subDevTid)) {
			url = TextUtils.concat(url, "/", subDevTid);
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceName", deviceName);
		jsonObject.put("ctrlKey", ctrlKey);
		if (!TextUtils.isEmpty(desc)) {
			jsonObject.put("desc", desc);
		}
		// Only YS_CAMERA devices send thirdDeviceType and, when given, params. params is a JSON
		// string inside the body, not a nested object.
		if (TextUtils.equals(DeviceType.YS_CAMERA.type, commonDeviceBean.getDevType())) {
			jsonObject.put("thirdDeviceType", commonDeviceBean.getDevType());
			if (ysParamsBean != null) {
				jsonObject.put("params", JSON.toJSONString(ysParamsBean));
			}
		}

		BaseHttpUtils.patchData(weakTag, url.toString()).upJson(jsonObject.toJSONString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((T) s);

				String cachedDevTid = TextUtils.isEmpty(subDevTid) ? devTid : subDevTid;
				devUtil.updateDevice(cachedDevTid, deviceName, commonDeviceBean.getParentDevTid(), ysParamsBean, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
					@Override
					public void onSuccess(List<Serializable> list) {
						com.litesuits.android.log.Log.i(TAG, "renameDev-devUtil-updateDeviceName-onSuccess");
					}

					@Override
					public void onFail(Throwable e) {
						if (e != null) {
							com.litesuits.android.log.Log.i(TAG, "renameDev-devUtil-updateDeviceName-onFail" + e.toString());
						} else {
							com.litesuits.android.log.Log.i(TAG, "renameDev-devUtil-updateDeviceName-onFail");
						}
					}
				});
			}
		});


	}

	/**
	 * 添加分组
	 *
	 * @param folderName    分组名称
	 * @param list          分组对应的设备，不能为空
	 * @param actionAdapter 回调中返回的FolderBean中含有 folderId
	 * @param <E>
	 */
	public <E> void addFolder(@NotNull String folderName, final List<FolderRequest> list, final ActionAdapter<E>
			actionAdapter) {
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder");

		JSONObject obj = new JSONObject();
		obj.put("folderName", folderName);
		obj.put("requestList", list);

		BaseHttpUtils.postData(weakTag, url.toString()).upJson(obj.toJSONString()).execute(new BaseJsonTokenCallback<FolderBean>(weakTag,
				actionAdapter) {
			@Override
			public void onSuccess(final FolderBean folderBean, Call call, Response response) {
				// Delivered once the folder is cached; the devices' moves queued beside it are
				// written by then, so a reload on delivery finds the new folder with its devices.
				folderUtil.insertData(folderBean.getFolderId(), folderBean.getFolderName(), -1, new AbstractCacheUtil.ExecuteResult<HekrFolderCache>() {
					private static final long serialVersionUID = -5244564832113419337L;

					@Override
					public void onSuccess(List<Serializable> list) {
						com.litesuits.android.log.Log.i(TAG, "addFolder-folderUtil-insertFolder-onSuccess");
						actionAdapter.next((E) folderBean);
					}

					@Override
					public void onFail(Throwable e) {
						actionAdapter.next((E) folderBean);
						if (e != null) {
							com.litesuits.android.log.Log.i(TAG, "addFolder-folderUtil-insertFolder-onFail" + e.toString());
						} else {
							com.litesuits.android.log.Log.i(TAG, "addFolder-folderUtil-insertFolder-onFail");
						}
					}
				});
				//这里开始组装缓存
				for (FolderRequest deviceBean : list) {
					// Each device is moved to the new folder in devUtil. With a subDevTid, devTid
					// is passed as the parent and subDevTid as the row. Without one, the parent is
					// empty and devTid is the row.
					devUtil.updateDeviceFolder(!TextUtils.isEmpty(deviceBean.getSubDevTid()) ? deviceBean.getDevTid() : "",
							TextUtils.isEmpty(deviceBean.getSubDevTid()) ? deviceBean.getDevTid() : deviceBean.getSubDevTid(),
							folderBean.getFolderId(), folderName, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {

								@Override
								public void onSuccess(List<Serializable> list) {

								}

								@Override
								public void onFail(Throwable e) {

								}
							});
				}
			}
		});
	}

	/**
	 * 删除分组
	 *
	 * @param folderId      分组的唯一标识
	 * @param actionAdapter 回调log
	 */
	public <T> void deleteFolder(final String folderId, final ActionAdapter<T> actionAdapter) {
		// With an empty folderId the DELETE goes to the bare folder path. On success the reply is
		// delivered and the folder row is removed. Device rows that pointed to the folder are not
		// changed here.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder");
		if (!TextUtils.isEmpty(folderId)) {
			url = TextUtils.concat(url, "/", folderId);
		}

		BaseHttpUtils.deleteData(weakTag, url.toString()).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((T) s);
				folderUtil.removeFolder(folderId, new AbstractCacheUtil.ExecuteResult<HekrDeviceCache>() {
					@Override
					public void onSuccess(List<Serializable> list) {
						com.litesuits.android.log.Log.i(TAG, "deleteFolder-folderUtil-removeFolder-onSuccess");
					}

					@Override
					public void onFail(Throwable e) {
						if (e != null) {
							com.litesuits.android.log.Log.i(TAG, "deleteFolder-folderUtil-removeFolder-onFail" + e.toString());
						} else {
							com.litesuits.android.log.Log.i(TAG, "deleteFolder-folderUtil-removeFolder-onFail");
						}
					}
				});
			}
		});
	}

	/**
	 * 重命名分组
	 *
	 * @param newFolderName
	 * @param folderId
	 * @param actionAdapter
	 * @param <E>
	 */
	public <E> void renameFolder(final String newFolderName, final String folderId, final ActionAdapter<E> actionAdapter) {
		// PUT of newFolderName to folder/{folderId}. The cached folder name is updated after
		// delivery.
		JSONObject object = new JSONObject();
		object.put("newFolderName", newFolderName);
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder", "/", folderId);
		BaseHttpUtils.putData(weakTag, url.toString()).upJson(object.toString()).execute(new
				BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String resp, Call call, Response response) {
				actionAdapter.next((E) resp);
				folderUtil.updateFolderName(folderId, newFolderName, new AbstractCacheUtil.ExecuteResult<HekrFolderCache>() {


					@Override
					public void onSuccess(List<Serializable> list) {
						com.litesuits.android.log.Log.i(TAG, "renameFolder-folderUtil-updateFolderName-onSuccess");

					}

					@Override
					public void onFail(Throwable e) {
						if (e != null) {
							com.litesuits.android.log.Log.i(TAG, "renameFolder-folderUtil-updateFolderName-onFail" + e.toString());
						} else {
							com.litesuits.android.log.Log.i(TAG, "renameFolder-folderUtil-updateFolderName-onFail");
						}
					}
				});
			}
		});

	}

	/**
	 * 分组排序
	 *
	 * @param list
	 * @param actionAdapter
	 */
	public void folderSort(final List<FolderSort> list, final ActionAdapter<String> actionAdapter) {
		// PATCHes the folder order as given. On success it writes each folder's sort into the
		// folder cache and then delivers.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder", "/sort");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("requestList", list);
		// The callback has neither tag nor adapter, so in this class a failed request never
		// reaches actionAdapter.
		BaseHttpUtils.patchData(weakTag, url.toString()).upJson(jsonObject.toJSONString()).execute(new BaseStringTokenCallBack() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				for (FolderSort folderSort : list) {
					folderUtil.updateFolderSort(folderSort.getFolderId(), folderSort.getFolderSort(), new AbstractCacheUtil.ExecuteResult<HekrFolderCache>() {

						@Override
						public void onSuccess(List<Serializable> list) {
							com.litesuits.android.log.Log.i(TAG, "folderSort-folderUtil-updateFolderSort-onSuccess");
						}

						@Override
						public void onFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "folderSort-folderUtil-updateFolderSort-onFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "folderSort-folderUtil-updateFolderSort-onFail");
							}
						}
					});
				}
				actionAdapter.next(s);
			}
		});
	}

	/**
	 * 设备添加或移动文件夹
	 *
	 * @param folderId          分组唯一标识
	 * @param folderName        分组名称
	 * @param commonDeviceBean  待移动的设备
	 * @param actionAdapter
	 */
	public <E> void devicesPutFolder(final String folderId, final String folderName, final CommonDeviceBean commonDeviceBean,
	                                 final ActionAdapter<E> actionAdapter) {
		// Moves one device into folderId by POSTing devTid and ctrlKey, plus subDevTid when
		// present. On success both devUtil and cDevUtil get the new folder id and name. If both
		// ids are empty, the caches are left alone and only a log line is written.
		final String devTid = commonDeviceBean.getReallyDevTid();
		final String subDevTid = commonDeviceBean.getReallySubDevTid();
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "folder", "/", folderId);
		JSONObject obj = new JSONObject();
		obj.put("devTid", devTid);
		obj.put("ctrlKey", commonDeviceBean.getReallyCtrlKey());
		if (!TextUtils.isEmpty(subDevTid)) {
			obj.put("subDevTid", subDevTid);
		}

		BaseHttpUtils.postData(weakTag, url.toString()).upJson(obj.toString()).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next((E) s);
				String reallyDevTid;
				if (!TextUtils.isEmpty(subDevTid)) {
					reallyDevTid = subDevTid;
				} else {
					reallyDevTid = devTid;
				}
				if (!TextUtils.isEmpty(reallyDevTid)) {
					devUtil.updateDeviceFolder(commonDeviceBean, folderId, folderName, new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
						@Override
						public void onSuccess(List<Serializable> list) {
							com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-devUtil-updateDeviceFolder-onSuccess");
						}

						@Override
						public void onFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-devUtil-updateDeviceFolder-onFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-devUtil-updateDeviceFolder-onFail");
							}
						}
					});

					//更新自身设备列表
					cDevUtil.updateDeviceFolder(commonDeviceBean, folderId, folderName, new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
						@Override
						public void onSuccess(List<Serializable> list) {
							com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-cDevUtil-updateDeviceFolder-onSuccess");
						}

						@Override
						public void onFail(Throwable e) {
							if (e != null) {
								com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-cDevUtil-updateDeviceFolder-onFail" + e.toString());
							} else {
								com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-cDevUtil-updateDeviceFolder-onFail");
							}
						}
					});
				} else {
					com.litesuits.android.log.Log.i(TAG, "devicesPutFolder-devTid&&subDevTid is all null");
				}
			}
		});
	}

	/*********************** 协议模板 ***********************/

	public void getCacheProtocolTemplate(final String devTid, final String parentDevTid, final String mid, final String ppk, final ActionAdapter<String> actionAdapter) {
		// Dispatch: a non-empty mid looks the template up by mid, and otherwise it is looked up by
		// devTid and parentDevTid. Either way the protocol text is delivered as a string, from the
		// cache or from the network.
		if (!TextUtils.isEmpty(mid)) {
			getCacheProtocolTemplate(mid, ppk, actionAdapter);
		} else {
			getCacheProtocolTemplate(devTid, parentDevTid, ppk, actionAdapter);
		}

	}

	/**
	 * 获取当前mid对应的protocol
	 *
	 * @param mid
	 * @param ppk
	 * @param actionAdapter
	 */
	public void getCacheProtocolTemplate(final String mid, final String ppk, final ActionAdapter<String> actionAdapter) {
		// Cache first: a stored non-empty protocol is delivered without any eTag check. An empty
		// or missing entry fetches by ppk with no eTag and no fallback text, so a failed fetch
		// delivers null.
		protocolCacheUtil.queryProtocolEtagByMid(mid, new ProtocolCacheUtil.GetDeviceProtocol() {
			@Override
			public void getProtocol(ProtocolEtagBean protocolEtagBean) {
				if (!TextUtils.isEmpty(protocolEtagBean.getProtocolStr())) {
					/* 第一级：缓存中存在协议，则直接返回协议正文 */
					actionAdapter.next(protocolEtagBean.getProtocolStr());
				} else {
					/* 第二级：发送请求，返回协议正文 */
					updateProtocolTemplate(null, mid, ppk, null, actionAdapter);
				}
			}

			@Override
			public void getProtocolFail() {
				updateProtocolTemplate(null, mid, ppk, null, actionAdapter);
			}
		});
	}


	/**
	 * Same two levels, keyed by parentDevTid and devTid. The fetch uses the devTid variant of
	 * updateProtocolTemplate, which stores the result under the mid of the matching cached device.
	 */
	public void getCacheProtocolTemplate(final String devTid, final String parentDevTid, final String ppk, final ActionAdapter<String> actionAdapter) {
		protocolCacheUtil.queryProtocolEtagByDevTid(parentDevTid, devTid, new ProtocolCacheUtil.GetDeviceProtocol() {
			@Override
			public void getProtocol(ProtocolEtagBean protocolEtagBean) {
				if (!TextUtils.isEmpty(protocolEtagBean.getProtocolStr())) {
					/* 第一级：缓存中存在协议，则直接返回协议正文 */
					actionAdapter.next(protocolEtagBean.getProtocolStr());
				} else {
					/* 第二级：发送请求，返回协议正文 */
					updateProtocolTemplate(null, parentDevTid, devTid, ppk, null, actionAdapter);

				}
			}

			@Override
			public void getProtocolFail() {
				updateProtocolTemplate(null, parentDevTid, devTid, ppk, null, actionAdapter);
			}
		});
	}


	/**
	 * Always revalidates with the server. The cached eTag goes into If-None-Match, and the cached
	 * text is the fallback delivered when no new template arrives. With no cache entry both are
	 * empty strings, so no header is sent and a failed fetch delivers an empty string. The
	 * device-list loaders use this form.
	 */
	private void getCacheProtocolTemplate(final CommonDeviceBean deviceBean, final ActionAdapter<String> actionAdapter) {
		final String parentDevTid = deviceBean.getParentDevTid();
		final String devTid = deviceBean.getDevTid();
		final String ppk = deviceBean.getProductPublicKey();
		final String mid = deviceBean.getMid();
		protocolCacheUtil.queryProtocolEtagByMid(mid, new ProtocolCacheUtil.GetDeviceProtocol() {
			@Override
			public void getProtocol(ProtocolEtagBean protocolEtagBean) {
				updateProtocolTemplate(protocolEtagBean.geteTag(), mid, ppk, protocolEtagBean.getProtocolStr(), actionAdapter);
			}

			@Override
			public void getProtocolFail() {
				updateProtocolTemplate("", mid, ppk, "", actionAdapter);
			}
		});
	}

	/**
	 * 更新协议模板（无mid）
	 *
	 * @param eTag
	 * @param parentDevTid
	 * @param devTid
	 * @param ppk
	 * @param hekrProtocolCache
	 */
	private void updateProtocolTemplate(final String eTag, final String parentDevTid, final String devTid, final String
			ppk, final String
							    hekrProtocolCache,
	                                    final ActionAdapter<String>
			                                    actionAdapter) {
		// Fetches the template for the URL-encoded ppk from the console API. When a new template
		// arrives it is delivered at once, and afterwards the device is looked up by devTid and
		// parentDevTid so the text and eTag can be stored under that device's mid. A device
		// missing from the cache, or one without a mid, leaves nothing stored.
		String url = ConstantsUtil.UrlUtil.BASE_CONSOLE_URL + "api/v1/protocol?ppk=";
		try {
			// ppk must be non-null, because URLEncoder.encode throws NullPointerException on a
			// null string.
			String reallyUrl = TextUtils.concat(url, URLEncoder.encode(ppk, "UTF-8")).toString();
			BaseHttpUtils.getData(weakTag, reallyUrl).execute(new BaseStringTokenCallBack(weakTag) {
				@Override
				public void onBefore(BaseRequest request) {
					super.onBefore(request);
					// Sent only when an eTag is known, as in the bean variant with a cached entry.
					if (!TextUtils.isEmpty(eTag)) {
						request.headers("If-None-Match", eTag);
					}
				}

				// Same rule as the mid variant: only an "ETag" header with a value makes the
				// body the new protocol. Otherwise the fallback goes out after the last header
				// name.
				@Override
				public void onSuccess(String s, Call call, Response response) {
					Headers test = response.headers();
					Set<String> stringSet = test.names();
					List<String> datas = new ArrayList<>(stringSet);
					// A response with no headers runs no iteration, and then nothing is delivered
					// at all.
					for (int j = 0; j < datas.size(); j++) {
						String name = datas.get(j);
						if ("ETag".equalsIgnoreCase(name) && !TextUtils.isEmpty(test.get(name))) {
							/* 网络请求结果回调 */
							actionAdapter.next(s);
							devUtil.queryByDevTid(devTid, parentDevTid, new NewDeviceCacheUtil.GetCommonDevice() {
								@Override
								public void getCommonDevice(CommonDeviceBean dbDevice) {
									if (dbDevice != null && !TextUtils.isEmpty(dbDevice.getMid())) {
										// Stored under the cached device's mid with the header's
										// value as the new eTag. Delivery has already happened, so
										// the write runs after the caller has the text.
										protocolCacheUtil.insertProtocol(dbDevice.getMid(), s, test.get(name), new AbstractCacheUtil.ExecuteResult<HekrProtocolCache>() {
											@Override
											public void onSuccess(List list) {
												com.litesuits.android.log.Log.i(TAG, "updateProtocolTemplate-next-protocolCacheUtil-insertProtocol-onSuccess");
											}

											@Override
											public void onFail(Throwable e) {
												if (e != null) {
													com.litesuits.android.log.Log.i(TAG, "updateProtocolTemplate-next-protocolCacheUtil-insertProtocol-onFail" + e
															.toString());
												} else {
													com.litesuits.android.log.Log.i(TAG, "updateProtocolTemplate-next-protocolCacheUtil-insertProtocol-onFail");
												}
											}
										});
									}
								}

								@Override
								public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

								}

								@Override
								public void getFail(Throwable e) {

								}
							});
							break;
						} else {
							if (j == datas.size() - 1) {
								actionAdapter.next(hekrProtocolCache);
							}
						}
					}
				}

				@Override
				protected void onTryError(Call call, Response response, Exception e, int errorCode) {
					super.onTryError(call, response, e, errorCode);
					// A failed request falls back to the text the caller passed, which may be null
					// or empty.
					actionAdapter.next(hekrProtocolCache);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			actionAdapter.next(hekrProtocolCache);
		}
	}

	/**
	 * 更新协议模板（有mid）
	 *
	 * @param eTag
	 * @param mid
	 * @param ppk
	 * @param hekrProtocolCache
	 * @param actionAdapter
	 */
	private void updateProtocolTemplate(final String eTag, final String mid, final String ppk, final String
			hekrProtocolCache,
	                                    final ActionAdapter<String>
			                                    actionAdapter) {
		// mid variant: the same request and header rule, but the template is stored straight under
		// the given mid, with no device lookup.
		String url = ConstantsUtil.UrlUtil.BASE_CONSOLE_URL + "api/v1/protocol?ppk=";
		try {
			String reallyUrl = TextUtils.concat(url, URLEncoder.encode(ppk, "UTF-8")).toString();
			BaseHttpUtils.getData(weakTag, reallyUrl).execute(new BaseStringTokenCallBack(weakTag) {
				@Override
				public void onBefore(BaseRequest request) {
					super.onBefore(request);
					if (!TextUtils.isEmpty(eTag)) {
						request.headers("If-None-Match", eTag);
					}
				}

				// The body counts as a new protocol only when a header named "ETag" (in any case) has a
				// non-empty value. When no header matches, the caller gets the fallback
				// protocol passed in, once the last header name has been checked.
				@Override
				public void onSuccess(String s, Call call, Response response) {
					Headers test = response.headers();
					Set<String> stringSet = test.names();
					List<String> datas = new ArrayList<>(stringSet);
					for (int j = 0; j < datas.size(); j++) {
						String name = datas.get(j);
						if ("ETag".equalsIgnoreCase(name) && !TextUtils.isEmpty(test.get(name))) {
							// Delivered once stored, so a caller reading the cache (getAllNewDev) finds it.
							protocolCacheUtil.insertProtocol(mid, s, test.get(name), new AbstractCacheUtil.ExecuteResult<HekrProtocolCache>() {
								@Override
								public void onSuccess(List list) {
									com.litesuits.android.log.Log.i(TAG, "updateProtocolTemplate-next-protocolCacheUtil-insertProtocol-onSuccess");
									actionAdapter.next(s);
								}

								@Override
								public void onFail(Throwable e) {
									actionAdapter.next(s);
									if (e != null) {
										com.litesuits.android.log.Log.i(TAG, "updateProtocolTemplate-next-protocolCacheUtil-insertProtocol-onFail" + e.toString());
									} else {
										com.litesuits.android.log.Log.i(TAG, "updateProtocolTemplate-next-protocolCacheUtil-insertProtocol-onFail");
									}
								}
							});
							// Stopping at the first matching header means the body is stored and
							// delivered only once.
							break;
						} else {
							if (j == datas.size() - 1) {
								actionAdapter.next(hekrProtocolCache);
							}
						}
					}
				}

				@Override
				protected void onTryError(Call call, Response response, Exception e, int errorCode) {
					super.onTryError(call, response, e, errorCode);
					actionAdapter.next(hekrProtocolCache);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			actionAdapter.next(hekrProtocolCache);
		}
	}

	// 0 添加设备 1 更新设备排序
	private JSONObject getRequestParams(ArrayList<CommonDeviceBean> cDevList, int type) {
		// With type 0 each device goes out with sort -1. With type 1 each bean's deviceSort is
		// rewritten to its index and sent, so the caller's list changes in place; for example, [a,
		// b] become a=0, b=1. Any other type gives an empty requestList.
		ArrayList<CommonParamBean> param = new ArrayList<>();
		for (int i = 0; i < cDevList.size(); i++) {
			if (type == 0) { // 添加设备用
				param.add(getParams(true, cDevList.get(i), -1));
			}
			if (type == 1) { // 更新设备排序用
				// The bean is updated before the request item is built, so the cache written after
				// updateCDev holds the same sort as the server.
				cDevList.get(i).setDeviceSort(i);
				param.add(getParams(true, cDevList.get(i), i));
			}
		}
		JSONArray jsonArray = new JSONArray();
		jsonArray.addAll(param);
		JSONObject j = new JSONObject();
		j.put("requestList", jsonArray);
		return j;
	}

	/**
	 * Builds the request item from the getReally* ids. The sort is set only when hasSortParam is
	 * true, so the query removeCDev builds carries no sort.
	 */
	public CommonParamBean getParams(boolean hasSortParam, CommonDeviceBean commonDeviceBean, int sortDex) {
		CommonParamBean c = new CommonParamBean(commonDeviceBean.getReallyDevTid(), commonDeviceBean.getReallySubDevTid(),
				commonDeviceBean.getReallyCtrlKey());
		if (hasSortParam) {
			c.setDeviceSort(sortDex);
		}
		return c;
	}

	/**
	 * Cancels the requests this tagged instance started. On the shared instance weakTag is null,
	 * and nothing is cancelled.
	 */
	public void cancelTagNet() {
		if (weakTag != null) {
			// The requests of this instance carry this very reference object as their tag.
			OkGo.getInstance().cancelTag(weakTag);
		}
	}


	/**
	 * Sends each scene's current showType and sceneSort exactly as they are on the beans, so
	 * callers set the sort values first. The reply string is delivered, and no cache is updated.
	 */
	public void resortScene(List<SceneBean> SceneList, final ActionAdapter<String> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "sceneSort";
		JSONArray array = new JSONArray();
		for (SceneBean bean : SceneList) {
			JSONObject object = new JSONObject();
			object.put("sceneId", bean.getSceneId());
			object.put("showType", bean.getShowType());
			object.put("sceneSort", bean.getSceneSort());
			array.add(object);
		}
		JSONObject result = new JSONObject();
		result.put("requestList", array);
		BaseHttpUtils.patchData(weakTag, url).upJson(result.toString()).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next(s);
			}
		});
	}


	/**
	 * One-scene form of the same request, a requestList holding a single entry.
	 */
	public void resortScene(SceneBean scene, final ActionAdapter<String> actionAdapter) {
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "sceneSort";
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		object.put("sceneId", scene.getSceneId());
		object.put("showType", scene.getShowType());
		object.put("sceneSort", scene.getSceneSort());
		array.add(object);
		JSONObject result = new JSONObject();
		result.put("requestList", array);
		BaseHttpUtils.patchData(weakTag, url).upJson(result.toString()).execute(new BaseStringTokenCallBack(weakTag, actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next(s);
			}
		});
	}


	public void getUserIrDaInfoList(String ctrlKey, final ActionAdapter<List<IrDaInfoBean>> actionAdapter) {
		// Lists the IrDa entries for the device behind ctrlKey, which is placed unencoded in the
		// query. Nothing is cached.
		String url = ConstantsUtil.UrlUtil.BASE_USER_URL + "getUserIrdaInfoList?ctrlKey=" + ctrlKey;
		BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<IrDaInfoBean>>(weakTag, actionAdapter) {

			@Override
			public void onSuccess(List<IrDaInfoBean> irDaList, Call call, Response response) {
				actionAdapter.next(irDaList);
			}

		});
	}


	/*********************** 第三方应用 ***********************/

	/**
	 * 获取萤石token
	 *
	 * @param getYsTokenListener
	 */
	public void getYsToken(final Ys.GetYsTokenListener getYsTokenListener) {
		// Fetches a token from the UAA base and saves it through YsUtil. It prefers token and
		// falls back to accessToken when token is empty.
		String url = ConstantsUtil.UrlUtil.BASE_UAA_URL + "third/yingshi/token";
		BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<YSToken>() {
			@Override
			public void onSuccess(YSToken ysToken, Call call, Response response) {
				YsUtil.saveYsToken(TextUtils.isEmpty(ysToken.getToken()) ? ysToken.getAccessToken() : ysToken.getToken());
				if (getYsTokenListener != null) {
					getYsTokenListener.getYsTokenSuccess();
				}
			}

			@Override
			protected void onTryError(Call call, Response response, Exception e, int errorCode) {
				super.onTryError(call, response, e, errorCode);
				// On failure an empty string is saved in place of the token, and the listener,
				// when given, gets the error code.
				YsUtil.saveYsToken("");
				if (getYsTokenListener != null) {
					getYsTokenListener.getYsTokenFail(errorCode);
				}
			}
		});
	}


	/**
	 * 删除第三方应用设备(萤石设备适用)
	 *
	 * @param devTid
	 * @param ctrlKey
	 * @param randomToken
	 * @param actionAdapter
	 */
	public void deleteThirdDevice(@NotNull String devTid, @NotNull String ctrlKey, @Nullable
			String randomToken, ActionAdapter<String> actionAdapter) {
		// Follows the same randomKey rule as deleteDevice. Only an empty reply removes the device
		// from devUtil, with a null callback. cDevUtil is not touched here.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/third/" + devTid + "?ctrlKey=" + ctrlKey);
		if (!TextUtils.isEmpty(randomToken)) {
			url = TextUtils.concat(url, "&randomToken=", randomToken).toString();
		}
		BaseHttpUtils.deleteData(weakTag, url.toString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				String randomKey = null;
				if (!TextUtils.isEmpty(s)) {
					if (JSONObject.parseObject(s).containsKey("randomKey")) {
						randomKey = JSONObject.parseObject(s).getString("randomKey");
					}
				} else {
					/* 设备删除成功，清除缓存 */
					devUtil.removeDevice(devTid, "", null);
				}
				actionAdapter.next(randomKey);
			}
		});
	}

	/**
	 * 获取第三方应用类型功能列表
	 *
	 * @param deviceType
	 * @param actionAdapter
	 */
	public void getThirdFunctions(@NotNull final DeviceType deviceType, @NotNull FunctionType functionType, ActionAdapter<List<ThirdAction>> actionAdapter) {
		// Looks up the functions of a third-party device type and function type, cache first. A
		// cached JSON array is parsed, filtered and delivered. A parse error or a cache miss
		// fetches from the server, delivers the filtered list, and stores the unfiltered reply
		// under the key.
		CharSequence baseUrl = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/third/functions");
		HashMap<String, String> map = new HashMap<>();
		map.put("deviceType", deviceType.type);
		map.put("functionType", functionType.type);
		// For example, YS_CAMERA with ACTION gives the key YS_CAMERA_ACTION.
		final String key = TextUtils.concat(deviceType.type, "_", functionType.type).toString();
		final String url = HekrCommonUtil.getUrl(baseUrl.toString(), map);
		customUtil.get(key, new CustomDataCacheUtil.GetCustomData() {
			@Override
			public void getCustomData(String value) {
				try {
					List<ThirdAction> thirdActions = JSON.parseArray(value, ThirdAction.class);
					actionAdapter.next(getYSThirdAction(thirdActions));
					// after(null) is called by hand on this path, because no request runs that
					// could trigger it.
					actionAdapter.after(null);
				} catch (Exception e) {
					BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<ThirdAction>>(actionAdapter) {
						@Override
						public void onSuccess(List<ThirdAction> thirdActions, Call call, Response response) {
							actionAdapter.next(getYSThirdAction(thirdActions));
							customUtil.put(key, JSON.toJSONString(thirdActions), null);
						}
					});
				}
			}

			@Override
			public void getCustomDataFail() {
				BaseHttpUtils.getData(weakTag, url).execute(new BaseJsonTokenCallback<List<ThirdAction>>(actionAdapter) {
					@Override
					public void onSuccess(List<ThirdAction> thirdActions, Call call, Response response) {
						actionAdapter.next(getYSThirdAction(thirdActions));
						customUtil.put(key, JSON.toJSONString(thirdActions), null);
					}
				});
			}
		});
	}

	/**
	 * 过滤出萤石可用场景联动动作
	 *
	 * @param thirdActions
	 * @return
	 */
	private List<ThirdAction> getYSThirdAction(List<ThirdAction> thirdActions) {
		// Keeps only the three action names listed in FunctionList, in input order. Null or empty
		// input yields an empty list.
		List<ThirdAction> lists = new ArrayList<>();
		if (thirdActions != null && !thirdActions.isEmpty()) {
			for (ThirdAction thirdAction : thirdActions) {
				// Each name must be non-null, because a switch on a null String throws
				// NullPointerException.
				switch (thirdAction.getName()) {
					case "YS_CAMERA_CAPTURE":
					case "YS_CAMERA_DEFENCE_SET":
					case "YS_CAMERA_DEFENCE_UNSET":
						lists.add(thirdAction);
						break;
					default:
						break;
				}
			}
		}

		return lists;
	}

	/**
	 * 获取第三方应用已保存的设备列表
	 */
	public void getThirdDevices(@Nullable final DeviceType deviceType, ActionAdapter<ArrayList<CommonDeviceBean>> actionAdapter) {
		// No devTid or ctrlKey filter, so every saved device of the type is returned.
		getThirdDevices(deviceType, null, null, actionAdapter);
	}

	/**
	 * Fetches saved third-party devices, optionally filtered by type, devTid and ctrlKey. Each one
	 * is shaped into a CommonDeviceBean the device lists can show: folder "0", sort 999, and a
	 * category name copied from its name for both languages. The list is delivered first and then
	 * stored in devUtil.
	 */
	public void getThirdDevices(@Nullable final DeviceType deviceType, String devTid, String ctrlKey, ActionAdapter<ArrayList<CommonDeviceBean>> actionAdapter) {
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/third");
		HashMap<String, String> maps = new HashMap<>();
		if (deviceType != null) {
			maps.put("deviceType", deviceType.type);
		}
		maps.put("devTid", devTid);
		maps.put("ctrlKey", ctrlKey);
		url = HekrCommonUtil.getUrl(url.toString(), maps);

		BaseHttpUtils.getData(weakTag, url.toString()).execute(new BaseJsonTokenCallback<ArrayList<CommonDeviceBean>>(actionAdapter) {
			@Override
			public void onSuccess(ArrayList<CommonDeviceBean> thirdDevices, Call call, Response response) {
				for (CommonDeviceBean commonDeviceBean : thirdDevices) {
					commonDeviceBean.setFolderId("0");
					commonDeviceBean.setDeviceSort(999);
					// A device counts as a camera if its own devType is YS_CAMERA or the caller
					// asked for YS_CAMERA. Cameras are marked response-only, are online only when
					// params status is 1, and use the default camera drawable as logo. This check
					// needs non-null params.
					if (TextUtils.equals(DeviceType.YS_CAMERA.type, commonDeviceBean.getDevType()) || deviceType == DeviceType.YS_CAMERA) {
						/* 萤石摄像头属性 */
						commonDeviceBean.setResponse(true);
						commonDeviceBean.setCondition(false);
						if (commonDeviceBean.getParams().containsKey("status")) {
							commonDeviceBean.setOnline(commonDeviceBean.getParams().getIntValue(
									"status") == 1);
						} else {
							commonDeviceBean.setOnline(false);
						}
						String uri = "drawable://" + R.drawable.camera_default_bg;
						commonDeviceBean.setLogo(uri);
					}
					// Robots get a fixed remote logo, take robotSN from params when present, are
					// always marked online, and use robotSN as devTid. That is why deleteRobot can
					// remove the cache row by serial.
					if (TextUtils.equals(DeviceType.GOWILD_ROBOT.type, commonDeviceBean.getDevType()) || deviceType == DeviceType.GOWILD_ROBOT) {
						commonDeviceBean.setLogo("https://files.example/product-logo/7f32dcaf-bf15-4b88-badb-1a8ffccb9f92.png");
						if (commonDeviceBean.getParams() != null && commonDeviceBean.getParams().containsKey("robotSN")) {
							commonDeviceBean.setRobotSN(commonDeviceBean.getParams().getString("robotSN"));
						}
						commonDeviceBean.setOnline(true);
						commonDeviceBean.setDevTid(commonDeviceBean.getRobotSN());
					}
					CommonDeviceBean.CategoryNameBean translateBean = new CommonDeviceBean.CategoryNameBean();
					translateBean.setZh_CN(commonDeviceBean.getName());
					translateBean.setEn_US(commonDeviceBean.getName());
					commonDeviceBean.setCategoryName(translateBean);
				}
				// Delivered before storing. An empty list skips the insert, whose callback is
				// null.
				actionAdapter.next(thirdDevices);
				if (!thirdDevices.isEmpty()) {
					devUtil.insertDataList(thirdDevices, null);
				}
			}
		});
	}

	/**
	 * 加载萤石摄像头图片列表
	 *
	 * @param devTid
	 * @param ctrlKey
	 * @param page
	 * @param actionAdapter
	 */
	public void getYsCameraImages(String devTid, String ctrlKey, int page, ActionAdapter<YsCameraImage> actionAdapter) {
		// Page of 20 images for one camera. The four query values are joined by
		// HekrCommandUtil.getUrl.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/third/ys/camera/images");
		Map<String, String> maps = new HashMap<>();
		maps.put("devTid", devTid);
		maps.put("ctrlKey", ctrlKey);
		maps.put("page", String.valueOf(page));
		maps.put("size", "20");
		BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(url.toString(), maps)).execute(new BaseJsonTokenCallback<YsCameraImage>(actionAdapter) {
			@Override
			public void onSuccess(YsCameraImage ysCameraImage, Call call, Response response) {
				actionAdapter.next(ysCameraImage);
			}
		});
	}

	/**
	 * 萤石摄像头场景联动
	 *
	 * @param devTid
	 * @param ctrlKey
	 * @param functionList
	 * @param actionAdapter
	 */
	public void thirdSend(String devTid, String ctrlKey, FunctionList functionList, ActionAdapter<String>
			actionAdapter) {
		// Sends one camera function by name, for example YS_CAMERA_CAPTURE, as the function field
		// for devTid and ctrlKey.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "device/third/send");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("devTid", devTid);
		jsonObject.put("ctrlKey", ctrlKey);
		jsonObject.put("function", functionList.type);
		BaseHttpUtils.postData(weakTag, url.toString()).upJson(jsonObject.toJSONString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next(s);
			}
		});
	}

	/**
	 * 获取配网验证码
	 *
	 * @param rid
	 * @param actionAdapter
	 */
	public void getRobotPinCode(String rid, ActionAdapter<String> actionAdapter) {
		// Asks the UAA base for a code for rid and delivers only the PINCode field of the reply.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_UAA_URL, "getCaptchaCode");
		Map<String, String> maps = new HashMap<>();
		maps.put("rid", rid);
		BaseHttpUtils.getData(weakTag, HekrCommandUtil.getUrl(url.toString(), maps)).execute(new BaseJsonTokenCallback<PingCodeBean>(actionAdapter) {
			@Override
			public void onSuccess(PingCodeBean pingCodeBean, Call call, Response response) {
				String pinCode = pingCodeBean.getPINCode();
				actionAdapter.next(pinCode);
			}
		});
	}


	/**
	 * Public entry for robots. It delivers the fetched list as is, without merging it into
	 * folders.
	 */
	public void getRobotDevices(ActionAdapter<ArrayList<CommonDeviceBean>> actionAdapter) {
		getThirdDevices(DeviceType.GOWILD_ROBOT, actionAdapter);
	}

	/**
	 * 删除机器人
	 *
	 * @param robotSN
	 * @param actionAdapter
	 */
	public void deleteRobot(String robotSN, ActionAdapter<String> actionAdapter) {
		// robotSN goes both in the query and in a JSON body of the DELETE. On success the cache
		// row keyed by robotSN, the devTid getThirdDevices gave the robot, is removed from
		// devUtil.
		CharSequence url = TextUtils.concat(ConstantsUtil.UrlUtil.BASE_USER_URL, "RobotUnbind?robotSN=" + robotSN);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("robotSN", robotSN);

		BaseHttpUtils.deleteData(weakTag, url.toString()).upJson(jsonObject.toJSONString()).execute(new BaseStringTokenCallBack(actionAdapter) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				actionAdapter.next(s);
				devUtil.removeDevice(robotSN, "", null);
			}
		});
	}


	/*********************** 内部类 ***********************/

	public enum DeviceType {
		/**
		 * type is the string sent to the server as deviceType. It is also compared with
		 * CommonDeviceBean.getDevType to recognise cameras and robots.
		 */
		YS_CAMERA("YS_CAMERA"), GOWILD_ROBOT("GOWILD_ROBOT");
		private String type;

		DeviceType(String type) {
			this.type = type;
		}
	}

	public enum FunctionType {
		/**
		 * type is the functionType query value and the second half of the function cache key.
		 */
		NORMAL("NORMAL"), ACTION("ACTION"), TRIGGER("TRIGGER");
		private String type;

		FunctionType(String type) {
			this.type = type;
		}
	}

	public enum FunctionList {
		/**
		 * The same three names getYSThirdAction keeps. thirdSend sends type as the function field.
		 */
		YS_CAMERA_CAPTURE("YS_CAMERA_CAPTURE")
		, YS_CAMERA_DEFENCE_SET("YS_CAMERA_DEFENCE_SET")
		, YS_CAMERA_DEFENCE_UNSET("YS_CAMERA_DEFENCE_UNSET");

		private String type;

		FunctionList(String type) {
			this.type = type;
		}
	}


	/**
	 * Orders devices by ascending deviceSort. getAllCDev uses it before delivering the common
	 * list.
	 */
	private class HEKRComparator implements Comparator<CommonDeviceBean> {
		@Override
		public int compare(CommonDeviceBean s1, CommonDeviceBean s2) {
			return s1.getDeviceSort().compareTo(s2.getDeviceSort());
		}
	}
}
