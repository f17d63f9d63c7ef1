#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths and makes R with aapt.
# usage: android-prep.sh BASEDIR TARGETDIR
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifests=()
resdirs=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        # aapt (v1) knows no <id name=".."/> and no attributes newer than the framework it is given
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
          -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
          -e '/<attr name="android:lStar"\s*\/>/d' -e '/<item name="android:lStar">/d' {} +
      fi
      touch "$dir/.done"
    fi
    [ -e "$classes/.stamp-$(basename "$dir")" ] || {
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'module-info.class'; fi
      done
      touch "$classes/.stamp-$(basename "$dir")"
    }
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && manifests+=("$pkg")
    fi
  done
done
gen=$target/generated-sources/aapt
mkdir -p "$gen"
extra=$(IFS=:; echo "${manifests[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.nyidaapp
EOF
