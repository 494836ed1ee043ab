#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and compiles the Android resources with
# Debian's aapt into R classes and a resource package that Robolectric reads.
# Usage: scripts/android-resources.sh <maven build directory>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
main_package=material.com.top
# R classes the code imports besides the main one.
own_packages=material.com.floating_window:material.com.base:com.dornezo.permission:com.dornezo.screencapture:com.dornezo.radar:com.dornezo.keepalive:com.garsario.data:com.garsario.capture_uploader:com.qihoo360.mobilesafe.common

mkdir -p "$out/classes" "$out/aar-unpacked" "$out/generated-sources/r"
res_args=(-S "$root/src/main/res")
packages=$own_packages
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$out/classes" || true
    done
    # framework-res.apk is API 29: drop attributes that newer AARs declare for later APIs.
    if [ -d "$dir/res" ]; then
      grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i '/android:lStar/d' || true
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    # AndroidX twins of the support-28 libraries declare the same attributes in other
    # formats: their R classes are generated from the support resources instead.
    case "$pkg" in
      androidx.work|androidx.startup) res_args+=(-S "$dir/res") ;;
      androidx.*) ;;
      *) res_args+=(-S "$dir/res") ;;
    esac
  fi
done

asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -0 tflite -0 lite \
  -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$main_package" --extra-packages "$packages" \
  -I "$framework" -F "$out/resources.ap_"

mkdir -p "$out/classes/com/android/tools"
{
  echo "android_resource_apk=$out/resources.ap_"
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_custom_package=$main_package"
  if [ -d "$root/src/main/assets" ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > "$out/classes/com/android/tools/test_config.properties"
