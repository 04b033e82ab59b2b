#!/usr/bin/env bash
# Build step run by Maven (pom.xml): Maven copies the AAR dependencies to target/aar but puts none
# on a class path. This unpacks their classes into target/classes (the test-only androidx.test
# monitor into target/test-libs) and makes R and target/resources.ap_ with Debian's aapt.
set -eu
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r; mkdir -p aar-x classes test-libs generated-sources/r
res=(); packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar); dir=aar-x/$name
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" || true  # not every AAR has res/
  if [[ $name == monitor-* ]]; then cp "$dir/classes.jar" test-libs/monitor.jar; continue; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    # aapt 1 stops on the short form <id name="x"/>
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
