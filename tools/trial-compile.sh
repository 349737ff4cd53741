#!/usr/bin/env bash
# trial-compile.sh [--out DIR] [--java-only|--kotlin-only] [--all|--filtered]
# A compile that does not stop at errors, for working on the gaps: makes R from src/main/res with aapt,
# runs kotlinc over the Kotlin sources (Java sources read for their symbols), then javac over the Java
# sources with the stubs and R, and writes into DIR (default /tmp/trial):
#   kotlin.log, javac.log       the compilers' messages
#   errors-by-file.txt          "count path" for every file with errors
#   missing-symbols.txt         "count symbol" for the names neither compiler found
# --all (default) compiles every source file but those left out for good; --filtered leaves out all that
# app/excluded-sources.txt names.
# Needs one build from the root first (mvn -q install -DskipTests): the exploded AARs in libs/target and
# the app's class path (written to DIR/classpath.txt by Maven once).
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=/tmp/trial java=1 kotlin=1 filtered=
while [ $# -gt 0 ]; do
  case $1 in
    --out) out=$2; shift;; --java-only) kotlin=;; --kotlin-only) java=;;
    --all) filtered=;; --filtered) filtered=1;;
    *) echo "trial-compile.sh: unknown option $1" >&2; exit 2;;
  esac; shift
done
mkdir -p "$out"
if [ ! -s "$out/classpath.txt" ]; then
  (cd "$top" && mvn -q -B -o -pl app dependency:build-classpath -Dmdep.includeScope=compile \
     -Dmdep.outputFile="$out/classpath.txt") >/dev/null || { echo "no class path: build from the root first" >&2; exit 1; }
fi
if [ ! -s "$out/kotlinc-classpath.txt" ]; then
  mkdir -p "$out/kc" && cat > "$out/kc/pom.xml" <<'POM'
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId><version>1</version>
<dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>2.2.10</version></dependency></dependencies></project>
POM
  (cd "$out/kc" && mvn -q -B -o dependency:build-classpath -Dmdep.outputFile="$out/kotlinc-classpath.txt") >/dev/null
fi
cp=$(cat "$out/classpath.txt")
src=$top/src/main/java
# --all still leaves out the files left out for good (the list's lines with a reason)
list=$top/app/excluded-sources.txt
[ -n "$filtered" ] || { grep -v '^#' "$list" | grep '#' > "$out/left-out.txt"; list=$out/left-out.txt; }
bash "$top/tools/filter-sources.sh" "$src" "$list" "$out/java-src"; src=$out/java-src
# R
rm -rf "$out/r" "$out/android"
bash "$top/tools/aapt.sh" --manifest "$top/src/main/AndroidManifest.xml" --res "$top/src/main/res" \
  --assets "$top/src/main/assets" --aars "$top/libs/target/aar:$top/libs/target/aar-support" \
  --gen "$out/r" --out "$out/android" \
  --extra-packages net.sytador.common:net.sytador.shopping.common:net.sytador.qlibrary:gmkt.inc.common \
  > "$out/aapt.log" 2>&1 || { echo "aapt failed: $out/aapt.log"; tail -20 "$out/aapt.log"; }
roots=("$src" "$top/stubs/src/main/java" "$out/r")
: > "$out/kotlin.log"; : > "$out/javac.log"
ktcp=
if [ -n "$kotlin" ]; then
  rm -rf "$out/kt"; mkdir -p "$out/kt"
  java -Xmx3g -cp "$(cat "$out/kotlinc-classpath.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:warn -nowarn \
    -cp "$cp" -d "$out/kt" "${roots[@]}" > "$out/kotlin.log" 2>&1 && ktcp=$out/kt
fi
if [ -n "$java" ]; then
  [ -z "$ktcp" ] && [ -d "$top/app/target/classes" ] && ktcp=$top/app/target/classes
  find "${roots[@]}" -name '*.java' > "$out/java-files.txt"
  rm -rf "$out/classes"; mkdir -p "$out/classes"
  javac -J-Xmx3g -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -Xmaxwarns 0 -XDshould-stop.ifError=FLOW --release 17 \
    -cp "$cp${ktcp:+:$ktcp}" -d "$out/classes" @"$out/java-files.txt" > "$out/javac.log" 2>&1
fi
# the messages name the copy: point them at the sources
sed -i "s#$out/java-src/#$top/src/main/java/#g" "$out/kotlin.log" "$out/javac.log"
python3 - "$out" "$top" <<'PY'
import re, sys, collections
out, top = sys.argv[1], sys.argv[2]
files = collections.Counter(); syms = collections.Counter()
for name in ("kotlin.log", "javac.log"):
    lines = open(f"{out}/{name}", errors="replace").read().splitlines()
    for i, l in enumerate(lines):
        m = re.match(r"(?:e: )?(?:file://)?(\S+?\.(?:java|kt)):(\d+):(?:\d+:)? ?error: ?(.*)", l)
        if not m:
            continue
        files[m.group(1).replace(top + "/", "")] += 1
        msg = m.group(3)
        k = re.search(r"(?i)unresolved reference '?([\w.]+)'?", msg)
        if k: syms[k.group(1)] += 1
        if "cannot find symbol" in msg or "does not exist" in msg:
            p = re.search(r"package ([\w.]+) does not exist", msg)
            if p: syms[p.group(1) + ".*"] += 1
            for j in range(i + 1, min(i + 4, len(lines))):
                s = re.search(r"symbol:\s+(?:class|variable|method|interface)\s+(\S+)", lines[j])
                if s: syms[s.group(1)] += 1; break
with open(f"{out}/errors-by-file.txt", "w") as f:
    for p, n in files.most_common(): f.write(f"{n} {p}\n")
with open(f"{out}/missing-symbols.txt", "w") as f:
    for p, n in syms.most_common(): f.write(f"{n} {p}\n")
print(f"{len(files)} files with errors, {sum(files.values())} errors; see {out}/errors-by-file.txt, missing-symbols.txt")
PY
