#!/bin/bash
# Unpacks the AARs listed in target/aars.txt (written by dependency:build-classpath): their classes
# go into target/aar-classes and target/classes, their res/ folders and package names to aapt, which makes R.java for the
# app, its shared package and each AAR, and the resources file Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=com.velnenor.androidapp.audiorecorder.shared
for aar in $(tr ':' '\n' < $T/aars.txt); do
    d=$T/aar/$(echo "$aar" | md5sum | cut -c1-12)
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d $T/aar-classes -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
cp -r $T/aar-classes/. $T/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ --extra-packages "$PKGS"
