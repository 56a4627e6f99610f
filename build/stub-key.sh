#!/usr/bin/env bash
# Makes the backend stand-in's key, its certificate naming every host in stubs/hosts; the tests'
# JVM trusts it (see the surefire argLine in pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
ks=$1
[ -f "$ks" ] && exit 0
san=$(awk '!/^#/ && NF>1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
  -ext "san=$san" -keystore "$ks" -storepass changeit -keypass changeit -noprompt
