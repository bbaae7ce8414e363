#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars and target/test-aars, merges their classes into
# target/aar-classes.jar and target/aar-test-classes.jar, then lets Debian's aapt make R.java (for the
# app's package and every AAR's) and target/app-resources.apk from src/main/res and the AARs' res.
# Arguments: build folder, app package, extra R packages (':'-separated), framework-res.apk.
set -euo pipefail
target=$1; app_package=$2; extra_packages=$3; framework=$4
merge() { # $1 folder of AAR folders, $2 output jar
  local unpacked=$target/unpacked-$(basename "$1") classes=$target/merged-$(basename "$1")
  rm -rf "$unpacked" "$classes"; mkdir -p "$unpacked" "$classes"
  for aar in "$1"/*/*.aar; do
    [ -e "$aar" ] || continue
    local dir=$unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF'
    done
  done
  rm -f "$2"; (cd "$classes" && jar cf "../$(basename "$2")" .)
}
merge $target/aars $target/aar-classes.jar
merge $target/test-aars $target/aar-test-classes.jar

res_args=(-S src/main/res)
packages=$extra_packages
for dir in $target/unpacked-aars/*; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages=$packages:$package
done
mkdir -p $target/generated-sources/aapt
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${assets[@]}" \
  -J $target/generated-sources/aapt -F $target/app-resources.apk --extra-packages "$packages" \
  --custom-package "$app_package" "${res_args[@]}"
