#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Maven puts no AAR on a class path, so this unpacks the
# AARs that copy-dependencies left in target/aars, puts their classes where javac and surefire see them,
# makes R with Debian's aapt, tells Robolectric where the app's manifest and resources are, and takes
# CodePush's Android sources from its npm package.
set -euo pipefail
codepush_version="$1"
target="$PWD/target"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar"
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

res_dirs=()
packages=()
unpack() { # unpack AAR into CLASSES, remembering its resources and R package
    local aar="$1" classes="$2" dir="$unpacked/$(basename "$1" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know <id name="x"/>.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_dirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra" >"$target/aapt.log" 2>&1 || { cat "$target/aapt.log"; exit 1; }

cat >"$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.alretro.alretro
PROPS

if [ ! -d "$target/codepush/package/android" ]; then
    mkdir -p "$target/codepush"
    (cd "$target/codepush" && npm pack --silent "react-native-code-push@$codepush_version" >/dev/null && tar xzf react-native-code-push-*.tgz)
fi
