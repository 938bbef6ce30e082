#!/bin/bash
# The README's start command: builds the app, starts the backend stand-in (stubs/backend) on
# 127.0.0.1:${PORT:-8099}, and launches the app in Robolectric with the server setting pointed at it.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8099}
mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.9 >/dev/null
GSON=$(mvn -B -q dependency:build-classpath -Dmdep.includeArtifactIds=gson -Dmdep.outputFile=/dev/stdout)
mkdir -p target/backend
javac -d target/backend -cp "$GSON" stubs/backend/src/backend/*.java
java -cp "target/backend:$GSON" backend.BackendServer "$PORT" stubs/backend/data > target/backend.log 2>&1 &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null' EXIT
for _ in $(seq 50); do grep -q "listening" target/backend.log && break; sleep 0.2; done
cat target/backend.log
mvn -B -q -Pstart test -Dspeaker.server="http://127.0.0.1:$PORT" 2>&1 | grep -v "^\[\|WARNING\|^$" || true
