-- Chat server for the tests and CI (Debian's prosody), started by start.sh beside this file.
-- XMPP host xmpp.example on 127.0.0.1:5222 only, TLS with the certificate start.sh makes, data in
-- the folder named by the environment variable XMPP_DATA. No server-to-server, no HTTP.
local data = ENV_XMPP_DATA or "/tmp/cloudcamera-xmpp"

run_as_root = true
pidfile = data .. "/prosody.pid"
data_path = data
certificates = data
log = { info = data .. "/prosody.log"; error = data .. "/prosody.err" }

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}

modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "ping"; "presence"; "message"; "iq";
	"offline"; "posix";
}
modules_disabled = { "s2s"; "http"; "bosh"; "websocket" }

authentication = "internal_plain"
storage = "internal"
allow_registration = false
c2s_require_encryption = true
ssl = {
	key = data .. "/xmpp.example.key";
	certificate = data .. "/xmpp.example.crt";
}

VirtualHost "xmpp.example"
