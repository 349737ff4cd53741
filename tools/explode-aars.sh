#!/usr/bin/env bash
# explode-aars.sh [--no-res] AAR_DIR OUT_DIR CLASSES_JAR
# Unzips every AAR_DIR/*.aar into OUT_DIR/<name>/, merges the classes of all of them (classes.jar and
# libs/*.jar) into CLASSES_JAR, and writes for aapt.sh:
#   OUT_DIR/res-dirs.txt  one res directory a line (the AARs that carry resources; none with --no-res)
#   OUT_DIR/packages.txt  "package R.txt" for each AAR whose code reads an R class (its R.txt lists the
#                         fields that R class needs)
#   OUT_DIR/manifests.txt the AARs' manifests, one a line, for the manifest merger (none with --no-res)
# --no-res: for AARs whose resources and manifests must not be merged (the old com.android.support ones
# clash with androidx's); their R classes are still generated, from the resources of the other AARs.
set -euo pipefail
nores=; [ "$1" = --no-res ] && { nores=1; shift; }
in=$1 out=$2 jar=$3
rm -rf "$out" "$jar"; mkdir -p "$out/.classes" "$(dirname "$jar")"
: > "$out/res-dirs.txt"; : > "$out/packages.txt"; : > "$out/manifests.txt"
shopt -s nullglob
for aar in "$in"/*.aar; do
  d="$out/$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out/.classes"; done
  hasres=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && hasres=1
  [ -n "$hasres" ] && [ -z "$nores" ] && echo "$d/res" >> "$out/res-dirs.txt"
  [ -z "$nores" ] && echo "$d/AndroidManifest.xml" >> "$out/manifests.txt"
  if [ -s "$d/R.txt" ]; then
    echo "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt" >> "$out/packages.txt"
  fi
done
rm -rf "$out/.classes/META-INF/MANIFEST.MF" "$out"/.classes/META-INF/*.{SF,RSA,DSA}
jar cf "$jar" -C "$out/.classes" . && rm -rf "$out/.classes"
