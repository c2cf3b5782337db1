#!/bin/bash
# Unpacks the AARs' classes and compiles all resources into R.java and a resource package.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r src/main/assets
S=(-S src/main/res -S stubs/res); P=(com.pelvetra.cameraeffect)
for f in $T/aar/*.aar; do
  a=$(basename $f .aar); d=$T/aar/$a
  rm -rf $d && mkdir -p $d && unzip -qo $f -d $d
  dest=$T/classes; [ "$a" = monitor ] && dest=$T/test-classes
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $dest
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S+=(-S $d/res)
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
# Robolectric lists assets through the package's folder entries, which aapt does not write.
python3 - <<'PY'
import os, zipfile
z = zipfile.ZipFile("target/resources.ap_", "a")
for root, dirs, files in os.walk("src/main/assets"):
    for d in dirs:
        z.writestr("assets/" + os.path.relpath(os.path.join(root, d), "src/main/assets") + "/", "")
z.close()
PY
