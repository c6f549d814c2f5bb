#!/usr/bin/env bash
# The app's start: brings up the stand-in servers of stubs/server, then launches the app from its
# launcher activity under Robolectric (src/test/java/.../AppStart.java) and saves a PNG of each
# screen it reaches under target/screens/.
# Usage: bash start.sh [USERNAME] [LINK]   e.g. bash start.sh ann 'singrecordapp://open?type=post&data=<id>'
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/server/run.sh start
rm -rf target/screens
mvn -q test -Dtest=AppStart -Dapp.user="${1:-}" -Dapp.link="${2:-}"
ls target/screens
