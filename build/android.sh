#!/bin/bash
# Android part of the Maven build (called by exec-maven-plugin at generate-sources):
# puts the AARs' classes on the class paths, links the resources and src/main/assets with Debian's
# aapt into target/res.apk, writes R.java for the app, its library packages and every AAR package,
# tells Robolectric where the resources and the manifest are, and builds the stand-in for the
# native library "aiimage" (stubs/aiimage/aiimage.c) for this machine into target/native.
set -euo pipefail
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

# each AAR copied by maven-dependency-plugin is unpacked once into its own folder
for aar in "$target"/aar-files/*.aar; do
  dir="$aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done

packages="org.cyvirix.photoselector:org.cyvirix.sysutillib:com.miribex.face.rate:com.norratec.sggl"
resargs=()
for dir in "$aars"/*/; do
  name="$(basename "$dir")"
  # classes: test-only AARs go to the test class path
  case "$name" in monitor*|espresso*) out="$target/test-classes";; *) out="$target/classes";; esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" ]; then
    (cd "$out" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || unzip -qo "$dir/classes.jar") && touch "$dir/.unpacked"
  fi
  case "$name" in monitor*|espresso*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt rejects <id name="x"/> in values files
    grep -rl '<id name=' "$dir/res" --include='*.xml' 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
    # nor a format on a framework attribute inside a declare-styleable (constraintlayout 2.x)
    grep -rl 'format="[^"]*" name="android:' "$dir/res" --include='*.xml' 2>/dev/null | xargs -r sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' || true
    resargs+=(-S "$dir/res")
  fi
  pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" -A "$base/src/main/assets" \
  --extra-packages "$packages" -I "$framework" -F "$target/res.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/res.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.syneno.photo.effects
PROPS

# the native AI library stand-in, built for this machine; tests find it through java.library.path
command -v gcc >/dev/null || { echo "gcc is missing: apt-get install gcc" >&2; exit 1; }
jdk="${JAVA_HOME:-}"
[ -f "$jdk/include/jni.h" ] || jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$target/native"
if [ ! "$target/native/libaiimage.so" -nt "$base/stubs/aiimage/aiimage.c" ]; then
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libaiimage.so" "$base/stubs/aiimage/aiimage.c" -lpthread
fi
