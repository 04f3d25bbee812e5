#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied to TARGET/aar-files (repository layout):
#   TARGET/aars/<g>/<a>/<v>/{res,assets,AndroidManifest.xml,R.txt}, and their classes into TARGET/classes.
# Writes TARGET/aar-res-dirs.txt (one res dir a line) and TARGET/aar-packages.txt, then fixes the
# resources for Debian's aapt (tools/ResFix.java).
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
: > "$target/aar-res-dirs.txt"
: > "$target/aar-packages.txt"
[ -d "$target/aar-files" ] || exit 0
find "$target/aar-files" -name '*.aar' | sort | while read -r aar; do
  rel=${aar#"$target/aar-files/"}
  dir="$target/aars/$(dirname "$rel")"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || true
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' -d "$target/classes" 2>/dev/null || true
  fi
  for j in "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' -d "$target/classes" 2>/dev/null || true
  done
  # The old support library's resources clash with AndroidX and Material (same attrs, other formats):
  # its code compiles, but its resources stay out; its packages still get an R.
  case "$rel" in com/android/support/*) ;; *)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then echo "$dir/res" >> "$target/aar-res-dirs.txt"; fi ;;
  esac
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 >> "$target/aar-packages.txt"
  fi
done
sort -u -o "$target/aar-packages.txt" "$target/aar-packages.txt"
java "$here/ResFix.java" "$target/aar-res-dirs.txt"
