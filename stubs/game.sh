#!/bin/sh
# Stand-in for the game's launch: starts the stand-in game with the mod (run `mvn -q -B package -DskipTests` first).
# Game lines are read from standard input; the game folder is run/ (or -Dstandin.gameDir=... given as arguments).
cd "$(dirname "$0")/.." || exit 1
exec java -Djdk.net.hosts.file=stubs/catalog-hosts -Djavax.net.ssl.trustStore=run/catalog-tls/truststore.p12 \
    -Djavax.net.ssl.trustStorePassword=changeit "$@" -cp "target/classes:$(cat target/classpath.txt)" standin.Launcher
