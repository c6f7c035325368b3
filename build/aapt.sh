#!/bin/bash
# Unpacks the AARs' classes onto the class paths and makes R and the resource apk with Debian's aapt.
set -e
T=target
rm -rf $T/aar/res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar/res $T/generated-sources/r
resdirs=() packages=()
for aar in $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -f "$T/aar/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
    unzip -qo "$aar" classes.jar 'libs/*.jar' AndroidManifest.xml 'res/*' -d "$T/aar/res/$name" 2>/dev/null || true
    for jar in "$T/aar/res/$name"/classes.jar "$T/aar/res/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null
    done
    if [ -n "$(ls -A "$T/aar/res/$name/res" 2>/dev/null)" ]; then
        resdirs+=(-S "$T/aar/res/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/res/$name/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    ${extra:+--extra-packages "$extra"} -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bridavia.mentalup
PROPS
