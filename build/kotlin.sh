#!/usr/bin/env bash
# Compiles the Kotlin files into $1, reading the Java sources of the other roots given ($2...), and copies the
# classes on into $KOTLIN_COPY_TO if set (the compiler leaves its own output folder off the class path).
# kotlin-android-extensions after 1.7 refuses to run (Kotlin dropped its synthetic views), so its 1.7.22 compiler,
# which maven-dependency-plugin copies to target/kotlinc, builds the Kotlin files against the 1.9.25 runtime.
set -uo pipefail
cd "$(dirname "$0")/.."
out=$1 && shift
k=target/kotlinc
java -cp "$(ls $k/*.jar | grep -v android-extensions | paste -sd:)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -nowarn -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check \
    -Xnullability-annotations=@android.annotation:warn \
    -Xplugin=$k/kotlin-android-extensions-1.7.22.jar \
    -P plugin:org.jetbrains.kotlin.android:package=com.obvomex.ObvoMex \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$(realpath "${RES:-src/main/res}")" \
    -cp "$(cat target/classpath.txt):target/classes" -d "$out" $(find src/main/java -name '*.kt') src/main/java "$@" || exit $?
[ -z "${KOTLIN_COPY_TO:-}" ] || cp -r "$out"/. "$KOTLIN_COPY_TO"/
