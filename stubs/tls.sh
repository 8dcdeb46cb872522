#!/usr/bin/env bash
# Makes the stub server's self-signed certificate, for the names that stubs/hosts points at this
# machine, and a trust store that trusts it: target/stub-tls/server.p12 and truststore.p12.
set -euo pipefail
dir=${1:-target}/stub-tls
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app.museum.example" \
  -ext "SAN=dns:app.museum.example,dns:www.museum.example,dns:maps.googleapis.com,dns:localhost"
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias stub -file "$dir/stub.cer"
keytool -importcert -noprompt -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit \
  -alias stub -file "$dir/stub.cer"
