#!/bin/bash
# Stops the XMPP stand-in started by start.sh (same STUB_XMPP_DIR).
set -u
pidfile="${STUB_XMPP_DIR:-/tmp/stub-prosody}/prosody.pid"
[ -s "$pidfile" ] || { echo "prosody not running"; exit 0; }
pid="$(cat "$pidfile")"
kill "$pid" 2>/dev/null
for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
rm -f "$pidfile"
echo "prosody stopped"
