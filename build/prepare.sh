#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib, then makes R and the resources .ap_ with Debian's aapt,
# and writes Robolectric's test_config.properties. Called by Maven in generate-sources: prepare.sh <build dir>
set -euo pipefail
T="$1"; BASE="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/aar" "$T/apklib" "$T/generated-sources/r" "$T/test-config/com/android/tools"
RES=(); PKGS=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d "$T/classes" -x "META-INF/*" || [ $? = 11 ]; fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && PKGS+=("$p")
done
A="$T/apklib/pulltorefresh"
if [ ! -d "$A" ]; then mkdir -p "$A"; unzip -qo "$T"/aars/*pulltorefresh*.apklib -d "$A"; fi
RES+=(-S "$A/res"); PKGS+=(com.handmark.pulltorefresh.library)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
[ -d "$BASE/src/main/assets" ] && RES+=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.galrotix.cn.TieJian
P
