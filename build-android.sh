#!/bin/bash
# Run by Maven (antrun, generate-sources) after dependency:copy-dependencies put the AARs in
# target/aars: unpacks each AAR, puts its classes into target/classes, compiles the app's res with
# every AAR's res into target/resources.ap_ and R.java, and tells Robolectric where both are.
set -e
cd "$(dirname "$0")/target"
rm -rf aar
mkdir -p aar classes assets generated-sources/r test-classes/com/android/tools
S=()
P=
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d classes; fi
  done
  if [ -d "$d/res" ]; then
    S+=(-S "$d/res")
    P="$P${P:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$P" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${S[@]}" -A assets -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$(cd ..; pwd)/src/main/AndroidManifest.xml" \
  "$(pwd)/resources.ap_" > test-classes/com/android/tools/test_config.properties
