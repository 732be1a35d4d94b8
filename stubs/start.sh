#!/bin/bash
# The start: builds the app, starts prosody and the back-end stand-in, then the phone stand-in,
# which boots the app and reads commands on standard input (see README).
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile >&2
# prosody is stopped on exit only if this start started it
(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && stop=true || stop="bash stubs/prosody/stop.sh"
bash stubs/prosody/start.sh >&2
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
mkdir -p target
java -cp "$cp" backend.BackendServer 8090 stubs/server/seed.json > target/backend.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; $stop >&2' EXIT
for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break
    sleep 0.1
done
java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "$cp" phone.Phone
