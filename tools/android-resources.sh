#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs that Maven copied to
# target/aars, puts their classes into target/classes, and has Debian's aapt make R for the app
# and every AAR package, and target/resources.ap_, the resource file Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
unpacked=target/aar
generated=target/generated-sources/r
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" target/classes
resources=()
packages=()
for aar in target/aars/*.aar; do
  dir="$unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ]; then
    resources+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$generated" -F target/resources.ap_ \
  --extra-packages "$extra"
