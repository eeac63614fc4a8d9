#!/bin/sh
# Starts the app under Robolectric and shows its screens: ./start.sh [STEP ...]
# A STEP is a view id to press (btn_login) or a shown text in double quotes to tap ("Desk lamp"), id=text to type into a field (et_user_name=alice) or an http:// link
# to open; more steps are read from standard input, one a line. Robolectric's file-descriptor handling (a picture
# decoded from a file) needs java.io opened to it.
cd "$(dirname "$0")" && mvn -B -q install -DskipTests && \
  MAVEN_OPTS="--add-opens=java.base/java.io=ALL-UNNAMED $MAVEN_OPTS" mvn -B -q -pl app org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Drobolectric.usePreinstrumentedJars=false -Dexec.classpathScope=test -Dexec.mainClass=me.welvelor.hummingbird.AppStart \
    -Dexec.args="$*"
