#!/bin/sh
# Unpacks the AAR dependencies that Maven copied into target/aar-files, puts their classes on the
# class path (target/classes, or target/test-classes for the test libraries) and runs aapt once,
# which writes R.java for the app and each library into target/generated-sources/r and the
# compiled resources into target/resources.ap_. androidx.core (used by TapTargetView) gets an R of
# the same table.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res="" packages=""
for f in $T/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    dir=$T/aar/$name
    unzip -q -o "$f" -d "$dir"
    case $name in
        androidx.test.*) dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    case $name in
        androidx.*) continue ;;
    esac
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$pkg"
    fi
done
# androidx.core's resources clash with the support library's; only its ids are needed (ViewCompat).
mkdir -p $T/androidx-core-ids/values
{ echo '<resources>'; grep -h 'type="id"' $T/aar/androidx.core.*/res/values/values.xml; echo '</resources>'; } \
    > $T/androidx-core-ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -S $T/androidx-core-ids \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages:androidx.core"
# The stand-in rate service's TLS key (stubs/server); the tests' JVM trusts it (pom.xml, surefire).
[ -f $T/standin-tls.p12 ] || keytool -genkeypair -alias rates-service -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=rates-service.example -ext SAN=dns:rates-service.example -storetype PKCS12 \
    -keystore $T/standin-tls.p12 -storepass standin -keypass standin
