#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that maven-dependency-plugin copied to target/android-libs,
# puts their classes on the class paths, compiles all resources with Debian's aapt into
# target/resources.ap_ (and the libraries' R classes), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
LIBS=$T/android-libs
RES_ARGS=()
PACKAGES=()
mkdir -p $T/classes $LIBS/test-classes $T/generated-sources/r $T/test-classes/com/android/tools

package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

for aar in $LIBS/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$LIBS/unpacked/$name
	mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
	# Robolectric's own AAR (androidx.test) belongs on the test class path only.
	case "$name" in androidx.test*) classes=$LIBS/test-classes ;; *) classes=$T/classes ;; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
	done
	if [ "$classes" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		RES_ARGS+=(-S "$dir/res")
		PACKAGES+=("$(package_of "$dir/AndroidManifest.xml")")
	fi
done

for apklib in $LIBS/*.apklib; do
	dir=$LIBS/pulltorefresh
	mkdir -p "$dir" && unzip -q -o "$apklib" -d "$dir"
	RES_ARGS+=(-S "$dir/res")
	PACKAGES+=("$(package_of "$dir/AndroidManifest.xml")")
done

extra=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# The checked-in R.java keeps the app's ids (res/values/public.xml pins them).
rm -f $T/generated-sources/r/com/zalsavel/R.java $T/generated-sources/r/com/zalsavel/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_merged_resources=src/main/res
android_merged_assets=src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.zalsavel
PROPS
