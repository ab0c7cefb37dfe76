#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the support library AARs onto the class paths,
# makes R.java and the resource package with aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ] || ! command -v unzip >/dev/null; then
    apt-get update -qq
    apt-get install -y --no-install-recommends aapt android-framework-res unzip
fi

unpack() { # $1 folder of AARs, $2 class folder
    mkdir -p "$2"
    for aar in "$target/aars/$1"/*.aar; do
        dir="$target/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$2" || true
    done
}
unpack main "$target/classes"
unpack test "$target/test-aar-classes"

res_args=()
for res in "$target"/aar/*/res; do
    [ -n "$(ls -A "$res")" ] && res_args+=(-S "$res")
done
gen="$target/generated-sources/r"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
    -J "$gen" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.velvovex.cleaner.apps.boost
EOF
