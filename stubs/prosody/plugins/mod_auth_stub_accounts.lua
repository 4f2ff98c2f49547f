-- Stand-in for the app's XMPP service (tests only): plain-text accounts in prosody's storage,
-- set by `prosodyctl register`. SASL PLAIN takes either the node ("+639171234567") or the
-- bare JID of this host ("+639171234567@sip.messenger.example") as the login name.
local new_sasl = require "util.sasl".new;
local nodeprep = require "util.encodings".stringprep.nodeprep;
local saslprep = require "util.encodings".stringprep.saslprep;

local host = module.host;
local accounts = module:open_store("accounts");

local provider = {};

function provider.test_password(username, password)
	local account = accounts:get(username);
	if account and account.password == saslprep(password) then
		return true;
	end
	return nil, "Auth failed. Invalid username or password.";
end

function provider.get_password(username)
	return (accounts:get(username) or {}).password;
end

function provider.set_password(username, password)
	local account = accounts:get(username);
	if not account then return nil, "Account not available."; end
	account.password = password;
	return accounts:set(username, account);
end

function provider.user_exists(username)
	return accounts:get(username) ~= nil;
end

function provider.users()
	return accounts:users();
end

function provider.create_user(username, password)
	return accounts:set(username, { password = password });
end

function provider.delete_user(username)
	return accounts:set(username, nil);
end

local function login_name(name)
	local node, domain = name:match("^(.*)@([^@]*)$");
	if node and domain == host then
		name = node;
	end
	return nodeprep(name);
end

function provider.get_sasl_handler()
	return new_sasl(host, {
		nodeprep = login_name;
		plain = function(_, username)
			local password = provider.get_password(username);
			if not password then return "", nil; end
			return password, true;
		end;
	});
end

module:provides("auth", provider);
