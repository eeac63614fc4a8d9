// Stand-in for the device cloud's weather service (user/weather/now) and the console's app update list
// (console/api/v1/app/update).
package me.welvelor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Locale;

/**
 * Weather is computed from the location sent ("lat:lng", or a place name): the further from the
 * equator the colder, and PM2.5 from the position; the place is named by its coordinates. App
 * updates are the versions published here; the list answers every check.
 */
public class AppServices {

    private final JSONArray versions = new JSONArray();

    AppServices(CloudStandIn cloud) {
        cloud.route("GET", "user/weather/now", c -> c.query.get("location") == null
                ? CloudStandIn.error(400, 400, "location missing") : CloudStandIn.ok(weather(c.query.get("location"))));
        cloud.route("GET", "console/api/v1/app/update", c -> CloudStandIn.ok(versions()));
    }

    public static AppServices of(CloudStandIn cloud) {
        return cloud.appServices;
    }

    /** Publishes an app version (packageName, channel, versionCode, versionName, url, isForce, ...); it replaces
     * the version published before for that package and channel. */
    public synchronized void publish(JSONObject version) {
        for (int i = versions.size() - 1; i >= 0; i--) {
            JSONObject v = versions.getJSONObject(i);
            if (v.getString("packageName").equals(version.getString("packageName"))
                    && String.valueOf(v.getString("channel")).equals(String.valueOf(version.getString("channel")))) {
                versions.remove(i);
            }
        }
        versions.add(JSON.parseObject(version.toJSONString()));
    }

    private synchronized String versions() {
        return versions.toJSONString();
    }

    static JSONObject weather(String location) {
        String[] latLng = location.split(":");
        double lat;
        double lng;
        String name;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
            name = String.format(Locale.US, "%.2f%s %.2f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lng), lng < 0 ? "W" : "E");
        } catch (RuntimeException e) {
            // A place name: a position made from its letters.
            lat = Math.floorMod(location.toLowerCase(Locale.US).hashCode(), 120) - 60;
            lng = Math.floorMod(location.toLowerCase(Locale.US).hashCode() / 120, 360) - 180;
            name = location;
        }
        long temperature = Math.round(30 - Math.abs(lat) / 2);
        long pm25 = Math.round(Math.abs(lat) + Math.abs(lng) / 2);
        JSONObject now = new JSONObject();
        now.put("temperature", String.valueOf(temperature));
        now.put("code", temperature >= 20 ? "0" : temperature >= 5 ? "4" : "13");
        now.put("text", temperature >= 20 ? "Sunny" : temperature >= 5 ? "Cloudy" : "Snow");
        JSONObject place = new JSONObject();
        place.put("id", location);
        place.put("name", name);
        JSONObject weather = new JSONObject();
        weather.put("location", place);
        weather.put("now", now);
        JSONObject city = new JSONObject();
        city.put("pm25", String.valueOf(pm25));
        city.put("aqi", String.valueOf(pm25 * 3 / 2));
        city.put("quality", pm25 <= 50 ? "Good" : pm25 <= 150 ? "Moderate" : "Unhealthy");
        JSONObject air = new JSONObject();
        air.put("city", city);
        JSONObject airEntry = new JSONObject();
        airEntry.put("air", air);
        JSONObject answer = new JSONObject();
        answer.put("weather", Collections.singletonList(weather));
        answer.put("air", Collections.singletonList(airEntry));
        return answer;
    }
}
