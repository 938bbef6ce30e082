#!/bin/bash
# Run by Maven in generate-sources: puts the classes of every AAR on the class path, makes R for
# the app and for the libraries that read their own R, and tells Robolectric where the app is.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$T/aars/$name" && mkdir -p "$T/aars/$name"
    unzip -q -o "$aar" -d "$T/aars/$name"
    out=$T/classes
    case "$name" in androidx.test*) out=$T/test-classes ;; esac
    if [ -f "$T/aars/$name/classes.jar" ]; then
        unzip -q -o "$T/aars/$name/classes.jar" -d "$out" || [ $? -eq 11 ]
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res -S $T/aars/com.github.sundeepk.compact-calendar-view/res \
    -S $T/aars/com.daimajia.swipelayout.library/res \
    --extra-packages com.github.sundeepk.compactcalendarview:com.daimajia.swipe \
    -I $FRAMEWORK -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.nortevan.speaker
PROPS
