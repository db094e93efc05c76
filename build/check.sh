#!/usr/bin/env bash
# Developer check (not used by the build): aapt over src/main/res, then javac over all sources into a temp dir.
# Usage: bash build/check.sh [res]    Needs one full `mvn` build first (target/aar-x, target/cp.txt).
cd "$(dirname "$0")/.."
tmp=$(mktemp -d); mkdir -p "$tmp/r"; trap 'rm -rf "$tmp"' EXIT
res_args=(); for d in target/aar-x/*/res; do [ -n "$(ls -A "$d")" ] && res_args+=(-S "$d"); done
pkgs=$(for m in target/aar-x/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$tmp/r" --extra-packages "$pkgs:com.elmelio.library.ads.admob" || echo "AAPT FAILED"
[ "$1" = res ] && exit 0
mkdir -p "$tmp/out"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$tmp/out" -cp "target/classes:$(cat target/cp.txt)" \
  $(find src/main/java stubs/src "$tmp/r" -name '*.java' 2>/dev/null) 2>&1 | grep -v '^Note:'
