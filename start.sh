#!/bin/sh
# Starts the app under Robolectric and shows its screens: ./start.sh [STEP ...]
# A STEP is a view id to press (btn_login) or id=text to type into a field (et_user_name=alice).
cd "$(dirname "$0")" && mvn -B -q install -DskipTests && \
  mvn -B -q -pl app org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Drobolectric.usePreinstrumentedJars=false -Dexec.classpathScope=test -Dexec.mainClass=me.welvelor.hummingbird.AppStart \
    -Dexec.args="$*"
