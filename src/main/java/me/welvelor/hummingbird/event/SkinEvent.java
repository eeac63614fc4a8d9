/*
 * An immutable event holding one colour string, stored without checks or parsing.
 */
package me.welvelor.hummingbird.event;

/**
 * 换肤后发出，color 为新的主题色（十六进制字符串）。
 */
public class SkinEvent {

    private String color;

    public SkinEvent(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
