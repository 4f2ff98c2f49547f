-- Stand-in for the app's XMPP service (tests and local runs only): its SMS gateway and its
-- XEP-0079 delivery notices.
-- * A chat message with a body to a number of this host that has no account is a text to a phone
--   that is not on the app. The web stand-in, whose address is in the file of the option
--   sms_gateway_url_file (it writes it as it starts), holds the SMS credits: with one left it uses
--   it and sends the text on, and the sender gets the notice deliver=gateway for the message's id;
--   with none, the sender gets the error subscription-required for that id.
-- * A message that asks for a receipt and is kept for a user who is not connected (mod_offline
--   keeps it, as before) gets the notice deliver=stored.
local st = require "util.stanza";
local http = require "net.http";
local json = require "util.json";
local jid_split = require "util.jid".split;
local user_exists = require "core.usermanager".user_exists;

local url_file = module:get_option_string("sms_gateway_url_file");

-- The notice from the service to the sender, with the message's id.
local function notice(stanza, value)
	return st.message({ from = module.host, to = stanza.attr.from, id = stanza.attr.id })
		:tag("amp", { xmlns = "http://jabber.org/protocol/amp", status = "notify", from = stanza.attr.from, to = stanza.attr.to })
		:tag("rule", { condition = "deliver", action = "notify", value = value });
end

local function web_stand_in()
	local file = url_file and io.open(url_file);
	if not file then return nil; end
	local url = file:read("*l");
	file:close();
	return url;
end

module:hook("message/bare", function(event)
	local origin, stanza = event.origin, event.stanza;
	local node, host = jid_split(stanza.attr.to);
	if origin.type ~= "c2s" or stanza.attr.type ~= "chat" or not stanza:get_child("body") or user_exists(node, host) then
		return; -- mod_message delivers it or keeps it
	end
	local url = web_stand_in();
	if not url then
		return; -- no web stand-in has started: mod_message answers service-unavailable
	end
	http.request(url .. "/gateway/sms", {
		method = "POST";
		headers = { ["Content-Type"] = "application/json" };
		body = json.encode({ from = origin.username, to = node, body = stanza:get_child_text("body") });
	}, function(_, code)
		if code == 200 then
			origin.send(notice(stanza, "gateway"));
		elseif code == 402 then
			origin.send(st.error_reply(stanza, "auth", "subscription-required"));
		else
			origin.send(st.error_reply(stanza, "cancel", "service-unavailable"));
		end
	end);
	return true;
end, 1);

module:hook("message/offline/handle", function(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type == "c2s" and stanza:get_child("request", "urn:xmpp:receipts") then
		origin.send(notice(stanza, "stored"));
	end
end, 1);
