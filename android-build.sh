#!/bin/bash
# Run by Maven (antrun, generate-sources). Unpacks the support AARs that Maven copied to
# target/aars, puts their classes on the class path, compiles the app's resources with theirs by
# Debian's aapt into R and a resource APK, and tells Robolectric where the app is.
set -euo pipefail
target=$1 package=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S src/main/res) extra=()
for aar in "$target"/aars/main/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  extra+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
# Robolectric's own AARs (androidx.test) are needed by the tests alone.
for aar in "$target"/aars/test/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aars/classes.jar"
  unzip -qo "$target/aars/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -F "$target/resources.ap_" -J "$target/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
END
