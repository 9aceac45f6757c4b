#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes beside the app's (the test AARs' in target/aar-test-classes,
# which surefire adds to the class path), and has Debian's aapt make R and the resource package
# (target/resources.ap_) from the app's resources and theirs.
set -euo pipefail
framework=$1
out=target
res=(-S src/main/res)
packages=()
mkdir -p "$out/classes" "$out/aar-test-classes" "$out/generated-sources/r"
for kind in main test; do
  classes=$out/classes
  [ "$kind" = test ] && classes=$out/aar-test-classes
  for aar in "$out/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ "$kind" = main ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
