#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# wrote the AAR lists. Does what the Android Gradle plugin would do for a unit-test build:
#   1. unzips every AAR; classes.jar (+ libs/*.jar) of runtime AARs -> target/classes,
#      of test-only AARs (androidx.test:monitor, ...) -> target/test-classes
#   2. aapt (v1, Debian) compiles src/main/res + all AAR res/ folders into one binary
#      resources APK, and writes R.java for the app package and for every AAR package
#      (--extra-packages), except packages whose R.java the project ships itself
#   3. writes com/android/tools/test_config.properties so Robolectric (binary resources
#      mode) loads that APK.
# Usage: android-resources.sh <project.basedir> <project.build.directory>
set -euo pipefail

BASE=$1
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
SRC=$BASE/src/main/java
OUT=$TARGET/android
GEN=$TARGET/generated-sources/aapt

command -v "$AAPT" >/dev/null || { echo "android-resources.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-resources.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$OUT/aar" "$GEN"
mkdir -p "$OUT/aar" "$OUT/manifest" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t RUNTIME_AARS < <(read_list "$OUT/aar-runtime.txt")
mapfile -t ALL_AARS < <(read_list "$OUT/aar-test.txt")

# -- 1. unzip AARs, put their classes on the classpath -------------------------------
unzip_classes() { # aar-dir dest
  [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
}
is_runtime() { local a; for a in "${RUNTIME_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

RES_ARGS=()    # -S dirs of the AARs, in Maven's classpath order (dependents first)
ASSET_ARGS=()
PACKAGES=()
i=0
for aar in "${RUNTIME_AARS[@]}"; do
  i=$((i + 1))
  d=$OUT/aar/$(printf '%03d' $i)-$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  unzip_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only shorthand <id name="x"/> -> aapt1 form <item type="id" name="x"/>
    { grep -rlE '<id[[:space:]]' "$d/res" --include='*.xml' || true; } \
      | xargs -r sed -i -E 's#<id[[:space:]]+name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    RES_ARGS+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -z "$pkg" ]; then
    :
  elif [ -f "$SRC/${pkg//.//}/R.java" ]; then
    echo "android-resources.sh: not generating $pkg.R: the project ships $SRC/${pkg//.//}/R.java"
  else
    PACKAGES+=("$pkg")
  fi
done
for aar in "${ALL_AARS[@]}"; do
  is_runtime "$aar" && continue
  i=$((i + 1))
  d=$OUT/aar/$(printf '%03d' $i)-$(basename "$aar" .aar)-test
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  unzip_classes "$d" "$TARGET/test-classes"
done

# -- 2. aapt -------------------------------------------------------------------------
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)
# aapt 1 knows the API-29 framework only: drop manifest values it cannot encode
# (android:foregroundServiceType="specialUse" is API 34). Robolectric still reads the
# original manifest for its own parsing; the APK gets this copy.
sed -E 's/[[:space:]]android:foregroundServiceType="[^"]*specialUse[^"]*"//' "$MANIFEST" > "$OUT/manifest/AndroidManifest.xml"

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | { grep -vxF -e "$APP_PKG" -e '' || true; } | sort -u | paste -sd: -)
APP_RES=(); [ -d "$RES" ] && APP_RES=(-S "$RES")
APP_ASSETS=(); [ -d "$ASSETS" ] && APP_ASSETS=(-A "$ASSETS")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT/manifest/AndroidManifest.xml" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" \
  "${APP_ASSETS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# -- 3. Robolectric build-system config (read from the test classpath) ----------------
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-resources.sh: $(ls "$OUT/aar" | wc -l) AARs, R for $APP_PKG${EXTRA:+:$EXTRA}"
