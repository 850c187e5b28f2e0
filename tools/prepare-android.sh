#!/usr/bin/env bash
# Build step run by exec-maven-plugin in generate-sources:
#  1. unpacks the AARs that maven-dependency-plugin copied (their classes.jar and libs/*.jar go into
#     target/classes, test-scope ones into target/test-classes);
#  2. runs Debian's aapt over the app's res, the stand-ins' res and each AAR's res, making R for the app
#     and for each AAR's package, and target/app.ap_ for Robolectric;
#  3. merges the assets; 4. builds the native-lib stand-in (stubs/native) with gcc.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r" "$out/merged-assets" "$out/native"

res_args=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res_args+=(-S "$base/stubs/res")
packages=(android.support.v7.mediarouter com.google.android.gms.cast.framework)
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/merged-assets/"

unpack() { # $1 aar file, $2 classes folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$out/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    touch "$dir/.done"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  if [ "$2" = "$out/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$out/merged-assets/"
  fi
  return 0
}

for aar in "$out"/aars/compile/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/classes"; done
for aar in "$out"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$out/aars/compile/$(basename "$aar")" ] && continue
  unpack "$aar" "$out/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$out/merged-assets" -I "$framework" --extra-packages "$extra" \
  -F "$out/app.ap_" -J "$out/generated-sources/r"

if [ -d "$base/stubs/native" ]; then
  jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$base"/stubs/native/*.c -o "$out/native/libnative-lib.so"
fi
