#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied, puts their classes on the class paths and
# runs Debian's aapt once over the app's and the AARs' resources to make R and resources.ap_.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/assets" && mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
packages=() resdirs=()
for scope in main test; do
  for aar in "$t/aars-$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aar/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    dest=$t/classes; [ "$scope" = test ] && dest=$t/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    [ "$scope" = main ] || continue
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -F "$t/classes/resources.ap_" \
  -A "$t/assets" -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  --extra-packages "$extra" -I "$fw"
