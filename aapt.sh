#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied each
# AAR to target/aar/NAME.aar: unpacks each AAR and its classes.jar into target/classes, then
# compiles src/main/res and the AARs' res/ with aapt into target/resources.ap_ (read by
# Robolectric) and writes R.java for the app and every AAR package.
set -e
cd target
mkdir -p classes generated-sources/r
res="" pkgs=""
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../${aar##*/}")
  (cd classes && jar xf "../$dir/classes.jar")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J generated-sources/r -F resources.ap_
