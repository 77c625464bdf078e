#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aars
# into target/classes, then has aapt build the R classes of the app and of every AAR, and the
# resource apk and test_config.properties that Robolectric reads.
set -e
t=target; fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/r; mkdir -p $t/aar $t/r $t/classes/com/android/tools
res=(-S src/main/res); pkgs=com.obnevio.driver:com.yxr.base
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  # Debian's aapt rejects <id name="…"/>
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -I $fw -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages $pkgs -J $t/r -F $t/resources.apk
javac -nowarn -d $t/classes $(find $t/r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.apk" \
  "$PWD/src/main/AndroidManifest.xml" >$t/classes/com/android/tools/test_config.properties
