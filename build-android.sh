#!/usr/bin/env bash
# Android resource/AAR step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
# In:  target/aars-main.txt, target/aars-test.txt  (AAR paths written by dependency:build-classpath)
# Out: AAR classes unpacked into target/classes (test-only AARs into target/test-classes),
#      R.java for blaze.pixel.materis.theme.premium + every AAR package under target/generated-sources/r,
#      target/resources.ap_ (resources.arsc + compiled res + assets + manifest),
#      target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

read_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
main=$(read_list $T/aars-main.txt)
all=$(read_list $T/aars-test.txt)
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() {  # $1 = aar, $2 = where its classes go; prints the unpacked dir
  local n=${1#*/repository/}; local d=$T/aar/${n//\//.}
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$2"
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    touch "$d/.done"
  fi
  echo "$d"
}

S=(); P=()
for aar in $main; do                       # Maven's resolution order (declaration order, depth-first)
  d=$(unpack "$aar" $T/classes)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in $all; do                        # test-only AARs (androidx.test monitor etc.)
  grep -qxF "$aar" <<<"$main" || unpack "$aar" $T/test-classes >/dev/null
done

pkgs=$(printf '%s\n' "${P[@]}" | grep -vx 'blaze.pixel.materis.theme.premium' | awk '!seen[$0]++' | paste -sd: -)
rm -rf $T/generated-sources/r/*
# -S: the first directory wins on a clash (app res first, then AARs in the order above);
# --auto-add-overlay: later -S dirs may add resources, not only override
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${S[@]}" \
  -A src/main/assets \
  -I "$FW" \
  -J $T/generated-sources/r \
  --extra-packages "$pkgs" \
  -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=blaze.pixel.materis.theme.premium
PROPS
echo "aapt: ${#P[@]} AAR resource dirs, R for blaze.pixel.materis.theme.premium + $pkgs"
