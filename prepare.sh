set -e
cd target
npm pack -q @capacitor/android@7.4.4 >/dev/null
tar xzf capacitor-android-7.4.4.tgz
c=package/capacitor/src/main
mkdir -p gen aar classes/com/android/tools
cp -r $c/java/. ../src/main/java/. gen
S="-S $c/res" P=
for a; do
  d=aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] || continue
  sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/; s/"android:lStar"/"android_lStar" format="float"/' $d/res/values/values.xml 2>/dev/null || :
  S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk $S -A $c/assets -J gen --custom-package com.getcapacitor.android --extra-packages ${P#:} -F res.apk
echo android_resource_apk=target/res.apk > classes/com/android/tools/test_config.properties
