#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources, after the AARs are copied to target/aar-files):
# puts each AAR's classes on the class path, compiles the app's and the libraries' res/ with Debian's aapt into
# R classes (for com.bralevo.live and each library package) and target/resources.ap_, and writes the config that
# Robolectric reads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

for aar in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  [ -d "$d" ] && [ "$d" -nt "$aar" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
done

# AAR classes: test-only AARs go to test-classes, the rest to classes.
for d in $T/aars/*/; do
  name=$(basename "$d")
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes ;; esac
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest"; }
  done
done

# Library res dirs and packages (those that ship resources).
res_args=() pkgs=()
for d in $T/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --custom-package com.bralevo.live \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $T/resources.ap_

find $T/generated-sources/r -name Manifest.java -delete
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bralevo.live
PROPS
