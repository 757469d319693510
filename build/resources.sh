#!/bin/bash
# Unpacks the support library AARs (classes onto the class path, res into the resource table) and
# runs Debian's aapt over the app's res/ and theirs, writing R and the linked resources.
# $1: the build directory (target by default).
set -e
T=${1:-target}
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -o -q "$a" classes.jar -d $T/aar-res/$n 2>/dev/null && unzip -o -q $T/aar-res/$n/classes.jar -d $T/classes
  if unzip -o -q "$a" 'res/*' AndroidManifest.xml -d $T/aar-res/$n 2>/dev/null && [ -d $T/aar-res/$n/res ]; then
    RES="$RES -S $T/aar-res/$n/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$n/AndroidManifest.xml | head -1)"
  else unzip -o -q "$a" AndroidManifest.xml -d $T/aar-res/$n; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${PKGS#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=br.com.torronix
P
