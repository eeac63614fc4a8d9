/*
 * Binds HomeActivity's bottom navigation field to the view with id bottom when constructed,
 * failing if that view is missing or has the wrong type, and clears the field in unbind.
 */
package me.welvelor.hummingbird.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.welvelor.hummingbird.R;
import me.welvelor.ys7.ui.BottomNavigationViewEx;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    protected T target;

    public HomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottomNavigationView'", BottomNavigationViewEx.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Because target is set to null on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bottomNavigationView = null;

        this.target = null;
    }
}
