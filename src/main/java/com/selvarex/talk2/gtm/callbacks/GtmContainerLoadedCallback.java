/*
 * Hooks custom function-call handlers into a Tag Manager container once it becomes available. The
 * listener hands the loaded container to registerCallbacks, which binds two macro names and one
 * tag name to their handlers.
 */
package com.selvarex.talk2.gtm.callbacks;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

public class GtmContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerId) {

        registerCallbacks(containerHolder.getContainer());
    }

    /**
     * This method is static, so it can also be called directly with a container that is already
     * loaded. Each macro name gets its own GtmCustomMacroCallback instance, so the increment
     * counter is touched only by the "increment" macro.
     */
    public static void registerCallbacks(Container container) {

        container.registerFunctionCallMacroCallback("increment", new GtmCustomMacroCallback());
        container.registerFunctionCallMacroCallback("mod", new GtmCustomMacroCallback());
        container.registerFunctionCallTagCallback("custom_tag", new GtmCustomTagCallback());

    }

}
