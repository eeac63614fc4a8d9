/*
 * Shows a weather card with city name, temperature and PM2.5, tinted by the PM2.5 level. On view
 * creation it first draws the values cached in SpCache, then starts one Baidu location request.
 * The listener turns the result into a location string, or falls back to a cached or default
 * place, and passes it to getWeather. A successful weather response is cached under the same
 * SpCache keys that getCityInformation reads and then drawn through updateUI, so the next launch
 * starts from the latest values. The public no-argument getWeather lets callers refresh later,
 * once a location string exists.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixronex.library_base.ui.BaseHttpV4Fragment;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.WeatherAirBean;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.MyApplication;

public class WeatherFragment extends BaseHttpV4Fragment {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_temperature)
    TextView tv_temperature;
    @BindView(R.id.tv_pm)
    TextView tv_pm;
    @BindView(R.id.pm_tip)
    TextView tv_pm_tip;
    @BindView(R.id.cardView)
    CardView cardView;

    /**
     * Query sent with the weather request: either latitude:longitude from the last fix or a saved
     * or default place. It stays null until the first location result arrives.
     */
    private String location;
    /**
     * Holds the loc type of the most recent location result.
     */
    int locationErrorCode = 0;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Cached values are drawn before location starts, so the card is filled even if location
        // or the network never answer.
        initLocalWeather();
        initLocation();
    }

    private void initLocalWeather() {
        getCityInformation(new WeatherInformation() {
            @Override
            public void getInformation(String city_name, String weatherHumidity, String weatherCode, String pm25) {
                updateUI(city_name, weatherHumidity, weatherCode, pm25);
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_content = inflater.inflate(R.layout.layout_weather, container, false);
        ButterKnife.bind(this, view_content);
        return view_content;
    }

    protected void initView() {
    }

    /**
     * Sets up a single location request. The listener stops the client after its first result, so
     * each call produces one weather lookup.
     */
    private void initLocation() {
        // 初始化百度定位SDK参数
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式，低功耗
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(0);
        // 设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        final LocationClient mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                locationErrorCode = bdLocation.getLocType();
                int errorCode = bdLocation.getLocType();
                // 定位失败时使用缓存的位置或默认城市
                if (errorCode == 62 || errorCode == 63 || errorCode == 67 || errorCode == 68 || errorCode == 167) {
                    int type = HekrCodeUtil.getLanguage(getActivity());
                    // When HekrCodeUtil.getLanguage returns 1 the default is beijing, otherwise
                    // New York.
                    if (type == 1) {
                        location = SpCache.getString("Hekr_location", "beijing");
                    } else {
                        location = SpCache.getString("Hekr_location", "New York");
                    }
                } else {
                    Double latitude = bdLocation.getLatitude(); //获取纬度信息
                    Double longitude = bdLocation.getLongitude(); //获取经度信息
                    // Example: latitude 39.9 and longitude 116.4 give "39.9:116.4", which is saved
                    // under Hekr_location for later fallbacks.
                    location = TextUtils.concat(String.valueOf(latitude), ":", String.valueOf(longitude)).toString();
                    SpCache.putString("Hekr_location", location);
                }
                android.util.Log.e("HEKR-location", errorCode + "-----------" + location);
                getWeather(location);
                // Stopping after the first result makes the request one-shot.
                mLocationClient.stop();
            }
        });
        mLocationClient.start();


    }

    private void getWeather(String location) {
        hekrUserActions.getNewWeather(location, "YOUR_WEATHER_UID", new ActionAdapter<WeatherAirBean>() {
            @Override
            public void next(WeatherAirBean weatherAirBean) {
                super.next(weatherAirBean);
                // Responses that arrive after the fragment is detached are dropped, because
                // updateUI needs the bound views and an activity.
                if (isAdded()) {
                    try {
                        // Reads only the first weather entry and the first air entry. An empty
                        // list or a missing field throws, is logged below, and leaves both the
                        // cache and the card unchanged.
                        String city_name = weatherAirBean.getWeather().get(0).getLocation().getName();
                        WeatherAirBean.WeatherBean.NowBean now = weatherAirBean.getWeather().get(0).getNow();
                        // The value named weatherHumidity is the current temperature; updateUI
                        // shows it with a degree sign.
                        String weatherHumidity = now.getTemperature();
                        String weatherCode = now.getCode();
                        String pm25 = weatherAirBean.getAir().get(0).getAir().getCity().getPm25();

                        // Cached before drawing, so getCityInformation shows these values the next
                        // time the view is created.
                        SpCache.putString("Hekr_city", city_name);
                        SpCache.putString("Hekr_weather_humidity", weatherHumidity);
                        SpCache.putString("Hekr_weather_code", weatherCode);
                        SpCache.putString("Hekr_weather_pm25", pm25);

                        updateUI(city_name, weatherHumidity, weatherCode, pm25);
                    } catch (Exception e) {
                        Log.i("WeatherFragment", "获取天气异常:" + e.toString());
                    }

                }
            }
        });
    }

    /**
     * Callback through which getCityInformation delivers the four cached strings; initLocalWeather
     * forwards them straight to updateUI.
     */
    interface WeatherInformation {

        void getInformation(String city_name, String weatherHumidity, String weatherCode, String pm25);
    }

    /**
     * Calls back at once, on the calling thread, with the cached values or the defaults 北京, 25, 0
     * and 0.
     */
    private void getCityInformation(WeatherInformation w) {
        String city_name = SpCache.getString("Hekr_city", "北京");
        String weatherHumidity = SpCache.getString("Hekr_weather_humidity", "25");
        String weatherCode = SpCache.getString("Hekr_weather_code", "0");
        String pm25 = SpCache.getString("Hekr_weather_pm25", "0");

        w.getInformation(city_name, weatherHumidity, weatherCode, pm25);
    }

    private void updateUI(String city_name, String weatherHumidity, String weatherCode, String pm25) {
        tv_name.setText(city_name);
        tv_temperature.setText(TextUtils.concat(weatherHumidity, "°"));
        tv_pm.setText(pm25);

        try {
            // A pm25 that is not an integer makes parseInt throw; the exception is printed and the
            // card keeps its current color. The default "0" gives pm_tip_0_bg_color.
            cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), pmBgType(Integer.parseInt(pm25))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据pm2.5数值确定不同的色度
    private int pmBgType(int i) {
        // Each band's lower bound is exclusive. For example, 120 is above 100 but not above 150
        // and gets pm_tip_100_bg_color, exactly 50 falls to pm_tip_0_bg_color, and 301 gets
        // pm_tip_300_bg_color.
        return i > 300 ? R.color.pm_tip_300_bg_color : i > 200 ? R.color.pm_tip_200_bg_color :
                i > 150 ? R.color.pm_tip_150_bg_color : i > 100 ? R.color.pm_tip_100_bg_color :
                        i > 50 ? R.color.pm_tip_50_bg_color : R.color.pm_tip_0_bg_color;
    }

    /**
     * Refresh entry for callers; it does nothing until a location result or fallback has set
     * location.
     */
    public void getWeather() {
        if (!TextUtils.isEmpty(location)) {
            getWeather(location);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's RefWatcher so it is tracked after
        // onDestroy.
        MyApplication.getRefWatcher(getActivity()).watch(this);
    }
}
