#!/usr/bin/env bash
# The whole tree, as one build: R from src/main/res, the Kotlin files (with the kotlin-android-extensions plugin),
# then every Java file with stubs/. It writes the compilers' errors and counts them by part (../shared/parts.tsv).
# Needs one `mvn generate-sources` first (the AARs unpacked, target/classpath.txt). Usage: bash build/whole.sh [out dir]
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:-target/whole}
rm -rf "$out" && mkdir -p "$out/r" "$out/kotlin" "$out/classes"
# a resource file that aapt refuses is left out (and named), so that the rest is still checked
for try in 1 2 3 4 5 6; do
    RES=${res:-src/main/res} bash build/resources.sh "$out/r" > "$out/aapt.log" 2>&1 && break
    bad=$(grep -o '^[^: ]*/res/[^:]*\.xml' "$out/aapt.log" | sort -u)
    [ -n "$bad" ] || { cat "$out/aapt.log"; exit 1; }
    [ -n "${res:-}" ] || { res=$out/res; cp -r src/main/res "$res"; }
    echo "aapt refuses, left out: $bad"
    for f in $bad; do rm -f "$res/${f#*/res/}"; done
done
cp=$(cat target/classpath.txt):target/classes
roots="$out/r"
[ -d stubs ] && roots="$roots stubs"
RES=${res:-src/main/res} bash build/kotlin.sh "$out/kotlin" $roots > "$out/kotlin.log" 2>&1
echo "kotlinc exit $?" >> "$out/kotlin.log"
find src/main/java $roots -name '*.java' > "$out/sources.txt"
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 -d "$out/classes" -cp "$cp:$out/kotlin" @"$out/sources.txt" > "$out/javac.log" 2>&1
python3 - "$out" <<'PY'
import collections, re, sys
out = sys.argv[1]
part = {}
for line in open('../shared/parts.tsv'):
    if not line.startswith('#'):
        p, _, path = line.rstrip('\n').split('\t')[:3]
        part['src/main/java/' + path] = p
files, parts = collections.Counter(), collections.Counter()
for log in ('kotlin.log', 'javac.log'):
    for line in open(f'{out}/{log}', errors='replace'):
        m = re.match(r'(?:e: (?:file://)?)?(\S+?\.(?:java|kt)):\d+(?::\d+)?:? (?:error)?', line)
        if m and ('error' in line or line.startswith('e: ')):
            f = m.group(1).replace(__import__('os').getcwd() + '/', '')
            files[f] += 1
            parts[part.get(f, 'new')] += 1
with open(f'{out}/summary.txt', 'w') as s:
    for f, n in sorted(files.items()):
        s.write(f'{part.get(f, "new")}\t{n}\t{f}\n')
print('errors by part:', ' '.join(f'{p}:{n}' for p, n in sorted(parts.items())), '| total', sum(parts.values()))
print(f'per file: {out}/summary.txt; logs: {out}/kotlin.log {out}/javac.log')
PY
