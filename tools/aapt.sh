#!/usr/bin/env bash
# Build step run by Maven (exec, generate-sources): unpacks the AARs that the dependency plugin
# copied to target/aar, puts their classes into target/classes, and has aapt compile the app's and
# their resources with the assets into target/resources.ap_, writing the libraries' R classes.
# The app's own R.java and Manifest.java are committed, so the generated ones are deleted.
set -euo pipefail
target=$1
gen=$2
rm -rf "$target/aar-x" "$gen"
mkdir -p "$target/classes" "$target/aar-x" "$gen"
res=()
packages=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt1 wants <item type="id"> where some AARs write <id>.
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
rm -rf "$gen/uk/co/norsanor/aberdeenmosque"
