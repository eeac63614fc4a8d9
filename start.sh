#!/bin/sh
# Starts the app under Robolectric and shows its screens: ./start.sh [STEP ...]
# A STEP is a view id to press (btn_login) or a shown text in double quotes to tap ("Desk lamp"), id=text to type into a field (et_user_name=alice) or an http:// link
# to open; more steps are read from standard input, one a line.
cd "$(dirname "$0")" && mvn -B -q install -DskipTests && \
  mvn -B -q -pl app org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Drobolectric.usePreinstrumentedJars=false -Dexec.classpathScope=test -Dexec.mainClass=me.welvelor.hummingbird.AppStart \
    -Dexec.args="$*"
