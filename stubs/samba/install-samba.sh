#!/usr/bin/env bash
# Installs Debian's samba (the SMB server stand-in that stubs/samba/start-samba.sh starts on 127.0.0.1).
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
command -v smbd >/dev/null && exit 0
apt-get update -qq
apt-get install -y -qq samba >/dev/null
