#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and their res/ is linked with
# src/main/res into R.java for the app (app.cybrook.viewer), for com.veltazo and for each library package, and into
# the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")"
out=${R_OUT:-target/generated-sources/r} apk=${R_APK:-target/resources.ap_}
args=() pkgs=(com.veltazo)
for a in target/aar/*.aar; do
  d=${a%.aar}
  if [ -z "$R_OUT" ] && [ ! -f "$d.unpacked" ]; then
    rm -rf "$d" && unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes -x "META-INF/*" 2>/dev/null || true
    touch "$d.unpacked"
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$out"
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
