#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (from the Maven + aapt + Robolectric recipe in shared/).
#  1. unzips every AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar) into target/aar/<name>/
#     and rewrites a few aapt2-only constructs in their res/ so that aapt v1 accepts them
#  2. merges each AAR's classes.jar (+ libs/*.jar) into target/aar-classes (test-only AARs: target/aar-test-classes);
#     the pom puts those dirs on kotlinc's -classpath and on surefire's additionalClasspathElements
#     (NOT target/classes: kotlinc cannot resolve nested classes that sit in its own -d output dir)
#  3. runs Debian's aapt (v1) over app res + every main AAR's res, producing the resource APK for Robolectric
#     and R.java for the app package and for every library package (--extra-packages).
set -euo pipefail
AAR_FILES=$1; AAR_DIR=$2; CLASSES_DIR=$3; TEST_CLASSES_DIR=$4; MANIFEST=$5; APP_RES=$6; FRAMEWORK=$7; R_DIR=$8; APK=$9
STUB_RES=${10}; ASSETS=${11}

unpack() { # $1 = aar file -> prints unpacked dir
  local aar=$1 d="$AAR_DIR/$(basename "$1" .aar)"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    # aapt2-only syntax in AGP-built AARs that Debian's aapt (v1) rejects:
    #   <id name="x"/>                               -> <item type="id" name="x"/>
    #   <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/>  (inside declare-styleable)
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
      #   forward reference "@id/x" to an id first declared later in a layout   -> "@+id/x"
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d"
  fi
  echo "$d"
}
extract_classes() { # $1 = unpacked aar dir, $2 = destination classes dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
}

mkdir -p "$AAR_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"
RES_ARGS=(-S "$APP_RES" -S "$STUB_RES")
# the library's own R and the stand-in SDK's R (stubs/res) carry the same ids as the app's
PKGS=(com.obnerex.community.library com.salesforce.androidsdk.hybrid)
shopt -s nullglob
# test-only AARs (e.g. androidx.test:monitor pulled by Robolectric): classes -> target/aar-test-classes, no res
for aar in "$AAR_FILES"/test/*.aar; do
  [ -f "$AAR_FILES/main/$(basename "$aar")" ] && continue
  extract_classes "$(unpack "$aar")" "$TEST_CLASSES_DIR"
done
for aar in "$AAR_FILES"/main/*.aar; do
  d=$(unpack "$aar")
  extract_classes "$d" "$CLASSES_DIR"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res"); PKGS+=("$pkg")
  elif [ -s "$d/R.txt" ]; then
    PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

rm -rf "$R_DIR" "$ASSETS"; mkdir -p "$R_DIR" "$(dirname "$APK")" "$ASSETS"
# the app's assets and the stand-ins' own (stubs/assets) go into one asset folder
for a in "$(dirname "$MANIFEST")/assets" "$(dirname "$STUB_RES")/assets"; do [ -d "$a" ] && cp -r "$a"/. "$ASSETS"/; done
CMD=(aapt package -f -m --auto-add-overlay
     -M "$MANIFEST" "${RES_ARGS[@]}"
     -I "$FRAMEWORK"
     -A "$ASSETS" -J "$R_DIR" -F "$APK"
     --extra-packages "$EXTRA")
echo "${CMD[*]}" > "$(dirname "$APK")/aapt-command.txt"
"${CMD[@]}"
