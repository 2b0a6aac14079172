#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs that pom.xml copied into
# target/aar-compile and target/aar-test, extracts their classes (test-only ones into
# target/aar-test-classes, which surefire adds to the test class path), and runs aapt to make R
# for the app and every AAR package with resources, and the resource apk that Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-test-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/aapt"
res=(-S src/main/res)
packages=()
for scope in compile test; do
    out="$T/classes"
    [ "$scope" = test ] && out="$T/aar-test-classes"
    for aar in "$T/aar-$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        # the test copy holds the compile AARs too: they are done already
        [ "$scope" = test ] && [ -f "$T/aar-compile/$name.aar" ] && continue
        dir="$T/aar/$name"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip says 11 for a jar that holds nothing but META-INF
            [ ! -f "$jar" ] || unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
        done
        if [ "$scope" = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    "${res[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/aapt/resources.ap_"
