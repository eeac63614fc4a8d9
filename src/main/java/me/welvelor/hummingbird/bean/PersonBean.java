/*
 * Holds one entry of personal info: an int, a target Activity class and a description, or just a
 * message string when built with the single-string constructor.
 */
package me.welvelor.hummingbird.bean;

import android.app.Activity;

/**
 *  个人信息bean
 */

public class PersonBean {
    private int drawables;
    /**
     * Typed exactly as Class<Activity>, so a subclass's class literal needs a cast before it can
     * be stored.
     */
    private Class<Activity> clazz;
    private String dscrible;
    /**
     * Starts as an empty string, so getMessage returns "" rather than null until setMessage is
     * called.
     */
    private String message="";

    public PersonBean(){

    }
    public PersonBean(int drawables, Class<Activity> clazz, String dscrible){
        this.drawables = drawables;
        this.clazz = clazz;
        this.dscrible = dscrible;
    }

    public PersonBean(String message){
        this.message = message;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Class<Activity> getClazz() {
        return clazz;
    }

    public void setClazz(Class<Activity> clazz) {
        this.clazz = clazz;
    }

    public int getDrawables() {
        return drawables;
    }

    public void setDrawables(int drawables) {
        this.drawables = drawables;
    }

    public String getDscrible() {
        return dscrible;
    }

    public void setDscrible(String dscrible) {
        this.dscrible = dscrible;
    }
}
