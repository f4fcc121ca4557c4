#!/usr/bin/env bash
# Run by pom.xml at generate-sources: unpacks the AARs that Maven copied to target/aars, puts their
# classes beside the app's own, and has Debian's aapt make R (the app's and each AAR's) and the
# resource package that Robolectric loads (named in test_config.properties).
set -e
T=$1; AAPT=${2:-aapt}; FW=$3
res=''; pk=''
mkdir -p "$T/aar"
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] || continue
  res="$res -S $d/res"
  pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
"$AAPT" package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res $res ${pk:+--extra-packages ${pk#:}} -I "$FW" -F "$T/ep_next.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ep_next.com\n' \
  "$T/ep_next.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
