#!/usr/bin/env bash
# Installs what the stand-in backend (stubs/server) needs on a fresh Debian machine, run as root:
# PostgreSQL with PostGIS (stands in for the hosted Parse database), ffmpeg (makes the media files
# the video-stream stand-in serves) and the npm packages (parse-server, s3rver, express).
# Safe to run again: it skips what is already installed.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"

PKGS=(postgresql postgresql-15-postgis-3 ffmpeg)
missing=()
for p in "${PKGS[@]}"; do
  dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p")
done
if [ "${#missing[@]}" -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update
  apt-get install -y "${PKGS[@]}"
fi

cd "$DIR"
if ! npm ls --depth=0 >/dev/null 2>&1; then
  npm ci --no-audit --no-fund
fi
echo "stubs/server: setup done"
