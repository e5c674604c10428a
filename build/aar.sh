#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path, and makes R for both brandings with Debian's aapt from src/main/res and
# each AAR's res. It writes the file that Robolectric's binary resource mode reads.
set -euo pipefail
t=$PWD/target
mkdir -p "$t/aar/unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  d=$t/aar/unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in
    "$t"/aar/main/*) out=$t/classes; if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
    *) out=$t/test-classes ;;
  esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages com.solrotix.mobileapp.pageacademy:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.solrotix.mobileapp.renmoneyacademy
PROPS
