#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by Maven in generate-sources, from the repo root):
#  1. unpacks each AAR of target/aar (those named in JETIFY first go through build/Jetify.java) and puts its
#     classes into target/aar-classes (for kotlinc, which leaves its output folder off its class path) and into
#     target/classes (Maven puts no AAR on a class path);
#  2. copies the sources listed in build/sources.txt into target/listed-src (the build compiles only those);
#  3. runs aapt over src/main/res and the AARs' res: R for the app, for every AAR package and for every R
#     package the code imports, and the resource table target/resources.ap_ that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
# Libraries whose classes still name the old support library.
JETIFY="refresh-layout-kernel"
R_PACKAGES="com.quaralia.app com.quaralia.ejs com.quaralia.ui com.quaralia.platform.widget com.quaralia.platform.business com.quaralia.core.structure"

mkdir -p "$T/aar-x" "$T/aar-classes" "$T/classes" "$T/generated-sources/r"
res_args=()
packages="$R_PACKAGES"
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        case " $JETIFY " in *" $(basename "$aar" | sed 's/-[0-9][0-9.]*\.aar$//') "*)
            java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$dir.aar"
            aar="$dir.aar" ;;
        esac
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null || true; done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages $pkg"
done
cp -r "$T/aar-classes/." "$T/classes/"

rm -rf "$T/listed-src"
mkdir -p "$T/listed-src"
grep -v '^\s*\(#\|$\)' build/sources.txt | while read -r path; do
    (cd src/main/java && cp -r --parents $path "$OLDPWD/$T/listed-src/")
done

rm -rf "$T/generated-sources/r"/*
assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets_args[@]}" \
    -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(echo $packages | tr ' ' '\n' | sort -u | paste -sd:)"
