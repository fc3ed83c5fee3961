#!/usr/bin/env bash
# Maven runs this in generate-sources, after copy-dependencies has put the AARs in target/aars.
# It puts each AAR's classes in target/classes, makes R for the app and for each AAR's package with
# Debian's aapt, and tells Robolectric where the resource APK is.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target
mkdir -p $out/aar $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=()
packages=()
for aar in $out/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $out/generated-sources/r -F $out/resources.apk
echo "android_resource_apk=$PWD/$out/resources.apk" > $out/test-classes/com/android/tools/test_config.properties
