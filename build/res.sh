#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks each AAR dependency, puts its classes.jar
# into target/classes and its res/ into aapt, which makes R and target/resources.ap_; then writes the
# file by which Robolectric finds those resources.
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=() PKGS=()
for a in "$T"/aars/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# AARs that only the tests use (androidx.test): their classes go to the test class path.
for a in "$T"/aars-test/*.aar; do
    if [ ! -f "$T/aars/$(basename "$a")" ]; then
        unzip -p "$a" classes.jar > "$T/aar-x/test.jar" && unzip -qo "$T/aar-x/test.jar" -d "$T/test-classes"
    fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$T/test-classes/com/android/tools/test_config.properties"
