package com.selvarex.talk2.host;

import com.selvarex.stubs.server.WebStandIn;

import java.io.IOException;
import java.lang.reflect.Field;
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

    /**
     * Each test starts as a new process: the app's process-wide holder (with its Analyzer) is
     * dropped before Robolectric creates the Application. After that, the host hands on Android's
     * services.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field components = Class.forName("com.selvarex.talk2.common.AppComponents", false,
                sandbox.getRobolectricClassLoader()).getDeclaredField("instance");
        components.setAccessible(true);
        components.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(Host.class).getMethod("install").invoke(null);
    }

    /** Ends the test's activities, so that none of them answers the next test's broadcasts. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Host.class.getName())
                    .getMethod("closeActivities").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.selvarex.stubs.server")
                .doNotAcquireClass(HostRunner.class)
                .build();
    }
}
