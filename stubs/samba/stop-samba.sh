#!/usr/bin/env bash
# Stops the samba that stubs/samba/start-samba.sh started (by its pid file under $SAMBA_DIR).
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
SAMBA_DIR="${SAMBA_DIR:-$ROOT/target/samba}"
PID_FILE="$SAMBA_DIR/run/smbd.pid"
if [ -f "$PID_FILE" ]; then
  kill "$(cat "$PID_FILE")" 2>/dev/null || true
  rm -f "$PID_FILE"
fi
