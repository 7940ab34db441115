#!/bin/bash
# Build step (generate-sources): R from aapt (compiled here), the support library's AAR classes,
# androidx.test:monitor's classes for the tests, Robolectric's test_config and
# the empty stand-ins for the engine's native libraries.
set -e
target=$1 frameworkres=$2
cd "$(dirname "$0")"
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/monitor" "$target/native" \
	"$target/test-classes/com/android/tools"
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
	-I "$frameworkres" -F "$target/resources.ap_"
# R goes straight to the classes: the first commit's R.java (kept out of the build) has its path
javac -nowarn -encoding UTF-8 -d "$target/classes" "$target"/generated-sources/r/cn/net/fendario/xrbridge/mini/R.java
for aar in "$target"/aar/*.aar; do
	unzip -l "$aar" classes.jar > /dev/null 2>&1 || continue
	case $(basename "$aar") in
	androidx.test.monitor-*) unzip -o -q "$aar" classes.jar -d "$target/monitor" ;;
	androidx.test.*) ;;
	*) unzip -p "$aar" classes.jar > "$target/aar.jar" && unzip -o -q "$target/aar.jar" -d "$target/classes" ;;
	esac
done
rm -f "$target/aar.jar"
for lib in MyGame cocos2dcpp; do
	gcc -shared -fPIC -o "$target/native/lib$lib.so" stubs/native/empty.c
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.net.fendario.xrbridge.mini
EOT
