#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies, makes R with aapt, tells
# Robolectric where the manifest and resources are, and builds the native mixapply stand-in.
# $1 is the JDK home, for the JNI headers.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
res=() pkgs=()
for aar in $t/aar/*/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    dest=$t/classes
    [[ $aar == */test/* ]] && dest=$t/test-classes
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ralviria.audiovideomixer.musicmixer
PROPS
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/native/mixapply.c -o $t/native/libmixapply.so
