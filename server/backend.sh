#!/bin/bash
# Starts or stops the app's backend: PostgreSQL 15 with PostGIS and the Parse server, both on 127.0.0.1.
# Usage: server/backend.sh start|stop
set -e

DIR="$(cd "$(dirname "$0")" && pwd)"
PGDATA="${YAMF_PG_DATA:-/tmp/yamf-pg}"
export YAMF_PG_PORT="${YAMF_PG_PORT:-5433}"
export YAMF_PG_DB="${YAMF_PG_DB:-yamf}"
export YAMF_PARSE_PORT="${YAMF_PARSE_PORT:-1337}"
PARSE_LOG="${YAMF_PARSE_LOG:-/tmp/yamf-parse.log}"
PARSE_PID="${YAMF_PARSE_PID:-/tmp/yamf-parse.pid}"
HEALTH="http://127.0.0.1:$YAMF_PARSE_PORT/parse/health"
PGBIN=/usr/lib/postgresql/15/bin

pg() {
	local cmd="$1"
	shift
	runuser -u postgres -- "$PGBIN/$cmd" "$@"
}

psql_db() {
	PGOPTIONS="-c client_min_messages=warning" runuser -u postgres -- psql -X -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$YAMF_PG_PORT" "$@"
}

start() {
	if [ ! -x "$PGBIN/initdb" ] || [ ! -f /usr/share/postgresql/15/extension/postgis.control ]; then
		export DEBIAN_FRONTEND=noninteractive
		apt-get install -y -q -o DPkg::Lock::Timeout=600 postgresql-15 postgresql-15-postgis-3 \
			|| { apt-get update -q && apt-get install -y -q -o DPkg::Lock::Timeout=600 postgresql-15 postgresql-15-postgis-3; }
	fi
	if [ ! -d "$DIR/node_modules" ]; then
		(cd "$DIR" && npm ci --no-audit --no-fund)
	fi

	if [ ! -f "$PGDATA/PG_VERSION" ]; then
		mkdir -p "$PGDATA"
		chown postgres: "$PGDATA"
		pg initdb -D "$PGDATA" -U postgres --auth=trust >/dev/null
	fi
	if ! pg pg_ctl status -D "$PGDATA" >/dev/null; then
		pg pg_ctl start -w -D "$PGDATA" -l "$PGDATA/server.log" \
			-o "-c listen_addresses=127.0.0.1 -p $YAMF_PG_PORT -k $PGDATA"
	fi
	psql_db -d postgres -v db="$YAMF_PG_DB" <<'SQL'
SELECT format('CREATE DATABASE %I', :'db') WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = :'db') \gexec
SQL
	psql_db -d "$YAMF_PG_DB" -c 'CREATE EXTENSION IF NOT EXISTS postgis'

	if ! curl -sf "$HEALTH" >/dev/null; then
		(cd "$DIR"; nohup node index.js >"$PARSE_LOG" 2>&1 </dev/null & echo $! >"$PARSE_PID")
		for i in $(seq 60); do
			curl -sf "$HEALTH" >/dev/null && break
			sleep 1
		done
		curl -sf "$HEALTH" >/dev/null || { tail -n 30 "$PARSE_LOG"; exit 1; }
	fi
	echo "backend up: http://127.0.0.1:$YAMF_PARSE_PORT/parse (log $PARSE_LOG)"
}

stop() {
	if [ -f "$PARSE_PID" ]; then
		pid="$(cat "$PARSE_PID")"
		kill "$pid" 2>/dev/null || true
		while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
		rm -f "$PARSE_PID"
	fi
	if [ -f "$PGDATA/PG_VERSION" ] && pg pg_ctl status -D "$PGDATA" >/dev/null; then
		pg pg_ctl stop -w -m fast -D "$PGDATA"
	fi
}

case "$1" in
	start) start ;;
	stop) stop ;;
	*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
