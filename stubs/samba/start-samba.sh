#!/usr/bin/env bash
# Stand-in for an SMB server on the network: Debian's samba, started on 127.0.0.1 only, for runs and tests
# of the file manager's network shares (SmbProvider). Everything it makes lives under $SAMBA_DIR
# (default: <project>/target/samba): a private smb.conf, its databases, logs, and the share "comics"
# with a comic file made here. One local user is made for the try.
#   bash stubs/samba/start-samba.sh        (as root; installs samba when it is missing)
#   bash stubs/samba/stop-samba.sh
# The address, user, password and share go to $SAMBA_DIR/try.properties for the tests.
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
SAMBA_DIR="${SAMBA_DIR:-$ROOT/target/samba}"
SMB_USER="${SMB_USER:-kurotry}"
SMB_PASS="${SMB_PASS:-kuro-try-2024}"
SHARE=comics

if ! command -v smbd >/dev/null; then
  bash "$(dirname "$0")/install-samba.sh"
fi

# already running from an earlier call: keep it
if [ -f "$SAMBA_DIR/run/smbd.pid" ] && kill -0 "$(cat "$SAMBA_DIR/run/smbd.pid")" 2>/dev/null; then
  exit 0
fi

mkdir -p "$SAMBA_DIR"/{private,lock,state,cache,run,log,share}
SAMBA_DIR="$(cd "$SAMBA_DIR" && pwd)"
id "$SMB_USER" >/dev/null 2>&1 || useradd --system --no-create-home --shell /usr/sbin/nologin "$SMB_USER"

cat > "$SAMBA_DIR/smb.conf" <<CONF
[global]
   server role = standalone server
   workgroup = WORKGROUP
   netbios name = KUROTRY
   interfaces = 127.0.0.1
   bind interfaces only = yes
   smb ports = 445
   disable netbios = yes
   server min protocol = SMB2_02
   map to guest = never
   passdb backend = tdbsam:$SAMBA_DIR/private/passdb.tdb
   private dir = $SAMBA_DIR/private
   lock directory = $SAMBA_DIR/lock
   state directory = $SAMBA_DIR/state
   cache directory = $SAMBA_DIR/cache
   pid directory = $SAMBA_DIR/run
   ncalrpc dir = $SAMBA_DIR/run/ncalrpc
   log file = $SAMBA_DIR/log/%m.log
   load printers = no
   printing = bsd
   printcap name = /dev/null
   disable spoolss = yes

[$SHARE]
   path = $SAMBA_DIR/share
   read only = no
   valid users = $SMB_USER
CONF

# the comic file of the share: a CBZ with three small generated PNG pages
python3 - "$SAMBA_DIR/share" <<'PY'
import os, struct, sys, zlib, zipfile
def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
share = sys.argv[1]
os.makedirs(os.path.join(share, "Series"), exist_ok=True)
with zipfile.ZipFile(os.path.join(share, "Series", "Try Comic 01.cbz"), "w") as z:
    for i, c in enumerate([(200, 40, 40), (40, 200, 40), (40, 40, 200)]):
        z.writestr("page%03d.png" % (i + 1), png(60, 90, c))
PY
chown -R "$SMB_USER" "$SAMBA_DIR/share"
chmod -R u+rwX,go+rwX "$SAMBA_DIR/share"

printf '%s\n%s\n' "$SMB_PASS" "$SMB_PASS" | smbpasswd -c "$SAMBA_DIR/smb.conf" -s -a "$SMB_USER" >/dev/null
smbd -D -s "$SAMBA_DIR/smb.conf"

# wait until it answers on 127.0.0.1:445
for _ in $(seq 1 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null; then break; fi
  sleep 0.2
done
cat > "$SAMBA_DIR/try.properties" <<PROPS
host=127.0.0.1
user=$SMB_USER
password=$SMB_PASS
share=$SHARE
share.dir=$SAMBA_DIR/share
PROPS
echo "samba: //127.0.0.1/$SHARE (user $SMB_USER), files in $SAMBA_DIR/share"
