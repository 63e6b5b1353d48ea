#!/usr/bin/env bash
# Makes R and the resource table (target/resources.ap_) from the manifest, res/ and each AAR's res,
# and unpacks the AARs' classes: the SDK's into target/classes, androidx.test's into a test jar.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/aar-deps/*.aar; do
  n=$(basename "$a" .aar)
  unzip -qo "$a" -d $t/aar/$n
  case $n in
    androidx.test.*) cp $t/aar/$n/classes.jar $t/$n.jar; continue ;;
  esac
  [ -f $t/aar/$n/classes.jar ] && unzip -qo $t/aar/$n/classes.jar -d $t/classes -x 'META-INF/*'
  [ -d $t/aar/$n/res ] && res+=(-S $t/aar/$n/res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
