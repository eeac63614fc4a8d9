/*
 * Holds one current-weather reading as four independent strings, with getters, setters and a
 * toString that prints all four. It is Serializable and does no parsing or validation, so callers
 * must parse the temperature or humidity themselves and expect null.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * Current weather: condition text and code, temperature and humidity.
 */
public class WeatherBeanResultsNow implements Serializable {

    /**
     * Fixed version for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    private String text;
    private String code;
    private String temperature;
    private String humidity;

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

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    @Override
    public String toString() {
        return "WeatherBeanResultsNow{" +
                "text='" + text + '\'' +
                ", code='" + code + '\'' +
                ", temperature='" + temperature + '\'' +
                ", humidity='" + humidity + '\'' +
                '}';
    }

}
