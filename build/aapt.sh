#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   aapt.sh <project basedir> <build dir (target)> <app package> <extra app R packages, a:b>
#           <packages whose R the project holds itself, a:b>
# 1. reads <target>/aar-list.txt (dependency:build-classpath, includeTypes=aar, Maven's order),
# 2. unpacks each AAR into <target>/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#    <target>/classes (so they are on the compile and test class path; kotlinc therefore writes to
#    <target>/kotlin-classes, see the pom),
# 3. patches the few aapt2-only constructs in copies of the app's and the AARs' res dirs,
# 4. runs Debian's aapt (v1) over app res + every AAR's res: R.java for the app package, the extra
#    app packages and every AAR package whose R the library code uses (except the packages whose
#    R.java is the project's own: res/values/public.xml pins their ids), into
#    <target>/generated-sources/r, and the binary resource table <target>/resources.ap_.
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXTRA=${4:-}; OWN=${5:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# Make a res dir acceptable to aapt v1 (the AARs' res was compiled for aapt2).
patch_res() {
  local res=$1
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  # a forward reference @id/x to an id that a later @+id/x makes fails in aapt1
  find "$res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

rm -rf "$OUT/aars" "$OUT/app-res" "$OUT/generated-sources/r"
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/generated-sources/r"

cp -r "$BASE/src/main/res" "$OUT/app-res"
patch_res "$OUT/app-res"

res_args=()
aar_pkgs=()
pkgs=()
aars=()
if [ -s "$OUT/aar-list.txt" ]; then
  IFS=: read -r -a aars < "$OUT/aar-list.txt" || true   # no trailing newline: read returns 1
fi
for aar in "${aars[@]}"; do
  name=$(basename "$aar" .aar)
  dir="$OUT/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # keep META-INF: Kotlin libraries need their *.kotlin_module files
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$OUT/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    patch_res "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then aar_pkgs+=("$pkg"); fi
done

# An R class (same ids as the app's) for every AAR package whose R some library class uses.
blob="$OUT/aars/all-classes.bin"
for d in "$OUT"/aars/*/; do
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -p "$jar" '*.class' >> "$blob" || true; fi
  done
done
for pkg in "${aar_pkgs[@]}"; do
  case ":$OWN:" in *":$pkg:"*) continue ;; esac
  if [ -f "$blob" ] && grep -a -q -F "${pkg//.//}/R\$" "$blob"; then pkgs+=("$pkg"); fi
done
rm -f "$blob"
if [ -n "$EXTRA" ]; then pkgs+=("$EXTRA"); fi
extra=$(IFS=:; echo "${pkgs[*]}")

cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  -S "$OUT/app-res" "${res_args[@]}"
  -I "$FRAMEWORK"
  -J "$OUT/generated-sources/r"
  ${extra:+--extra-packages "$extra"}
  -F "$OUT/resources.ap_")
if ! "${cmd[@]}" > "$OUT/aapt.log" 2>&1; then
  cat "$OUT/aapt.log" >&2
  echo "aapt failed: ${cmd[*]}" >&2
  exit 1
fi
# The project's own androidx.cardview R holds its attrs under type 0x04 (an aapt2 table), which
# aapt v1 can't give (attr must be its first type): move the attr type there.
python3 "$BASE/build/move_attr_type.py" "$OUT/resources.ap_" "$OUT/generated-sources/r" 0x04
