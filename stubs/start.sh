#!/bin/bash
# Starts the backend stand-in (backend/Backend.java) on https://127.0.0.1:443 and stays with it.
# On the first start it makes the server's key (server.p12) and the trust store that the app's
# JVM is given (trust.p12); both stay here in stubs/ and are never committed.
set -e
cd "$(dirname "$0")"
if [ ! -f trust.p12 ]; then
    rm -f server.p12
    keytool -genkeypair -keyalg RSA -alias backend -dname CN=backend.example \
        -ext SAN=dns:backend.example,dns:app.example -validity 3650 \
        -storetype PKCS12 -keystore server.p12 -storepass changeit
    keytool -exportcert -alias backend -keystore server.p12 -storepass changeit -file backend.crt
    keytool -importcert -noprompt -alias backend -file backend.crt \
        -storetype PKCS12 -keystore trust.p12 -storepass changeit
    rm backend.crt
fi
exec java backend/Backend.java backend server.p12
