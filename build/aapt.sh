#!/usr/bin/env bash
# Android resources for the Maven build: puts each unpacked AAR's classes.jar on the class path
# (target/classes), makes the R classes of the app, its modules and the AARs with Debian's aapt,
# and the resource package and test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=(com.xh.module.taskrewardstu com.xh.response.libcommon com.daltezo.text)
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ]; then
    unzip -qo "$file" -d "$aar"
    # aapt (v1) knows ids only as <item type="id">
    find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
  # the support library's resources are those of AndroidX again, in older formats: its R comes
  # from AndroidX's
  case "$aar" in *com.android.support.*|*android.arch.*) ;; *) [ -d "$aar/res" ] && res+=(-S "$aar/res");; esac
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.xh.taskrewardstu
PROPS
