#!/usr/bin/env bash
# Build step (run by pom.xml at generate-sources): puts each AAR's classes on the class path,
# links src/main/res with every AAR's res through Debian's aapt into one R per package, and
# writes the config Robolectric reads to find the linked resources.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/aar $t/aar-res $t/generated-sources/r

unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  [ -d $t/aar/$name ] || unzip -q -o "$1" -d $t/aar/$name
  [ -f $t/aar/$name/classes.jar ] && unzip -q -o $t/aar/$name/classes.jar -d "$2"
  for jar in $t/aar/$name/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
  return 0
}

res_args=() packages=()
for aar in $t/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  unpack "$aar" $t/classes
  if [ -d $t/aar/$name/res ] && [ -n "$(ls -A $t/aar/$name/res)" ]; then
    rm -rf $t/aar-res/$name && cp -r $t/aar/$name/res $t/aar-res/$name
    # aapt v1 reads neither <id name=""/> nor a format on an android: attr inside declare-styleable.
    find $t/aar-res/$name -path '*values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g; s/(<declare-styleable\b.*?<\/declare-styleable>)/my $s=$1; $s=~s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g; $s=~s{<attr name="(android:[^"]*)" format="[^"]*"}{<attr name="$1"}g; $s/gse' {} +
    res_args+=(-S $t/aar-res/$name)
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' $t/aar/$name/AndroidManifest.xml)")
  fi
done
for aar in $t/aars/test/*.aar; do
  [ -f $t/aars/main/$(basename "$aar") ] || unpack "$aar" $t/test-classes
done

extra=$(IFS=:; echo "com.meltara.speech.voicereadsdk:${packages[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -A src/main/assets -A stubs/assets -S src/main/res "${res_args[@]}" --extra-packages "$extra" -I "$framework_res" -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.app.littleShadow
PROPS
