#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that Maven resolved (target/aars.txt), copies
# their classes into target/classes for javac and the tests, and runs Debian's aapt to make R for the app
# and each library package, and the resource APK (with the assets) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
IFS=: read -r -a aars < "$t/aars.txt" || true
res=()
packages=()
i=0
for aar in "${aars[@]}"; do
    d="$t/aars/$i"
    i=$((i + 1))
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$t/classes" || [ $? -eq 11 ]
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$extra" -m -J "$t/generated-sources/r" \
    -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
PROPS
