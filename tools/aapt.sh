#!/usr/bin/env bash
# aapt.sh --manifest F --res D --assets D --aars D1:D2 --gen D --out D [--extra-packages P1:P2] [--merger-classpath CP]
# 1. With --merger-classpath (the classpath of com.android.tools.build:manifest-merger), merges the
#    app's manifest with those of the exploded AARs (--aars: OUT_DIRs of explode-aars.sh) into
#    OUT/AndroidManifest.xml, as Gradle would; without it the app's manifest is used as it is.
# 2. Compiles the app's resources with those of the AARs into OUT/resources.ap_ (the resource APK
#    that Robolectric loads) and writes R.java into --gen: for the app's package and every
#    --extra-packages package (all fields), and for every AAR package (the fields its R.txt lists,
#    with the app's values, as Gradle does).
# 3. Writes OUT/robolectric/com/android/tools/test_config.properties, which tells Robolectric where
#    the APK, the manifest and the assets are (the app puts OUT/robolectric on its test class path).
# The aapt command line it ran is left in OUT/aapt.cmd.
set -euo pipefail
extra= cp=
while [ $# -gt 0 ]; do
  case $1 in
    --manifest) manifest=$2;; --res) res=$2;; --assets) assets=$2;; --aars) aars=$2;;
    --gen) gen=$2;; --out) out=$2;; --extra-packages) extra=$2;; --merger-classpath) cp=$2;;
    *) echo "aapt.sh: unknown option $1" >&2; exit 2;;
  esac; shift 2
done
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
rm -rf "$gen" "$out" && mkdir -p "$gen" "$out/robolectric/com/android/tools"
[ -d "$assets" ] || { assets=$out/assets; mkdir -p "$assets"; }

sargs=(); [ -d "$res" ] && sargs+=(-S "$res")     # the app's own first: the left-most -S wins
libmanifests=() librs=()
IFS=: read -ra dirs <<< "$aars"
for a in "${dirs[@]}"; do
  while read -r d; do sargs+=(-S "$d"); done < "$a/res-dirs.txt"
  while read -r m; do libmanifests+=("$m"); done < "$a/manifests.txt"
  while read -r l; do librs+=("$l"); done < "$a/packages.txt"
done

if [ -n "$cp" ]; then
  if ! java -cp "$cp" com.android.manifmerger.Merger --main "$manifest" \
      --libs "$(IFS=:; echo "${libmanifests[*]}")" --placeholder "applicationId=$package" \
      --remove-tools-declarations --log WARNING --out "$out/AndroidManifest.xml" > "$out/manifest-merger.log" 2>&1; then
    cat "$out/manifest-merger.log" >&2; exit 1
  fi
  manifest=$out/AndroidManifest.xml
fi

cmd=(aapt package -f -m --auto-add-overlay
  -M "$manifest" "${sargs[@]}" -A "$assets"
  -I "$framework"
  -J "$gen" ${extra:+--extra-packages "$extra"} --output-text-symbols "$out"
  -F "$out/resources.ap_")
printf '%q ' "${cmd[@]}" > "$out/aapt.cmd"     # the exact invocation, for reading
"${cmd[@]}"
# the app's sources carry their own Manifest classes (the permission names), which aapt writes too
find "$gen" -name Manifest.java -delete

# the AARs' R classes: each AAR's R.txt names its fields, the app's R.txt ($out/R.txt) gives their values
for pkg in $(printf '%s\n' "${librs[@]}" | cut -d' ' -f1 | sort -u); do
  [ "$pkg" = "$package" ] || [[ ":$extra:" == *":$pkg:"* ]] && continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3; if (!(k in val) || (k in done)) next; done[k] = 1
      if (!($2 in body)) order[n++] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 0; i < n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
          print "}" }' "$out/R.txt" $(printf '%s\n' "${librs[@]}" | awk -v p="$pkg" '$1 == p { print $2 }') \
    > "$gen/${pkg//.//}/R.java"
done
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$assets
android_custom_package=$package
PROPS
