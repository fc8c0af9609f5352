#!/usr/bin/env bash
# Lays out what the compilers and Robolectric read (run by Maven in generate-sources):
#  - each AAR unzipped, its classes into target/classes (test AARs: target/test-classes)
#  - one aapt run: the R classes and the binary resources (target/resources.ap_)
#  - the libencrypt stand-in (stubs/c) built for the JVM -> target/native
# usage: prepare.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target

mkdir -p $t/classes $t/test-classes $t/aar
packages=(com.zalravo.comm.widget com.zalravo.ui com.zalravo.location com.zalravo.watermark_camera com.aspsine.swipetoloadlayout)
resdirs=()
for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -e "$d/.done" ]; then
      rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
      done
      # aapt2-era forms Debian's aapt rejects
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      fi
      touch "$d/.done"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
      [ -d "$d/res" ] && resdirs+=(-S "$d/res")
      packages+=("$pkg")
    fi
  done
done

gen=$t/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" $t/rtxt
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I "$framework" -J "$gen" -F $t/resources.ap_ --output-text-symbols $t/rtxt \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

if [ -d stubs/c ]; then
  mkdir -p $t/native
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $t/native/libencrypt.so stubs/c/*.c
fi
