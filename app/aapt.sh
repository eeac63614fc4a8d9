#!/bin/sh
# Makes R.java for the app, for com.ixronex.library_base and me.welvelor.ys7 (same resources) and for each
# unpacked AAR's package, plus the resource package and the test config through which Robolectric loads them.
set -e
cd "$(dirname "$0")"
top=$(cd .. && pwd)
aars=$top/android-libs/target/aars
gen=target/generated-sources/r
mkdir -p $gen target/test-classes/com/android/tools
res="" pkgs="com.ixronex.library_base:me.welvelor.ys7"
for d in "$aars"/*; do
  [ -d "$d/res" ] || continue
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -J $gen -M $top/src/main/AndroidManifest.xml -S $top/src/main/res $res \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -A $top/src/main/assets -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$(pwd)/target/resources.ap_
android_custom_package=me.welvelor.hummingbird
EOT
