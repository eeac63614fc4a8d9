/*
 * Declares a check method taking a string and a private list of strings.
 */
package me.welvelor.hummingbird.netcache;

import java.util.ArrayList;
import java.util.List;

public class Test {
    public void check(String string) {

    }

    private List<String> data = new ArrayList<>();
}
