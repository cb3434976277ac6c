#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after copy-dependencies: unpacks the AARs in target/aar,
# puts their classes on the class path, links the app's resources and assets with Debian's aapt into
# target/app.apk and R into target/r, and tells Robolectric where they are.
set -e
cd target
rm -rf aar-x r && mkdir -p aar-x r classes/com/android/tools
res=() pkgs=()
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/>.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J r -F app.apk
cat > classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.apk
android_custom_package=best.hh.musicplayerapp
END
