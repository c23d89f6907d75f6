#!/bin/bash
# Resource step for a Gradle-less Android build (run by Maven in generate-sources).
#   in : target/aar-files/*.aar (maven-dependency-plugin copy-dependencies), src/main/AndroidManifest.xml, src/main/res
#   out: target/classes      <- classes.jar (+ libs/*.jar) of every AAR
#        target/generated-sources/r <- R.java of the app + one R per library package (compiled by Maven)
#        target/resources.ap_ <- binary resources for Robolectric, with the ids of src/main/res/values/public.xml
#        target/test-classes/com/android/tools/test_config.properties
# Needs Debian's aapt (v1) and framework-res.apk (API 29): apt-get install -y aapt android-framework-res
set -euo pipefail
B=$(cd "${1:-.}" && pwd); JAVA_BIN=${2:-}; T=${3:-$B/target}
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=br.com.telbetix.leitor_manga   # the package of the app's R classes; the manifest's package, the app's id, is another
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  echo "android-res.sh: missing aapt/framework-res.apk: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
STAMP=$T/android-res.stamp
if [ -f "$STAMP" ] && [ -z "$(find "$B/pom.xml" "$0" "$B/ResTypeSwap.java" "$B/src/main/AndroidManifest.xml" "$B/src/main/res" "$T/aar-files" -newer "$STAMP" -print -quit)" ]; then
  exit 0   # up to date
fi
R_SRC=$T/generated-sources/r
rm -rf "$T/aars" "$T/aar-res" "$R_SRC" "$T/fw-ext"; mkdir -p "$T/aars" "$T/aar-res" "$R_SRC" "$T/classes"

# 1. unpack AARs; their classes go straight into target/classes (Maven leaves 'aar' types off every class path)
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  # 2. copy non-empty res dirs, remembering the package for its R class
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$T/aar-res/packages.txt"
  fi
done

find "$T/classes" -name module-info.class -delete
# 3. make aapt2-era AAR resources digestible by aapt v1 (API 29 framework)
cd "$T/aar-res"
find . -mindepth 2 -maxdepth 2 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +   # values-v31, color-v31, ...
grep -h '<macro name=' */values*/*.xml 2>/dev/null \
  | sed -E 's#^\s*<macro name="([^"]+)">([^<]*)</macro>\s*$#s|@macro/\1"|\2"|g; s|@macro/\1<|\2<|g#' > ../macros.sed || true
F=$(grep -rl '@macro/' . || true); [ -z "$F" ] || sed -i -f ../macros.sed $F                       # inline <macro>
F=$(grep -rl '<macro name=' . || true); [ -z "$F" ] || sed -i '/<macro name=/d' $F
F=$(grep -rlE '<id name=' . || true); [ -z "$F" ] || sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' $F
F=$(grep -rlE '<attr [^>]*name="android:' . || true); [ -z "$F" ] || sed -i -E \
  's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' $F
F=$(grep -rlE '<dimen name="[^"]+">[^<]*%<' . || true); [ -z "$F" ] || sed -i -E \
  's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' $F
# every @+id/ declared up front: aapt v1 wants an id defined before another file uses @id/
mkdir -p 000-ids/values
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' . "$B/src/main/res" | sed 's#@+id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > 000-ids/values/ids.xml

# 4. framework attrs newer than API 29 that AAR styleables name (android:lStar, API 31), with their real ids
mkdir -p "$T/fw-ext/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/fw-ext/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/fw-ext/res/values/attrs.xml"
aapt package -f -x -M "$T/fw-ext/AndroidManifest.xml" -S "$T/fw-ext/res" -F "$T/fw-ext/fw-ext.apk"

# 5. one merged resource table: libraries as overlays, the app last (it wins); ids from public.xml are kept.
#    aapt v1 insists that 'attr' is type 0x01 ("First type is not attr!"). If public.xml puts attr elsewhere
#    (e.g. 0x7f04...., with anim at 0x7f01....), aapt gets the two type ids swapped and ResTypeSwap swaps back.
rm -rf "$T/app-res"; cp -r "$B/src/main/res" "$T/app-res"
ATTR_T=$(cat "$T"/app-res/values*/public*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<public[^>]*type="attr"[^>]*>' \
  | grep -oE 'id="0x7f[0-9a-fA-F]{2}' | head -1 | cut -c9-10 | tr 'A-F' 'a-f' || true)
if [ -n "$ATTR_T" ] && [ "$ATTR_T" != "01" ]; then
  sed -i -E "s/\"0x7f01([0-9a-fA-F]{4})\"/\"0x7fSWAP\1\"/g; s/\"0x7f$ATTR_T([0-9a-fA-F]{4})\"/\"0x7f01\1\"/g; s/\"0x7fSWAP/\"0x7f$ATTR_T/g" \
    "$T"/app-res/values*/public*.xml
fi
S=(); for d in */; do S+=(-S "${d%/}"); done
rm -f "$T/resources.ap_"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${S[@]}" -S "$T/app-res" \
  -I $FW -I "$T/fw-ext/fw-ext.apk" --custom-package $APP_PKG -J "$R_SRC" -F "$T/resources.ap_" 2>&1 \
  | grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' -e 'nothing matches overlay file' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
APP_R=$R_SRC/${APP_PKG//.//}/R.java
if [ -n "$ATTR_T" ] && [ "$ATTR_T" != "01" ]; then
  "${JAVA_BIN:+$JAVA_BIN/}java" "$B/ResTypeSwap.java" 0x01 0x$ATTR_T "$T/resources.ap_" "$T/resources-swapped.ap_" "$APP_R"
  mv "$T/resources-swapped.ap_" "$T/resources.ap_"
fi

# 6. R classes: the app's R (all merged resources) + one subclass stub per library package, so that
#    library bytecode reading androidx.appcompat.R$styleable.X resolves X through the superclass.
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$APP_R"
TYPES=$(sed -n -E 's/.*public static class ([a-z_]+) \{.*/\1/p' "$APP_R")
for p in $(sort -u packages.txt); do
  [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$R_SRC/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$R_SRC/${p//.//}/R.java"
done

# 7. tell Robolectric where the binary resources are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
touch "$STAMP"
