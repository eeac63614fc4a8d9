/*
 * An immutable carrier of a type code and an Intent, both fixed by the constructor. Neither is
 * checked, so the type can be any int and the Intent may be null.
 */
package me.welvelor.hummingbird.event;

import android.content.Intent;

/**
 * 推送点击要交给首页处理的 Intent。type：0 设备告警，1 强制绑定，2 联动结果。
 */
public class IntentEvent {

    private int type;
    private Intent intent;

    public IntentEvent(int type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public int getType() {
        return type;
    }

    public Intent getIntent() {
        return intent;
    }
}
