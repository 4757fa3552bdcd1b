#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR copied to target/aar (target/aar-test
# for the tests), puts its classes on the class path and links its resources with the app's own
# through aapt, which writes the R classes and the resource apk that Robolectric loads.
set -euo pipefail
out=${1:-target}
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes" "$gen"
res=()
pkgs=()
for aar in "$out"/aar/*.aar "$out"/aar-test/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  case $aar in */aar-test/*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'; fi
  done
  case $aar in */aar-test/*) continue ;; esac
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
