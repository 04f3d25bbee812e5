#!/usr/bin/env bash
# Compiles the app's resources with the AARs' resources (Debian aapt v1 against the API-29 framework),
# writes R.java for the main package and every other package (tools/RGen.java), compiles them into
# CLASSES, and packs the resources (with the assets folder beside RES_DIR, if any, and the AARs' assets) into APP_AP for Robolectric.
# Usage: aapt.sh MANIFEST RES_DIR AAR_DIR GEN_DIR APP_AP CLASSES PACKAGES_FILE
set -euo pipefail
manifest=$1 res=$2 aars=$3 gen=$4 ap=$5 classes=$6 packages=$7
here=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
main=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
args=()
while read -r d; do [ -n "$d" ] && args+=(-S "$d"); done < "$aars/aar-res-dirs.txt"
[ -d "$(dirname "$res")/assets" ] && args+=(-A "$(dirname "$res")/assets")
# The AARs' assets too (threetenabp's time-zone rules, say).
while read -r d; do [ -n "$(ls -A "$d")" ] && args+=(-A "$d"); done < <(find "$aars/aars" -type d -name assets -prune | sort)
rm -rf "$gen"; mkdir -p "$gen" "$classes"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
  -S "$res" "${args[@]}" -J "$gen" -F "$ap"
java "$here/RGen.java" "$gen" "$main" "$packages" "$aars/aar-packages.txt" -- ColorStateListItem:lStar:0x01010647
find "$gen" -name '*.java' > "$gen.list"
javac -nowarn -encoding UTF-8 -d "$classes" @"$gen.list"
