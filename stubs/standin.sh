#!/usr/bin/env bash
# Starts the stand-in servers (stubs/server) when they are not answering, and makes what points the
# app's fixed server names at them: a self-signed certificate for those names, a trust store that
# holds it and a hosts file, all in stubs/.run. The test and start JVMs read the last two through
# -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file (see pom.xml); the app's code is unchanged.
set -euo pipefail
cd "$(dirname "$0")"
RUN=$PWD/.run
NAMES="www.chatapi.example www.chat-server.example server.example www.app-server.example api.example chattube-api.example www.youtube.com"
mkdir -p "$RUN"

if [ ! -f "$RUN/truststore.jks" ]; then
  san=$(printf 'DNS:%s,' $NAMES)IP:127.0.0.1
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout "$RUN/key.pem" -out "$RUN/cert.pem" \
    -subj /CN=standin -addext "subjectAltName=$san" 2>/dev/null
  rm -f "$RUN/truststore.jks"
  keytool -importcert -noprompt -alias standin -file "$RUN/cert.pem" -keystore "$RUN/truststore.jks" \
    -storetype JKS -storepass changeit >/dev/null 2>&1
fi
echo "127.0.0.1 $NAMES localhost $(hostname)" > "$RUN/hosts"

answers() {
  for target in www.chatapi.example:8082 www.youtube.com:443; do
    curl -s -o /dev/null --max-time 3 --cacert "$RUN/cert.pem" --resolve "$target:127.0.0.1" "https://$target/standin" || return 1
  done
}

if answers; then exit 0; fi
# A stand-in still running with another certificate (another checkout) holds the ports.
pkill -f 'node server/server.js' 2>/dev/null && sleep 1 || true
[ -d server/node_modules ] || (cd server && npm ci --no-audit --no-fund --silent)
setsid nohup node server/server.js > "$RUN/server.log" 2>&1 < /dev/null &
for _ in $(seq 60); do
  if answers; then echo "stand-in servers up (log: stubs/.run/server.log)"; exit 0; fi
  sleep 0.5
done
echo "stand-in servers did not start:" >&2
cat "$RUN/server.log" >&2
exit 1
