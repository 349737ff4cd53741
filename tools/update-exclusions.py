#!/usr/bin/env python3
"""Rewrites app/excluded-sources.txt: the source files that do not compile yet.

Compiles (kotlinc, then javac) the sources less those excluded, excludes the files with errors, and repeats
until both compilers pass. Needs one build from the root first (libs exploded, stubs installed) and Debian's
aapt. Usage: python3 tools/update-exclusions.py [--work DIR]
"""
import os, re, shutil, subprocess, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
work = sys.argv[sys.argv.index("--work") + 1] if "--work" in sys.argv else "/tmp/update-exclusions"
src = os.path.join(top, "src/main/java")
listfile = os.path.join(top, "app/excluded-sources.txt")


def run(cmd, log):
    with open(log, "w") as f:
        return subprocess.run(cmd, stdout=f, stderr=subprocess.STDOUT).returncode


def error_files(log, root):
    bad = set()
    for line in open(log, errors="replace"):
        m = re.match(r"(?:e: )?(?:file://)?(\S+?\.(?:java|kt)):\d+:(?:\d+:)? ?error:", line)
        if m:
            p = os.path.abspath(m.group(1))
            if p.startswith(root + "/"):
                bad.add(os.path.relpath(p, root))
            else:
                sys.exit(f"error outside the app's sources ({p}): see {log}")
    return bad


def main():
    os.makedirs(work, exist_ok=True)
    # the class paths, the stubs' classes and R, made once
    subprocess.run(["bash", os.path.join(top, "tools/trial-compile.sh"), "--out", work, "--java-only", "--filtered"],
                   check=True, stdout=subprocess.DEVNULL)
    cp = open(os.path.join(work, "classpath.txt")).read().strip()
    kcp = open(os.path.join(work, "kotlinc-classpath.txt")).read().strip()
    stubs = os.path.join(work, "stubs-classes")
    shutil.rmtree(stubs, ignore_errors=True)
    stub_files = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(top, "stubs/src/main/java")) for f in fs if f.endswith(".java")]
    if stub_files and run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "--release", "17", "-cp", cp, "-d", stubs] + stub_files,
                          os.path.join(work, "stubs.log")):
        sys.exit(f"the stubs do not compile: {work}/stubs.log")
    cp = cp + ":" + stubs
    rdir = os.path.join(work, "r")
    # lines with a reason ("path  # reason") are files left out for good (the README names them): kept as they are
    kept = [l.rstrip("\n") for l in open(listfile) if not l.startswith("#") and "#" in l] if os.path.exists(listfile) else []
    excluded = {l.split("#")[0].strip() for l in kept}
    root = os.path.join(work, "java-src")
    for rnd in range(1, 60):
        shutil.rmtree(root, ignore_errors=True)
        shutil.copytree(src, root)
        for f in excluded:
            if os.path.exists(os.path.join(root, f)):
                os.remove(os.path.join(root, f))
        kt = os.path.join(work, "kt")
        shutil.rmtree(kt, ignore_errors=True)
        if run(["java", "-Xmx4g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect",
                "-jvm-target", "17", "-Xnullability-annotations=@android.annotation:warn", "-nowarn",
                "-cp", cp, "-d", kt, root, rdir], os.path.join(work, "kotlin.log")):
            bad = error_files(os.path.join(work, "kotlin.log"), root)
            if not bad:
                sys.exit(f"kotlinc failed without a file error: {work}/kotlin.log")
            print(f"round {rnd}: kotlinc, {len(bad)} files out", flush=True)
            excluded |= bad
            continue
        java_files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".java")]
        java_files += [os.path.join(d, f) for d, _, fs in os.walk(rdir) for f in fs if f.endswith(".java")]
        with open(os.path.join(work, "java-files.txt"), "w") as f:
            f.write("\n".join(java_files))
        classes = os.path.join(work, "classes")
        shutil.rmtree(classes, ignore_errors=True)
        if run(["javac", "-J-Xmx4g", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "--release", "17",
                "-cp", cp + ":" + kt, "-d", classes, "@" + os.path.join(work, "java-files.txt")], os.path.join(work, "javac.log")):
            bad = error_files(os.path.join(work, "javac.log"), root)
            if not bad:
                sys.exit(f"javac failed without a file error: {work}/javac.log")
            print(f"round {rnd}: javac, {len(bad)} files out", flush=True)
            excluded |= bad
            continue
        break
    with open(listfile, "w") as f:
        f.write("# Source files that do not compile yet (paths under src/main/java), left out of the build;\n"
                "# written by tools/update-exclusions.py. The list only shrinks. A line with a reason is a file\n"
                "# left out for good (the README names it).\n")
        for l in kept:
            f.write(l + "\n")
        keep = {l.split("#")[0].strip() for l in kept}
        for p in sorted(excluded - keep):
            if os.path.exists(os.path.join(src, p)):
                f.write(p + "\n")
    total = sum(1 for d, _, fs in os.walk(src) for f in fs if f.endswith((".java", ".kt")))
    print(f"{len(excluded)} of {total} source files left out")


if __name__ == "__main__":
    main()
