#!/bin/bash
# Run by the pom from target/ with the framework-res.apk to link against. Unpacks each AAR's classes
# where javac and surefire see them, has aapt make R for the app and for each library with resources
# and the resource apk, and tells Robolectric where the app's manifest and resources are.
set -e
app=$(dirname "$(readlink -f "$0")")/src/main
mkdir -p classes test-classes/com/android/tools generated-sources/r
res='' pkgs=''
for a in aars/*/*.aar; do
  d=aar/$(basename "$a" .aar) scope=$(basename "$(dirname "$a")")
  out=classes; [ "$scope" = test ] && out=test-classes
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'; done
  if [ "$scope" != test ] && [ -d "$d/res" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -S "$app/res" $res -I "$1" \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.em.emglishtenses\n' \
  "$app/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
