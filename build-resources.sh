#!/usr/bin/env bash
# Does what Android's build would do before compiling: unpacks the AARs that Maven copied into
# <target>/aar (their classes go to <target>/classes), runs aapt for R.java and for the resource APK
# that Robolectric reads, writes Robolectric's test_config.properties, and makes the TLS key of the
# stand-in Google web services server (stubs/), trusted by the JVM that runs the app.
set -euo pipefail
target=$1
password=$2
cd "$(dirname "$0")"

res_args=()
packages=()
rm -rf "$target/aar-unpacked"
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=net.pelrelin.retrospective
PROPS

if [ ! -f "$target/stubs.p12" ]; then
  keytool -genkeypair -keystore "$target/stubs.p12" -storetype PKCS12 -storepass "$password" \
    -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext SAN=dns:maps.googleapis.com,dns:roads.googleapis.com,dns:localhost >/dev/null 2>&1
fi
