#!/usr/bin/env bash
# Android resource/AAR step for a plain-Maven build (called by exec-maven-plugin).
#   android-aapt.sh main|test BASEDIR TARGET FRAMEWORK_RES_APK
# main: unzip every AAR that maven-dependency-plugin:copy-dependencies put in target/aar/main
#       (direct + transitive, compile+runtime scope); copy their classes.jar (+ the AAR's own libs/*.jar) into
#       target/classes (=> on the kotlinc, javac and surefire classpaths); patch their res/ for
#       aapt v1; run aapt v1 on src/main/res + all AAR res/ => target/generated-sources/r
#       (R.java of the app and of every AAR package) and target/resources.ap_ (resource apk
#       for Robolectric, with src/main/assets inside).
# test: unzip the test-scope AARs (target/aar/test, e.g. androidx.test:monitor pulled in by
#       Robolectric) and copy their classes into target/test-classes; package the stand-in guest
#       APK (stubs/guest/AndroidManifest.xml) into target/test-classes/guest/com.tencent.mm.apk and the
#       backend's update APK (stubs/backend/update) into target/test-classes/backend/files/update.apk.
# Needs: bash, unzip, sed, aapt (Debian: apt-get install aapt android-framework-res unzip).
set -euo pipefail
mode=$1; base=$2; target=$3; framework=$4
AAPT=${AAPT:-aapt}
for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "android-aapt: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-aapt: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }

unpack_aars() { # $1 = dir holding *.aar  -> $1/exploded/<artifact>-<version>/
  local a n
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar)
    if [ ! -d "$1/exploded/$n" ] || [ "$a" -nt "$1/exploded/$n" ]; then
      rm -rf "$1/exploded/$n"; mkdir -p "$1/exploded/$n"
      unzip -q -o "$a" -d "$1/exploded/$n"
    fi
  done
}

copy_classes() { # $1 = exploded root, $2 = classes dir
  local d jar
  mkdir -p "$2"
  for d in "$1"/*/; do
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # everything, META-INF/*.kotlin_module included: kotlinc needs them to see top-level/extension functions
      unzip -q -o "$jar" -d "$2"
    done
  done
}

if [ "$mode" = test ]; then
  mkdir -p "$target/tmp"                  # surefire's java.io.tmpdir (Robolectric extracts ~190 MB there)
  unpack_aars "$target/aar/test"
  copy_classes "$target/aar/test/exploded" "$target/test-classes"
  # the stand-in guest app the container tests install (stubs/guest: WeChat's package name, a launcher, a provider, a service, a receiver)
  mkdir -p "$target/test-classes/guest"
  "$AAPT" package -f -M "$base/stubs/guest/AndroidManifest.xml" -I "$framework" \
    -F "$target/test-classes/guest/com.tencent.mm.apk"
  # the update the backend replacement serves as files/update.apk (stubs/backend/update)
  mkdir -p "$target/test-classes/backend/files"
  "$AAPT" package -f -M "$base/stubs/backend/update/AndroidManifest.xml" -I "$framework" \
    -F "$target/test-classes/backend/files/update.apk"
  exit 0
fi

aars=$target/aar/main
mkdir -p "$aars"
unpack_aars "$aars"
copy_classes "$aars/exploded" "$target/classes"

# ---- make AAR res/ digestible for aapt v1 (they are written for aapt2, compileSdk 31+) ----
# public android: attrs known to the framework-res.apk we link against (API 29)
fw_attrs=$target/aar/framework-public-attrs.txt
if [ ! -s "$fw_attrs" ]; then
  "$AAPT" dump resources "$framework" 2>/dev/null \
    | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\): flags=0x4.*/\1/p' \
    | sort -u > "$fw_attrs"
fi
values_files=$(find "$aars/exploded" -path '*/res/values*/*.xml' | sort)
if [ -n "$values_files" ]; then
  # 1. aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
  # shellcheck disable=SC2086
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' $values_files
  # 1b. aapt2 accepts a format on a reference to an android: attr (constraintlayout); aapt v1 takes it as a redefinition
  # shellcheck disable=SC2086
  sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' $values_files
  # 2. android: attrs newer than API 29 (e.g. android:lStar, used by androidx.core >= 1.7)
  # shellcheck disable=SC2086
  unknown=$(grep -hoE 'name="android:[A-Za-z0-9_]+"' $values_files | sed -E 's/name="android:(.*)"/\1/' \
            | sort -u | comm -23 - "$fw_attrs")
  for a in $unknown; do
    echo "android-aapt: android:$a is not in $framework; declare-styleable slot renamed, style items dropped"
    # a styleable slot must survive: library bytecode reads R.styleable.<S>_android_<a>.
    # Declare a local stand-in attr (never set => behaves like a pre-API-31 device);
    # the R.java fields are renamed back after aapt (see below).
    # shellcheck disable=SC2086
    sed -i -E -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"aapt1_android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
              -e "\#<item name=\"android:$a\"#d" $values_files
  done
fi

# aapt2 resolves a layout's forward reference to an id declared further down; aapt v1 wants "@+id/" there
layout_files=$(find "$aars/exploded" -path '*/res/layout*/*.xml' | sort)
# shellcheck disable=SC2086
[ -z "$layout_files" ] || sed -i 's#="@id/#="@+id/#g' $layout_files

# ---- aapt v1 ----
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
res_args=()                               # first -S wins on duplicates; the rest are overlays
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
pkgs=()
for d in "$aars"/exploded/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then            # only AARs with resource symbols need an R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# the packages the code imports its own R from, beside the manifest's (one table, same ids)
pkgs+=(app com.norvivik.wechatbeauty com.norvivik.vm com.obnovan.libbeauty)
extra_args=()                             # R classes for the AAR packages, same ids as the app's R
if [ ${#pkgs[@]} -gt 0 ]; then extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"); fi
asset_args=()                             # aapt v1 accepts several -A
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
for d in "$aars"/exploded/*/; do
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
done

set -x
# --auto-add-overlay: resources that only exist in a later -S (the AARs) are added, not rejected
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" "${extra_args[@]}" \
  -F "$target/resources.ap_"
{ set +x; } 2>/dev/null
# rename stand-in styleable indexes back: <S>_aapt1_android_lStar -> <S>_android_lStar
find "$gen" -name R.java -exec sed -i 's/_aapt1_android_/_android_/g' {} +
