#!/bin/bash
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied every AAR to target/aar/.
# AAR classes -> target/classes (so Maven's compile and test class paths have them); all AAR res -> one aapt run.
set -e
T=target; res=(); pkgs=()
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); pkgs+=($p)
  # com.android.support res duplicate androidx's with other formats: their classes only
  [ -d $d/res ] && [[ $p != android.support* ]] && res+=(-S $d/res)
done
# aapt2-isms that aapt (v1) rejects: <id name=..>, and a format on an android: attr
find $T/aar/*/res -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages $(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:) \
  -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.cytaria.callshow.magic\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
