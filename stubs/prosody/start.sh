#!/bin/sh
# Starts prosody (the app's XMPP server) with stubs/prosody/prosody.cfg.lua and registers the
# seeded accounts from stubs/server/seed.json. Data folder: $PROSODY_DATA (default /tmp/jhz-prosody).
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
CFG="$DIR/prosody.cfg.lua"
SEED="$DIR/../server/seed.json"
export PROSODY_DATA="${PROSODY_DATA:-/tmp/jhz-prosody}"

mkdir -p "$PROSODY_DATA"
chown prosody:prosody "$PROSODY_DATA"

prosodyctl --config "$CFG" start || true

# wait for c2s
i=0
until python3 -c 'import socket; socket.create_connection(("127.0.0.1", 5222), 1).close()' 2>/dev/null; do
    i=$((i + 1))
    if [ $i -ge 50 ]; then
        echo "prosody did not open 127.0.0.1:5222; see $PROSODY_DATA/prosody.log" >&2
        exit 1
    fi
    sleep 0.2
done

# doctor d<doctoruuid>m / <doctoruuid>, patient u<useruuid>m / <useruuid>
python3 -c '
import json, sys
seed = json.load(open(sys.argv[1], encoding="utf-8"))
for d in seed["doctors"]:
    print("d" + d["doctoruuid"] + "m", d["doctoruuid"])
for p in seed["patients"]:
    print("u" + p["useruuid"] + "m", p["useruuid"])
' "$SEED" | while read -r user pass; do
    prosodyctl --config "$CFG" register "$user" 127.0.0.1 "$pass"
done
echo "prosody up on 127.0.0.1:5222, data in $PROSODY_DATA"
