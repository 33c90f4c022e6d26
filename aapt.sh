#!/bin/sh
# Unpacks the served aars (classes into target/classes) and builds the resources with aapt:
# target/resources.ap_ for Robolectric, R for the app and each library package under target/generated-sources/r.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
S=""; P="com.fenrivex.mapsdk"
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n
  rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x "META-INF/*" 2>/dev/null || [ $? = 11 ]
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pk" ] && P="$P:$pk"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages $P
# R is compiled here, apart from the sources: the first commit's R fragments stay out of the build.
find $T/generated-sources/r -name '*.java' > $T/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
