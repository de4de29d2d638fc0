#!/usr/bin/env bash
# Build step run by Maven (pom.xml, phase initialize): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class path (target/classes), links the app's and the
# libraries' resources with Debian's aapt (R.java and the resource apk Robolectric loads) and relocates
# the Kotlin Android Extensions compiler plugin for the plain compiler that kotlin-maven-plugin runs.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/res-extra/values $T/generated-sources/r $T/test-classes/com/android/tools
sargs=() packages=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qq -o "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qq -o "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qq -o "$j" -d $T/classes; done
    # aapt 1 reads neither <id name=".."/> nor a format on an android: attribute in a styleable.
    [ ! -d "$d/res" ] || find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  fi
  if [ -d "$d/res" ]; then
    sargs+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Two ids that material's layouts use before they define them.
cat > $T/res-extra/values/ids.xml <<'XML'
<resources>
    <item type="id" name="material_clock_period_am_button"/>
    <item type="id" name="material_timepicker_ok_button"/>
</resources>
XML
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${sargs[@]}" -S $T/res-extra \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=uz.bdmgroup.bdmsale
PROPS
if [ ! -f $T/tools/android-extensions.jar ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $T/tools/rules.txt
  java -cp "$(ls $T/tools/jarjar-*.jar $T/tools/asm-*.jar | tr '\n' :)" org.pantsbuild.jarjar.Main process \
    $T/tools/rules.txt $T/tools/kotlin-android-extensions-*.jar $T/tools/android-extensions.jar
fi
