#!/usr/bin/env bash
# Android build step without Gradle: unpacks the AARs that Maven copied, puts their classes beside
# the app's, has Debian's aapt make R (app and libraries) and the resource APK that Robolectric
# loads, and writes the view binding classes. Usage: aapt.sh <build dir>
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$out"/aar-files/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# test-only AARs (Robolectric's androidx.test parts): classes only, beside the tests'
for aar in "$out"/aar-test-files/*.aar; do
  [ -f "$out/aar-files/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$out/aar/test-classes.jar"
  unzip -q -o "$out/aar/test-classes.jar" -d "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/app-res.apk" \
  ${extra:+--extra-packages "$extra"}

python3 "$root/scripts/viewbinding.py" "$root/src/main/res/layout" "$out/generated-sources/r"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/app-res.apk
android_custom_package=com.alvatia.smallYellowBox
EOF
