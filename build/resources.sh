#!/usr/bin/env bash
# Runs in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes
# onto the class path (target/classes), their res/ kept for aapt after three rewrites for aapt1 (values' <id name="x"/>
# as <item type="id" name="x"/>, an android: attr's format dropped, layouts' "@id/" as "@+id/");
# then Debian's aapt links them with src/main/res into constant R classes and target/resources.ap_, and
# Robolectric's test_config.properties is written beside the test classes.
# With an argument, only R's sources are written, into that folder (build/whole.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools" src/main/assets src/main/res
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
        done
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e \
                's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g' {} +
            find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.browser's R stands in the first commit (src/main/java/androidx/browser/R.java): aapt must not write it
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$pkg" != androidx.browser ]; then
        res+=(-S "$d/res") && pkgs+=("$pkg")
    fi
done
if [ $# -gt 0 ]; then
    exec aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "${RES:-src/main/res}" "${res[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk -J "$1" --extra-packages "$(printf '%s\n' "${pkgs[@]}" com.obvomex.RevoltSummit com.ralvotor | sort -u | paste -sd:)"
fi
# the app's assets and the libraries' (where both hold a file, the app's), as Android's build merges them
rm -rf "$t/assets" && mkdir -p "$t/assets" && cp -r src/main/assets/. "$t/assets/"
for d in "$t"/aar/*/assets; do
    [ -d "$d" ] && cp -rn "$d/." "$t/assets/"
done
extra=$(printf '%s\n' "${pkgs[@]}" com.obvomex.RevoltSummit com.ralvotor | sort -u | paste -sd:)
# RES_OVERLAY (the OpenID build's src/openid/res) comes first, so that its values win over src/main/res
overlay=() && [ -n "${RES_OVERLAY:-}" ] && overlay=(-S "$RES_OVERLAY")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${overlay[@]}" -S src/main/res "${res[@]}" -A "$t/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obvomex.ObvoMex
android_merged_assets=$t/assets
PROPS
