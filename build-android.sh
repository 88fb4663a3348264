#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes where javac and
# surefire read them, and runs Debian's aapt over the app's and the libraries' resources:
# R sources for every package, and the resources package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/unpacked

unpack() { # $1 = folder of AARs, $2 = class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]
            if [ -d "$dir/res" ]; then find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"( ?/>|></id>)#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +; fi
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qqo "$jar" -x "META-INF/*" -d "$2" 2>/dev/null || [ $? = 11 ]; fi
        done
    done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

res_args=() packages=()
for dir in $T/unpacked/*; do
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); packages+=("$pkg")
    elif [ -s "$dir/R.txt" ]; then packages+=("$pkg"); fi
done

# Library layouts use some ids before they declare them: declare each once.
ids=$T/generated-res/values
mkdir -p $ids
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' $T/unpacked/*/res src/main/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u \
        | sed -E 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > $ids/generated_ids.xml

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res -S $T/generated-res "${res_args[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.torletor.picpost
EOF
