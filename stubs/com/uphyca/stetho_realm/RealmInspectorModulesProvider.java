// Stand-in for stetho-realm (not served): the Realm stand-in has no database file to show, so Stetho's default modules are handed back.
package com.uphyca.stetho_realm;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

import java.util.regex.Pattern;

public class RealmInspectorModulesProvider implements InspectorModulesProvider {
    private final Context context;

    private RealmInspectorModulesProvider(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> get() {
        return new Stetho.DefaultInspectorModulesBuilder(context).finish();
    }

    public static class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        // Meta tables and the file-name pattern only select Realm files, of which there are none here.
        public Builder withMetaTables() {
            return this;
        }

        public Builder databaseNamePattern(Pattern pattern) {
            return this;
        }

        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider(context);
        }
    }
}
