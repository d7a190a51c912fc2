#!/bin/sh
# Stand-in for the catalog's web host: serves FOLDER as https://catalog-host.example/packs/ on 127.0.0.1:443.
# Usage: stubs/catalog.sh FOLDER (needs port 443: root or CAP_NET_BIND_SERVICE). TLS files go to run/catalog-tls.
cd "$(dirname "$0")/.." || exit 1
exec java -cp "target/classes:$(cat target/classpath.txt)" standin.CatalogServer "$1" run/catalog-tls
