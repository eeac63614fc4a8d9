/*
 * Declares converting a record to a Serializable bean and updating the record from such a bean.
 */
package me.welvelor.hummingbird.dbhelper;

import java.io.Serializable;

public interface TranslateDBData {

    Serializable change();

    void updateFromBean(Serializable data, Object series);
}
