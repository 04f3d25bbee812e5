#!/usr/bin/env bash
# A developer's quick compile (CI does not use it): compiles the given sources with kotlinc and javac,
# as the Maven build does, against the app's classpath and the classes of the last Maven build
# (app/target/classes: R and the sources already in the build). Run `mvn -B test` once first.
# Usage: tools/devc.sh OUT_DIR FILE_OR_DIR...     (directories are searched for .kt and .java)
# DEVC_KOTLINC_ARGS: extra kotlinc arguments, e.g. -Xfriend-paths=<base> to see the base's internal declarations.
# DEVC_BASE: classes to compile against instead of app/target/classes; DEVC_R: R classes made by
# tools/aapt.sh from changed resources, put first.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1; shift
cache=$root/app/target/devc
mkdir -p "$cache" "$out"
kv=$(sed -n 's:.*<kotlin.version>\(.*\)</kotlin.version>.*:\1:p' "$root/pom.xml")
if [ ! -s "$cache/compiler.cp" ]; then
  mkdir -p "$cache/kc"
  cat > "$cache/kc/pom.xml" <<POM
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>
<artifactId>kc</artifactId><version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>
<artifactId>kotlin-compiler</artifactId><version>$kv</version></dependency></dependencies></project>
POM
  mvn -B -q -f "$cache/kc/pom.xml" dependency:build-classpath -Dmdep.outputFile="$cache/compiler.cp" >/dev/null
fi
if [ ! -s "$cache/app.cp" ]; then
  mvn -B -q -o -f "$root/app/pom.xml" dependency:build-classpath -Dmdep.outputFile="$cache/app.cp" -Dmdep.includeScope=test >/dev/null
fi
cp="${DEVC_R:+$DEVC_R:}${DEVC_BASE:-$root/app/target/classes}:$(cat "$cache/app.cp")"
list=$out/sources.txt
: > "$list"
for a in "$@"; do
  if [ -d "$a" ]; then find "$a" -name '*.kt' -o -name '*.java' >> "$list"; else echo "$a" >> "$list"; fi
done
plugins=$root/app/target/kotlin-plugins
rm -rf "$out/classes"; mkdir -p "$out/classes"
status=0
set +e +o pipefail
if grep -q '\.kt$' "$list"; then
  java -Xmx${DEVC_HEAP:-4g} -Xss16m -cp "$(cat "$cache/compiler.cp")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -d "$out/classes" -cp "$cp" -jvm-target 17 -no-stdlib -no-reflect -nowarn \
    -Xplugin="$plugins/kotlin-compose-compiler-plugin.jar" -Xplugin="$plugins/kotlin-parcelize-compiler-unshaded.jar" \
    -Xplugin="$plugins/kotlin-lombok-compiler-plugin.jar" \
    -Xnullability-annotations=@android.annotation:warn -Xjvm-default=all-compatibility -opt-in=androidx.compose.material3.ExperimentalMaterial3Api \
    ${DEVC_KOTLINC_ARGS:-} $(cat "$list") 2>&1 | grep -v '^warning:'
  [ "${PIPESTATUS[0]}" = 0 ] || status=1
fi
if [ $status = 0 ] && grep -q '\.java$' "$list"; then
  grep '\.java$' "$list" > "$out/java.txt"
  javac -J-Xmx${DEVC_HEAP:-4g} -nowarn -processorpath "$(tr ':' '\n' < "$cache/app.cp" | grep '/lombok-' | head -1)" -Xmaxerrs 10000 -encoding UTF-8 -d "$out/classes" \
    -cp "$out/classes:$cp" @"$out/java.txt" 2>&1 | grep -v '^Note:'
  [ "${PIPESTATUS[0]}" = 0 ] || status=1
fi
exit $status
