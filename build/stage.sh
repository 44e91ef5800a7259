#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  stage.sh <project basedir> <build dir (target)>
# Copies the sources that are in the build (src/main/java and stubs/) into <target>/staged-src,
# leaving out each path that build/not-yet-built.txt lists (one path a line, relative to
# src/main/java, a file or a folder; '#' starts a comment). That list is the one place that says
# what is still out of the build, and it only shrinks.
set -euo pipefail
BASE=$1; OUT=$2
STAGE="$OUT/staged-src"
rm -rf "$STAGE"
mkdir -p "$STAGE"
cp -r "$BASE/src/main/java/." "$STAGE/"
if [ -d "$BASE/stubs" ]; then
  # stubs/<library>/<package path>/...: one subfolder per library
  for lib in "$BASE"/stubs/*/; do cp -r "$lib." "$STAGE/"; done
fi
{ grep -v '^\s*\(#\|$\)' "$BASE/build/not-yet-built.txt" || true; } | while read -r path; do
  rm -rf "${STAGE:?}/$path"
done
