-- Stand-in for the app's XMPP service: a loopback-only prosody for tests (see start.sh).
-- The app connects as "<number>@sip.messenger.example" with the password that the web stand-in
-- issued at sign-in; the web stand-in creates those accounts with
--   prosodyctl --config <this file> register <number> sip.messenger.example <password>
-- Environment: STUB_XMPP_DIR (data, pid and log; default /tmp/stub-prosody),
--              STUB_XMPP_PORT (client port on 127.0.0.1; default 5222, the port the app uses
--              in plain text when the server setting talk2.server is set).

local here = debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") or "."
local dir = ENV_STUB_XMPP_DIR or "/tmp/stub-prosody"

run_as_root = true              -- CI runs as root; prosody refuses otherwise
certificates = dir .. "/certs"  -- none; plain text only
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err" }
plugin_paths = { here .. "/plugins" }

-- Only client connections, only on loopback, in plain text (the app's Smack config can be set to
-- SecurityMode.disabled; nothing leaves the machine).
interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_STUB_XMPP_PORT or "5222") }
c2s_direct_tls_ports = { }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false      -- accounts come from the web stand-in only

-- PLAIN against stored passwords; the login name may be the number or the bare JID
-- (the app logs in with "<number>@sip.messenger.example"), see plugins/mod_auth_stub_accounts.lua.
authentication = "stub_accounts"
storage = "internal"

modules_enabled = {
	"roster"; "saslauth"; "disco"; "private";
	"offline";                  -- messages to a user who is not connected wait for them
	"carbons"; "ping"; "time"; "version"; "posix";
	"sms_gateway";              -- texts to numbers not on the app, delivery notices (plugins/)
}
-- The web stand-in writes its address here as it starts (its port changes with each start)
sms_gateway_url_file = dir .. "/web-stand-in.url"
modules_disabled = { "s2s"; "tls"; "register"; }

VirtualHost "sip.messenger.example"

-- Group chats ("vgc"): persistent, members-only rooms. Rooms are listed in disco#items so a
-- client can find them, and real JIDs are visible, which also lets members list the
-- member and owner affiliations. The groups a user is in are their bookmarks (XEP-0048, kept by
-- "private" above); an invitation to a user who is not connected waits in "offline". This MUC
-- takes only the first item of an affiliation change, so the app grants members one at a time.
Component "vgc.messenger.example" "muc"
	muc_room_default_persistent = true
	muc_room_default_members_only = true
	muc_room_default_public = true
	muc_room_default_public_jids = true
	muc_room_default_allow_member_invites = true
	muc_room_default_history_length = 50
	muc_tombstones = false
