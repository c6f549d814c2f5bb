#!/usr/bin/env bash
# Starts or stops the stand-in backend of the app (what stands in for the hosted Parse server with
# its database, the ip-api geolocation API, the video-stream API and Amazon S3):
#   bash stubs/server/run.sh start   # PostgreSQL+PostGIS on 127.0.0.1:5433, then server.js
#                                    # (Parse + LiveQuery + /json + /getvideobyid + /media on
#                                    # 127.0.0.1:1337, s3rver on 127.0.0.1:4569); waits until ready
#   bash stubs/server/run.sh stop
# The database cluster lives in /tmp/karaoke-stub/pgdata (run as the postgres user when started as
# root); media files, S3 objects and server.log live in stubs/server/.data (git-ignored).
# Run setup.sh once first.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
STATE=/tmp/karaoke-stub
PGDATA="$STATE/pgdata"
PGPORT=5433
DBNAME=karaoke
DATA_DIR="$DIR/.data"
LOG="$DATA_DIR/server.log"
PIDFILE="$DATA_DIR/server.pid"
PGBIN="/usr/lib/postgresql/$(ls /usr/lib/postgresql | sort -V | tail -1)/bin"

as_pg() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

ready() {
  node -e '
    const http = require("http"), net = require("net");
    const h = new Promise((ok, no) => http.get("http://127.0.0.1:1337/parse/health",
      r => r.statusCode === 200 ? ok() : no()).on("error", no));
    const s = new Promise((ok, no) => { const c = net.connect(4569, "127.0.0.1", () => { c.end(); ok(); }); c.on("error", no); });
    Promise.all([h, s]).then(() => process.exit(0), () => process.exit(1));'
}

start_pg() {
  mkdir -p "$STATE"
  if [ "$(id -u)" = 0 ]; then chown postgres "$STATE"; fi
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust --encoding=UTF8 --locale=C.UTF-8 >/dev/null
  fi
  local psql=(env PGOPTIONS="-c client_min_messages=warning" psql -h 127.0.0.1 -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -qtA)
  # (retried: right after an unclean stop the old processes may still be going away)
  for _ in $(seq 1 20); do
    "${psql[@]}" -d postgres -c "SELECT 1" >/dev/null 2>&1 && break
    if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
      as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$STATE/postgres.log" -w \
        -o "-p $PGPORT -c listen_addresses=127.0.0.1 -k $STATE" start >/dev/null 2>&1 || true
    fi
    sleep 1
  done
  if [ "$("${psql[@]}" -d postgres -c "SELECT 1 FROM pg_database WHERE datname='$DBNAME'")" != 1 ]; then
    "${psql[@]}" -d postgres -c "CREATE DATABASE $DBNAME"
  fi
  "${psql[@]}" -d "$DBNAME" -c "CREATE EXTENSION IF NOT EXISTS postgis" >/dev/null
}

start() {
  start_pg
  mkdir -p "$DATA_DIR"
  if ready; then echo "stand-in server already running"; return 0; fi
  # server.js makes the media files it serves if they are missing (ffmpeg), then listens.
  rm -f "$PIDFILE"
  (cd "$DIR" && PIDFILE="$PIDFILE" setsid bash -c 'echo $$ >"$PIDFILE"; exec node server.js' \
    >"$LOG" 2>&1 </dev/null &)
  for _ in $(seq 1 50); do [ -s "$PIDFILE" ] && break; sleep 0.1; done
  for _ in $(seq 1 120); do
    if ready; then echo "stand-in server ready (log: $LOG)"; return 0; fi
    if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then break; fi
    sleep 1
  done
  echo "stand-in server did not start; last lines of $LOG:" >&2
  tail -n 40 "$LOG" >&2 || true
  exit 1
}

stop() {
  if [ -f "$PIDFILE" ]; then
    pid="$(cat "$PIDFILE")"
    if kill -0 "$pid" 2>/dev/null; then
      kill "$pid"
      for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
      kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    fi
    rm -f "$PIDFILE"
  fi
  if [ -f "$PGDATA/PG_VERSION" ] && as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
    as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
  fi
  echo "stand-in server stopped"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
