package com.selvarex.talk2.host;

import com.selvarex.stubs.server.WebStandIn;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs the app under Robolectric with the stand-in web server on this machine, as the host does:
 * the server starts once per JVM and the app's server setting points at it. The server classes and
 * this runner stay outside Robolectric's sandbox, so tests reach the same server object.
 */
public class HostRunner extends RobolectricTestRunner {

    private static WebStandIn server;

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized WebStandIn server() {
        if (server == null) {
            try {
                server = WebStandIn.start(Integer.getInteger("talk2.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("talk2.server", server.url());
            // Each signed-in user also gets an XMPP account on the prosody of stubs/prosody
            server.useProsody(new java.io.File("stubs/prosody/prosody.cfg.lua").getAbsolutePath());
        }
        return server;
    }

    /** After Robolectric has created the Application, the host hands on Android's services. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(Host.class).getMethod("install").invoke(null);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.selvarex.stubs.server")
                .doNotAcquireClass(HostRunner.class)
                .build();
    }
}
