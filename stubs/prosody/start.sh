#!/bin/bash
# Starts the XMPP stand-in (Debian's prosody with prosody.cfg.lua next to this script) in the
# background on 127.0.0.1:${STUB_XMPP_PORT:-5222}, data in ${STUB_XMPP_DIR:-/tmp/stub-prosody}.
# Does nothing if it already runs; returns once the port answers.
set -eu
here="$(cd "$(dirname "$0")" && pwd)"
export STUB_XMPP_DIR="${STUB_XMPP_DIR:-/tmp/stub-prosody}"
export STUB_XMPP_PORT="${STUB_XMPP_PORT:-5222}"
cfg="$here/prosody.cfg.lua"
pidfile="$STUB_XMPP_DIR/prosody.pid"

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$STUB_XMPP_PORT") 2>/dev/null; }

if [ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null && answers; then
  echo "prosody already running (pid $(cat "$pidfile"), port $STUB_XMPP_PORT)"
  exit 0
fi
if answers; then
  echo "port $STUB_XMPP_PORT is taken by another program (a system prosody? the app uses 5222)" >&2
  exit 1
fi
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install prosody)" >&2; exit 1; }
mkdir -p "$STUB_XMPP_DIR/data" "$STUB_XMPP_DIR/certs"
rm -f "$pidfile"
nohup prosody -F --config "$cfg" >"$STUB_XMPP_DIR/prosody.out" 2>&1 &
pid=$!
for _ in $(seq 1 100); do
  kill -0 "$pid" 2>/dev/null || break
  if answers; then
    echo "prosody running (pid $pid, port $STUB_XMPP_PORT, data $STUB_XMPP_DIR)"
    exit 0
  fi
  sleep 0.1
done
echo "prosody did not start on port $STUB_XMPP_PORT; see $STUB_XMPP_DIR/prosody.out and prosody.err" >&2
exit 1
