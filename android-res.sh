#!/bin/bash
# Build step that Maven runs in generate-sources: unpacks the AARs that copy-dependencies left in
# target/aar, puts their classes on the class path (main ones in target/classes, test-only ones in
# target/test-classes), then has Debian's aapt make R and the resource package Robolectric loads.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=""
pk=""
for jenis in main test; do
    out=$t/classes
    [ $jenis = test ] && out=$t/test-classes
    for a in $t/aar/$jenis/*.aar; do
        d=$t/aar/unpacked/$(basename "$a" .aar)
        rm -rf "$d"; mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
        done
        if [ $jenis = main ] && [ -d "$d/res" ]; then
            # aapt1 does not know <id name="x"/>
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res="$res -S $d/res"
            pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${pk#:}" -J $t/generated-sources/r -F $t/resources.ap_
