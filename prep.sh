#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the build's class path and
# runs Debian's aapt over the app's and the AARs' resources: R.java for each package, target/resources.ap_.
set -e
cd "$(dirname "$0")"
rm -rf target/aar; mkdir -p target/aar target/classes target/generated-sources/r
RES=""; PKGS=""
for f in target/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p target/aar/$n; (cd target/aar/$n && unzip -q -o ../../../$f)
  [ -f target/aar/$n/classes.jar ] && (cd target/classes && unzip -q -o ../aar/$n/classes.jar)
  [ -d target/aar/$n/res ] && RES="$RES -S target/aar/$n/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/$n/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages ${PKGS#:} -F target/resources.ap_
