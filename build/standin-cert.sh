#!/bin/sh
# Makes the site stand-in's certificate for every host in stubs/standin/hosts, and a trust store
# holding it, in target/standin/.
set -e
cd "$(dirname "$0")/.."
dir=target/standin
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
san=$(awk '!/^#/ && NF == 2 { printf "%sdns:%s", sep, $2; sep = "," }' stubs/standin/hosts)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san" -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias standin -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/standin.der"
keytool -importcert -noprompt -alias standin -file "$dir/standin.der" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
