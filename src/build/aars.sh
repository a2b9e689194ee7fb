#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path, and runs aapt to make R and target/resources.ap_ for the app and the AARs' resources.
set -euo pipefail
base=${1:-.}
t="$base/target"
mkdir -p "$t/aar" "$t/classes" "$t/test-aars/com/android/tools" "$t/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        if [[ $name == androidx.test.* ]]; then
            unzip -qo "$dir/classes.jar" -d "$t/test-aars"
        else
            [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
            for jar in "$dir"/libs/*.jar; do
                [ -e "$jar" ] && [ "$(basename "$jar")" != r-classes.jar ] && unzip -qo "$jar" -d "$t/classes"
            done
        fi
    fi
    [[ $name == androidx.test.* ]] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; } && pkgs+=("$pkg")
done
rm -f "$t/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-aars/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd "$base" && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$t" && pwd)/resources.ap_
android_custom_package=com.obdavex.app.wqhouse
PROPS
