#!/bin/bash
# aapt.sh BASEDIR TARGET -- run by exec-maven-plugin at generate-sources, after dependency:build-classpath
# wrote TARGET/aar/compile.path and TARGET/aar/test.path (':'-separated AAR files, in dependency order).
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
aar=$target/aar
read_path() { [ -s "$1" ] && tr ':' '\n' < "$1" || true; }
mapfile -t compile_aars < <(read_path "$aar/compile.path")
mapfile -t test_aars < <(read_path "$aar/test.path" | grep -vxF -f <(read_path "$aar/compile.path") || true)

# 1. unpack each AAR to TARGET/aar/<scope>/<n>-<name>/ and put its classes (classes.jar, libs/*.jar) on the
#    class path: compile-scope ones into target/classes (javac and surefire see it), test-only ones into target/test-classes
unpack() { # scope dest aar...
  local scope=$1 dest=$2 n=0 f d j; shift 2
  mkdir -p "$dest"; rm -rf "${aar:?}/$scope"
  for f in "$@"; do
    n=$((n+1)); d=$aar/$scope/$(printf %03d $n)-$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d"; echo "$f" > "$d/.aar"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
}
unpack compile "$target/classes" ${compile_aars[@]+"${compile_aars[@]}"}
unpack test "$target/test-classes" ${test_aars[@]+"${test_aars[@]}"}

# 2. aapt: the app's res first (the leftmost -S wins), then each AAR's res in dependency order as overlays
#    (--auto-add-overlay); an R.java for the app package and one for each AAR's manifest package
#    AAPT_SKIP_RES: optional regex on the AAR's path whose res/ is left out (its R class is still generated), e.g.
#    '/androidx/core/core/' when AndroidX core comes in beside support-compat: both define the same enum attrs
#    and aapt stops with 'Attribute "fontProviderFetchStrategy" already defined with incompatible format'
res=(-S "$base/src/main/res")
assets=(-A "$base/src/main/assets")
pkgs=()
for d in "$aar"/compile/*/; do
  skip=${AAPT_SKIP_RES:-}
  if [ -d "$d/res" ] && ! { [ -n "$skip" ] && grep -Eq "$skip" "$d/.aar"; }; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# 3. tell Robolectric (binary resources mode) where the manifest and the resource apk are
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.samehmall.androidapp
PROPS
