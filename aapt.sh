#!/usr/bin/env bash
# Unpacks the AARs (classes.jar into the classes), then makes R (for the app, org.bridalor.cityscape and each AAR's package) and the resource package
# that Robolectric loads, with Debian's aapt. Called by the build: aapt.sh FRAMEWORK_RES TARGET_DIR
set -euo pipefail
framework=$1
target=$2
aars=$target/aar
classes=$target/classes
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
        done
    fi
done
res_args=(-S src/main/res)
packages=org.bridalor.cityscape
for dir in "$aars"/*/; do
    # only the AARs of this build (a directory left from an older naming has no .aar beside it)
    [ -f "${dir%/}.aar" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ]; then
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$package" ] && packages="$packages:$package"
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cc.brabetia.ribao.chsn
PROPS
