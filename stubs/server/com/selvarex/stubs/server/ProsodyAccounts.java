/*
 * Part of the stand-in for the app's servers (tests and local runs only): creates the XMPP account
 * of every user the web stand-in signs in, on the prosody started by stubs/prosody/start.sh, with
 *   prosodyctl --config <config> register <number> sip.messenger.example <password>
 * (an existing account just gets the new password). prosodyctl sees this process's environment,
 * so STUB_XMPP_DIR must match the one prosody was started with.
 */
package com.selvarex.stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public final class ProsodyAccounts implements WebStandIn.AccountListener {

    public static final String DOMAIN = "sip.messenger.example";

    private final String config;
    private final String domain;

    public ProsodyAccounts(String configPath) {
        this(configPath, DOMAIN);
    }

    public ProsodyAccounts(String configPath, String domain) {
        this.config = configPath;
        this.domain = domain;
    }

    @Override
    public void accountIssued(String username, String password) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("prosodyctl", "--config", config, "register", username, domain, password)
                .redirectErrorStream(true).start();
        String out = new String(WebStandIn.readAll(p.getInputStream()), StandardCharsets.UTF_8).trim();
        if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("prosodyctl register " + username + " failed: " + out);
        }
    }
}
