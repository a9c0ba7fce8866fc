#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, compiles the app's resources with the AARs' ones by Debian's
# aapt into R.java and a resource package, and tells Robolectric where the app is.
# Usage: android.sh <project dir> <target dir> <jar command>
set -euo pipefail
project=$1
target=$2
jar=$3

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
resources=()
packages=()
for aar in "$target"/aar/*.aar; do
    unpacked=${aar%.aar}
    rm -rf "$unpacked"
    mkdir -p "$unpacked"
    (cd "$unpacked" && "$jar" xf "$aar")
    (cd "$target/classes" && "$jar" xf "$unpacked/classes.jar")
    [ -d "$unpacked/res" ] && resources+=(-S "$unpacked/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml")")
done

aapt package -f -m --auto-add-overlay \
    -M "$project/src/main/AndroidManifest.xml" \
    -S "$project/src/main/res" "${resources[@]}" \
    -A "$project/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalnodor.tambola
EOF
