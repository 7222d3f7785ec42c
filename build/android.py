#!/usr/bin/env python3
"""Does what the Android Gradle plugin would do before javac, for the Maven build.

1. fetch: resolves the dependencies as AARs (a plain Maven run, without the aar extension) and writes
   each AAR's classes.jar, with its libs/*.jar merged in, next to it as A-V.jar, which build/aar-ext
   puts on the class path; its res/ and manifest go to target/aars/.
2. res: aapt packages src/main/res with every AAR's res as overlays against the platform's
   framework-res.apk into target/resources.ap_, writes R for every library package into
   target/generated-sources/r, and fails when an id of the committed R.java differs from aapt's.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aars")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
EXT = os.path.join(ROOT, "build/aar-ext")
REPO = os.path.expanduser("~/.m2/repository")


def fetch():
    """Resolves with the aar extension; each A-V.jar it misses is fetched as A-V.aar and unpacked."""
    listing = os.path.join(TARGET, "deps.txt")
    for _ in range(5):
        run = subprocess.run(["mvn", "-B", "-Dmaven.ext.class.path=" + EXT, "dependency:list",
                              "-DincludeScope=test", "-DoutputAbsoluteArtifactFilename=true",
                              "-DoutputFile=" + listing], cwd=ROOT, capture_output=True, text=True)
        if run.returncode == 0:
            break
        m = re.search(r"could not be resolved: (.*?): (Could not find|Failure)", run.stdout)
        if not m:
            sys.exit(run.stdout[-3000:])
        missing = [a.split(":") for a in m.group(1).split(", ")]
        deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                       "<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                       "</exclusion></exclusions></dependency>" for g, a, _, v in missing)
        folder = os.path.join(TARGET, "fetch")
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "pom.xml"), "w") as f:
            f.write('<project><modelVersion>4.0.0</modelVersion><groupId>fetch</groupId><artifactId>fetch</artifactId>'
                    f'<version>1</version><dependencies>{deps}</dependencies></project>')
        subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=folder, check=True)
        for g, a, _, v in missing:
            unpack(os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.aar"))
    else:
        sys.exit("dependencies still unresolved")
    shutil.rmtree(AARS, ignore_errors=True)
    for line in open(listing):
        m = re.search(r"(/\S+\.jar)", line)
        if m and os.path.exists(m.group(1)[:-4] + ".aar"):
            unpack(m.group(1)[:-4] + ".aar")


def unpack(aar):
    jar = aar[:-4] + ".jar"
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AARS, name)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for n in names:
            if n.startswith("res/") or n == "AndroidManifest.xml":
                z.extract(n, out)
        if os.path.exists(jar):
            return
        seen = set()
        with zipfile.ZipFile(jar + ".tmp", "w", zipfile.ZIP_DEFLATED) as dst:
            inner = ["classes.jar"] + [n for n in names if n.startswith("libs/") and n.endswith(".jar")]
            for part in inner:
                if part not in names:
                    continue
                with zipfile.ZipFile(z.open(part)) as src:
                    for entry in src.infolist():
                        if entry.filename not in seen and not entry.is_dir():
                            seen.add(entry.filename)
                            dst.writestr(entry, src.read(entry))
        os.replace(jar + ".tmp", jar)


def fix_aar_res(res):
    """aapt v1 reads neither <id name=".."/> tags nor android attrs newer than API 29 (-v30 and up)."""
    for name in os.listdir(res):
        if re.search(r"-v(3\d|[4-9]\d)$", name):
            shutil.rmtree(os.path.join(res, name))
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml") or "values" not in os.path.basename(folder):
                continue
            p = os.path.join(folder, f)
            s = open(p, encoding="utf-8").read()
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = t.replace('<attr name="android:lStar"/>', "")
            if t != s:
                open(p, "w", encoding="utf-8").write(t)


def res():
    libs = []
    for name in sorted(os.listdir(AARS)):
        folder = os.path.join(AARS, name)
        manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res_dir = os.path.join(folder, "res")
        if os.path.isdir(res_dir):
            fix_aar_res(res_dir)
        libs.append((package, res_dir))
    out = os.path.join(TARGET, "aapt")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", out, "-F", os.path.join(TARGET, "resources.ap_"),
           "-S", os.path.join(ROOT, "src/main/res")]
    for _, res_dir in libs:
        if os.path.isdir(res_dir):
            cmd += ["-S", res_dir]
    packages = sorted({p for p, _ in libs})
    cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    check_ids(os.path.join(out, "com/lanvovel/app/R.java"))
    gen = os.path.join(TARGET, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    shutil.copytree(out, gen)
    os.remove(os.path.join(gen, "com/lanvovel/app/R.java"))


def check_ids(generated):
    committed = os.path.join(ROOT, "src/main/java/com/lanvovel/app/R.java")
    ids = {}
    kind = None
    for line in open(generated):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2), 16)
    wrong = []
    for line in open(committed):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (\d+);", line)
        if m and ids.get((kind, m.group(1))) != int(m.group(2)):
            wrong.append(f"R.{kind}.{m.group(1)}: committed {m.group(2)}, aapt {ids.get((kind, m.group(1)))}")
    if wrong:
        sys.exit("resource ids differ from the committed R.java:\n" + "\n".join(wrong))


if __name__ == "__main__":
    os.makedirs(os.path.join(TARGET, "tmp"), exist_ok=True)  # the tests' java.io.tmpdir
    if "fetch" in sys.argv[1:] or not os.path.isdir(AARS):
        fetch()
    res()
