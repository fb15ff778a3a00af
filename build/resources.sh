#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and links the app's and the AARs' resources with aapt 1
# into target/resources.ap_ (read by Robolectric), with the AARs' R classes in target/gen.
# The app's ids are pinned from the committed R.java through a generated public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar/x $T/gen $T/pinned
mkdir -p $T/aar/x $T/gen $T/pinned/values $T/classes $T/test-classes

res=(-S src/main/res -S $T/pinned)
pkgs=()
unpack() { # $1: folder of AARs, $2: where their classes go
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ "$2" = $T/classes ] && [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res+=(-S "$d/res")
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  return 0
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

# public.xml and ids from R.java: every numeric id keeps its value.
type= pub= ids=
while read -r line; do
  if [[ $line =~ static\ final\ class\ ([a-z]+) ]]; then type=${BASH_REMATCH[1]}
  elif [[ $line =~ public\ static\ int\ ([A-Za-z0-9_]+)\ =\ ([0-9]+) ]]; then
    name=${BASH_REMATCH[1]}
    [ "$type" = style ] && name=${name//_/.}
    [ "$type" = id ] && ids+="<item type=\"id\" name=\"$name\"/>"$'\n'
    pub+=$(printf '<public type="%s" name="%s" id="0x%x"/>' "$type" "$name" "${BASH_REMATCH[2]}")$'\n'
  fi
done < src/main/java/com/prilarel/app/R.java
echo "<resources>$pub</resources>" > $T/pinned/values/public.xml
echo "<resources>$ids</resources>" > $T/pinned/values/ids.xml

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/gen -F $T/resources.ap_
rm -f $T/gen/com/prilarel/app/R.java
