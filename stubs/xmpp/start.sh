#!/bin/bash
# Starts the chat server the app talks to (xmpp.example:5222) on this machine for tests and CI:
# Debian's prosody with prosody.cfg.lua beside this script, listening on 127.0.0.1 only, TLS
# with a certificate for xmpp.example made here at start, data in $XMPP_DATA (a temp folder).
# Runs it in the background and returns once port 5222 answers. Does nothing if it already does.
#
#   stubs/xmpp/start.sh [TRUSTSTORE]
#
# TRUSTSTORE: a JKS trust store (password changeit) the app's JVM uses, e.g. the stand-in
# server's <dir>/truststore.jks; the certificate is (re)added to it under the alias xmpp.example.
# Accounts: stubs/xmpp/start.sh register USER PASSWORD (an account on xmpp.example).
set -e
here=$(cd "$(dirname "$0")" && pwd)
export XMPP_DATA="${XMPP_DATA:-/tmp/cloudcamera-xmpp}"
cfg="$here/prosody.cfg.lua"

if [ "$1" = register ]; then
	exec prosodyctl --config "$cfg" register "$2" xmpp.example "$3"
fi

answers() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
ours() { [ -f "$XMPP_DATA/prosody.pid" ] && kill -0 "$(cat "$XMPP_DATA/prosody.pid")" 2>/dev/null; }

if answers && ! ours; then
	echo "port 5222 is taken by another server (a system prosody? service prosody stop)" >&2
	exit 1
fi
if ! answers; then
	mkdir -p "$XMPP_DATA"
	openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=xmpp.example \
		-addext subjectAltName=DNS:xmpp.example \
		-keyout "$XMPP_DATA/xmpp.example.key" -out "$XMPP_DATA/xmpp.example.crt" 2>/dev/null
	nohup prosody --config "$cfg" >"$XMPP_DATA/prosody.out" 2>&1 &
	i=0
	until answers; do
		i=$((i + 1))
		if [ $i -gt 100 ]; then
			echo "prosody did not start, see $XMPP_DATA/prosody.out and prosody.err" >&2
			exit 1
		fi
		sleep 0.1
	done
fi

if [ -n "$1" ] && [ -f "$1" ]; then
	keytool -delete -alias xmpp.example -keystore "$1" -storepass changeit >/dev/null 2>&1 || true
	keytool -importcert -noprompt -alias xmpp.example -file "$XMPP_DATA/xmpp.example.crt" \
		-keystore "$1" -storepass changeit >/dev/null
fi
