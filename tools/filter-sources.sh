#!/usr/bin/env bash
# filter-sources.sh SRC_DIR LIST OUT_DIR
# Copies SRC_DIR to OUT_DIR without the files LIST names (one path a line, relative to SRC_DIR; # starts a comment):
# the sources that are compiled.
set -euo pipefail
src=$1 list=$2 out=$3
rm -rf "$out" && mkdir -p "$(dirname "$out")" && cp -r "$src" "$out"
[ -f "$list" ] || exit 0
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | while read -r f; do [ -n "$f" ] && rm -f "$out/$f"; done
exit 0
