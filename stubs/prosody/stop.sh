#!/bin/sh
# Stops the prosody started by start.sh.
DIR=$(cd "$(dirname "$0")" && pwd)
export PROSODY_DATA="${PROSODY_DATA:-/tmp/jhz-prosody}"
prosodyctl --config "$DIR/prosody.cfg.lua" stop
