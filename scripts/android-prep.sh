#!/bin/sh
# Android resource + AAR step, run by Maven (exec-maven-plugin, phase generate-sources) from the
# project directory. Inputs: target/aar-main.txt / target/aar-test.txt (':'-separated AAR paths,
# written by maven-dependency-plugin:build-classpath). Outputs:
#   target/classes, target/test-classes  <- classes.jar (+ libs/*.jar) of every main / test-only AAR
#   target/generated-sources/r           <- R.java for the app and for every AAR package (same ids)
#   target/bflix.ap_                     <- compiled resources + manifest, read by Robolectric
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
{ command -v aapt && command -v unzip && [ -f "$FW" ]; } >/dev/null 2>&1 || sh scripts/install-deps.sh

MAIN=$(tr ':' ' ' < $T/aar-main.txt)
TEST=$(tr ':' '\n' < $T/aar-test.txt | grep -v -x -F "$(tr ':' '\n' < $T/aar-main.txt)" || true)

# Unpack an AAR once into target/aar/<name>, patching its res for aapt 1 (AARs ship aapt2-era XML):
#  - <id name="x"/>                        -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/>  -> <attr name="android:x"/> (aapt1: "already defined")
#  - "@id/x" in layouts etc.               -> "@+id/x" (aapt1 rejects forward references)
# AARs are unpacked under a name made from their repository path: two artifacts may share a file name.
aarname() { echo "$1" | sed 's#.*/repository/##; s#\.aar$##; s#/#_#g'; }
unpack() {
  d=$T/aar/$(aarname "$1")
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    find "$d" -path "$d/res/values*" -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path "$d/res/values*" -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
    touch "$d/.done"
  fi
}
classes() { # aar-dir dest: put classes.jar and libs/*.jar of the AAR on the class path dir
  for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; true
}

mkdir -p $T/classes $T/test-classes
RES="-S src/main/res"; PKGS=""
for a in $MAIN; do
  unpack "$a"; d=$T/aar/$(aarname "$a")
  classes "$d" $T/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
  # a library needs its own R class only if it has resource symbols (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
for a in $TEST; do unpack "$a"; classes $T/aar/$(aarname "$a") $T/test-classes; done

# aapt: app res first (wins), then every AAR's res as overlay; one id space, R for every package.
GEN=$T/generated-sources/r
if [ ! -f $T/bflix.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml $T/aar-main.txt "$0" -newer $T/bflix.ap_ | head -n1)" ]; then
  rm -rf $T/aapt-out; mkdir -p $T/aapt-out $GEN
  ASSETS=; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FW" $RES $ASSETS \
    --extra-packages "${PKGS#:}" -J $T/aapt-out -F $T/bflix.ap_.tmp
  mv $T/bflix.ap_.tmp $T/bflix.ap_
  # copy only changed R.java files so that an unchanged build does not recompile them
  (cd $T/aapt-out && find . -name R.java) | while read -r f; do
    cmp -s "$T/aapt-out/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$T/aapt-out/$f" "$GEN/$f"; }
  done
fi
