-- Configuration of Debian's prosody 0.12 (the real XMPP server) for the app: domain 127.0.0.1,
-- c2s on 127.0.0.1:5222, no TLS, plain auth, offline messages, message archive (mod_mam) in SQLite.
-- The data folder comes from the environment (start.sh sets PROSODY_DATA).

local data = os.getenv("PROSODY_DATA") or "/tmp/jhz-prosody"
data_path = data

pidfile = data .. "/prosody.pid"
certificates = data -- no certificates: TLS is not used
daemonize = true
log = {
    info = data .. "/prosody.log";
    error = data .. "/prosody.err";
}

plugin_paths = { }
modules_enabled = {
    "roster";
    "saslauth";
    "disco";
    "ping";
    "offline";
    "mam";
}
modules_disabled = { "s2s" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }
s2s_ports = { }
s2s_interfaces = { }
http_ports = { }
https_ports = { }

c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false

storage = "sql"
sql = { driver = "SQLite3", database = data .. "/prosody.sqlite" }

archive_expires_after = "never"
default_archive_policy = true

VirtualHost "127.0.0.1"
