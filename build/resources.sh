#!/usr/bin/env bash
# Run by Maven before compiling: puts the AARs' classes on the class paths (main ones in
# target/classes, test ones in target/test-classes), links the app's resources with theirs in one
# aapt run (R classes for the app and each library, packaged into target/app.apk) and tells
# Robolectric where that apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for kind in main test; do
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for file in "$t/aar/$kind"/*.aar; do
        aar=${file%.aar}/
        unzip -qo "$file" -d "$aar"
        unzip -qo "$aar"classes.jar -d "$out"
        [ -d "$aar"res ] && res+=(-S "$aar"res)
        if [ -s "$aar"R.txt ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/app.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.apk
android_custom_package=com.garmenia.mobile.ringtone
PROPS
