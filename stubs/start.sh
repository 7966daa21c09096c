#!/usr/bin/env bash
# Starts what the app talks to, on 127.0.0.1: PostgreSQL (Debian's), the real Parse Server on it
# (port 1337, mount /parse) and the sync stand-in (port 8300). Run as root.
set -e
cd "$(dirname "$0")"
[ -d node_modules ] || npm ci --no-audit --no-fund
export PARSE_APP_ID=talritro-app PARSE_CLIENT_KEY=talritro-client-key PARSE_MASTER_KEY=talritro-master-key

up() { # waits until a port answers
  for _ in $(seq 1 120); do (echo > /dev/tcp/127.0.0.1/$1) 2>/dev/null && return 0; sleep 0.5; done
  echo "port $1 did not open" >&2; return 1
}

if ! (echo > /dev/tcp/127.0.0.1/5432) 2>/dev/null; then
  pg_ctlcluster "$(ls /etc/postgresql | sort -n | tail -1)" main start
  up 5432
fi
su postgres -c "psql -qc \"ALTER USER postgres PASSWORD 'postgres'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'parse'\"" | grep -q 1 \
  || su postgres -c "createdb parse"

if ! (echo > /dev/tcp/127.0.0.1/1337) 2>/dev/null; then
  nohup node_modules/.bin/parse-server --appId "$PARSE_APP_ID" --clientKey "$PARSE_CLIENT_KEY" \
    --masterKey "$PARSE_MASTER_KEY" --databaseURI postgres://postgres:postgres@127.0.0.1:5432/parse \
    --port 1337 --host 127.0.0.1 --mountPath /parse > parse-server.log 2>&1 &
fi
# Started anew, so that it reads this folder's data file; only the one that this script started ends.
pid=$(cat sync-server.pid 2>/dev/null || true)
if [ -n "$pid" ] && grep -qs sync-server.js "/proc/$pid/cmdline"; then kill "$pid"; sleep 0.5; fi
nohup node sync-server.js > sync-server.log 2>&1 &
echo $! > sync-server.pid
up 8300
up 1337
