#!/bin/sh
# Run by Maven in generate-sources, after maven-dependency-plugin has copied every .aar
# (direct and transitive) to target/aars:
#  1. unpack each .aar; its classes.jar (and libs/*.jar) go into target/classes, which is on
#     both the compile and the test class path;
#  2. aapt compiles the app's and the libraries' res/ into target/resources.ap_ (Robolectric
#     reads it) and writes R.java for the app and for each library package with resources.
set -eu
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r
res=""
pkgs=""
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
    done
    touch "$d/.done"
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# nothing changed since the last run: keep R.java and the resources apk
if [ -f $T/resources.ap_ ] && [ -n "$(ls -A $T/generated-sources/r)" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars -newer $T/resources.ap_ | head -n 1)" ]; then
  exit 0
fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
