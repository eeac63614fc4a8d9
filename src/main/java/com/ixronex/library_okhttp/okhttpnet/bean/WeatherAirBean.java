/*
 * Carries a combined weather and air-quality answer as two independent lists of WeatherBean and
 * AirBean entries. Every nested type is a plain Serializable holder with getters, setters and a
 * toString that prints its own fields and hands nested objects to their own toString, so printing
 * the top object prints the whole tree. An AirBean has no location of its own, so the list order
 * set by whoever fills the lists is the only way to pair an air entry with a weather entry. All
 * readings are kept as strings, so numeric use needs parsing and handling of null.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weather and air quality answer: one entry per location in each list.
 */
public class WeatherAirBean implements Serializable {

    /**
     * Fixed serialization version. Each nested class below declares its own, because Java
     * serialization checks the version separately for each class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Either list may be null when not set. The two lists are not checked against each other and
     * may differ in length.
     */
    private List<WeatherBean> weather;
    /**
     * Named air, like the field inside AirBean, so getAir().get(0).getAir() reaches the
     * AirDataBean one level down.
     */
    private List<AirBean> air;

    public List<WeatherBean> getWeather() {
        return weather;
    }

    public void setWeather(List<WeatherBean> weather) {
        this.weather = weather;
    }

    public List<AirBean> getAir() {
        return air;
    }

    public void setAir(List<AirBean> air) {
        this.air = air;
    }

    @Override
    public String toString() {
        return "WeatherAirBean{" +
                "weather=" + weather +
                ", air=" + air +
                '}';
    }

    /**
     * Weather at one location.
     */
    public static class WeatherBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private LocationBean location;
        private NowBean now;
        /**
         * Snake_case is kept in the field name. If these beans are read with Gson as in Convert,
         * the field name is the JSON key by default, so renaming it to camelCase would leave it
         * null.
         */
        private String last_update;

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public NowBean getNow() {
            return now;
        }

        public void setNow(NowBean now) {
            this.now = now;
        }

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        @Override
        public String toString() {
            return "WeatherBean{" +
                    "location=" + location +
                    ", now=" + now +
                    ", last_update='" + last_update + '\'' +
                    '}';
        }

        /**
         * Where the reading is for.
         */
        public static class LocationBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * The identifier is held as a string, and this class checks no format.
             */
            private String id;
            private String name;
            private String country;
            /**
             * Free-form string that this class neither splits nor validates.
             */
            private String path;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            @Override
            public String toString() {
                return "LocationBean{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", country='" + country + '\'' +
                        ", path='" + path + '\'' +
                        '}';
            }

        }

        /**
         * Current condition text and code, temperature.
         */
        public static class NowBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String text;
            /**
             * The code is a string, not a number, so comparisons must use equals rather than ==.
             */
            private String code;
            /**
             * The temperature is text: parse it before any arithmetic, and expect null when the
             * answer lacked it.
             */
            private String temperature;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getTemperature() {
                return temperature;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            @Override
            public String toString() {
                return "NowBean{" +
                        "text='" + text + '\'' +
                        ", code='" + code + '\'' +
                        ", temperature='" + temperature + '\'' +
                        '}';
            }

        }

    }

    /**
     * Air quality at one location.
     */
    public static class AirBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Another level named air: AirBean.air holds an AirDataBean, which in turn holds only a
         * CityBean.
         */
        private AirDataBean air;
        /**
         * Kept apart from WeatherBean.last_update; these classes never compare or reconcile the
         * two timestamps.
         */
        private String last_update;

        public AirDataBean getAir() {
            return air;
        }

        public void setAir(AirDataBean air) {
            this.air = air;
        }

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        @Override
        public String toString() {
            return "AirBean{" +
                    "air=" + air +
                    ", last_update='" + last_update + '\'' +
                    '}';
        }

        /**
         * Air quality readings.
         */
        public static class AirDataBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * Only a city-wide reading is held. getCity() returns null until it is set, so a chain
             * such as getAir().getAir().getCity().getAqi() on an AirBean needs a null check at
             * each step.
             */
            private CityBean city;

            public CityBean getCity() {
                return city;
            }

            public void setCity(CityBean city) {
                this.city = city;
            }

            @Override
            public String toString() {
                return "AirDataBean{" +
                        "city=" + city +
                        '}';
            }

            /**
             * City-wide air quality.
             */
            public static class CityBean implements Serializable {

                private static final long serialVersionUID = 1L;

                /**
                 * aqi, pm25, pm10 and quality are all strings. Numeric comparison needs parsing
                 * first, and the caller must handle a null or non-numeric value.
                 */
                private String aqi;
                private String pm25;
                private String pm10;
                private String quality;

                public String getAqi() {
                    return aqi;
                }

                public void setAqi(String aqi) {
                    this.aqi = aqi;
                }

                public String getPm25() {
                    return pm25;
                }

                public void setPm25(String pm25) {
                    this.pm25 = pm25;
                }

                public String getPm10() {
                    return pm10;
                }

                public void setPm10(String pm10) {
                    this.pm10 = pm10;
                }

                public String getQuality() {
                    return quality;
                }

                public void setQuality(String quality) {
                    this.quality = quality;
                }

                @Override
                public String toString() {
                    return "CityBean{" +
                            "aqi='" + aqi + '\'' +
                            ", pm25='" + pm25 + '\'' +
                            ", pm10='" + pm10 + '\'' +
                            ", quality='" + quality + '\'' +
                            '}';
                }

            }

        }

    }

}
