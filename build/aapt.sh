#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to AAR_DIR/main and AAR_DIR/test, puts their classes on the
# class path (target/classes and target/test-classes) and, with Debian's aapt, makes R for the app
# and for each main AAR with resources, and the resource table that Robolectric reads.
# Usage: aapt.sh AAR_DIR TARGET_DIR
set -euo pipefail
aars=$1 target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=() packages=()
unpack() { # AAR CLASSES_DIR
  local dir=${1%.aar}
  rm -rf "$dir" && unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$aars"/test/*.aar; do unpack "$aar" "$target/test-classes"; done
for aar in "$aars"/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=${aar%.aar}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
