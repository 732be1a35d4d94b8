#!/bin/bash
# Unpacks each AAR that Maven resolved (listed in <target>/aars.txt): its classes.jar and libs/
# join the class path in <target>/classes, its res goes to Debian's aapt, which makes the R
# classes (the app's and each AAR package's) and the resource package app.ap_ for Robolectric.
# Usage: android.sh <target dir>
set -e
cd "$(dirname "$0")/.."
target=$1
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"
args=() pkgs=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    d=$aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
    # androidx core's attributes clash with the support library's, whose res the app uses
    if [ -d "$d/res" ] && [[ $d != */core-core-* ]]; then
        args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.ap_"
