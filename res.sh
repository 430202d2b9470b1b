#!/bin/bash
# Run by mvn (generate-sources) after maven-dependency-plugin listed the AARs in target/aars.txt:
# puts their classes (classes.jar, libs/*.jar) into target/classes, compiles app + AAR res/ with
# Debian's aapt (API 29 framework) into target/res.apk, and R classes for the app + every AAR package.
set -e
cd "$(dirname "$0")"; T=$PWD/target; S=(); A=(); P=
[ -f $T/res.ok ] && cmp -s $T/aars.txt $T/res.ok && [ -z "$(find pom.xml res.sh src/main -type f -newer $T/res.ok ! -name '*.java' ! -name '*.kt')" ] && exit
fix() { # copy of res/ in $1: rewrite aapt2-only syntax (<macro>, <id>, forward @id, android: attr formats, lStar, % dimens)
  compgen -G "$1/res/*/*" >/dev/null || return 1
  local m=$(sed -n 's/.*<macro name="\([^"]*\)">\([^<]*\)<\/macro>.*/s|@macro\/\1\\b|\2|g/p' $1/res/values/values.xml 2>/dev/null)
  find $1/res -name '*.xml' -exec sed -i -e "$m" -e "$m" -e '/<macro /d; s/<id name=/<item type="id" name=/g; s/"@id\//"@+id\//g
    s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g
    s/<dimen name="\([^"]*\)">\([-0-9.]*%\)<\/dimen>/<item type="dimen" format="fraction" name="\1">\2<\/item>/g' {} +
  S+=(-S $1/res)
}
rm -rf $T/classes $T/aar $T/r; mkdir -p $T/classes $T/aar/app $T/r; cp -r src/main/res $T/aar/app; fix $T/aar/app
[ -d src/main/assets ] && A=(-A src/main/assets)
for a in $(tr : ' ' < $T/aars.txt); do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/assets ] && A+=(-A $d/assets)
  fix $d && P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay --max-res-version 29 -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" --extra-packages ${P#:} -J $T/r -F $T/res.apk 2> >(grep -v '^max res' >&2)
javac -nowarn --release 17 -d $T/classes $(find $T/r -name R.java)
cp $T/aars.txt $T/res.ok
