// Stand-in for Cling's Android module, org.fourthline.cling.android.AndroidUpnpService (not served; jUPnP 3.0.4,
// which the project uses for Cling, has no Android part). The binder of AndroidUpnpServiceImpl.
package org.jupnp.android;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/**
 * What a component bound to AndroidUpnpServiceImpl gets: the running UPnP stack.
 */
public interface AndroidUpnpService {

    /** The UPnP stack itself. */
    UpnpService get();

    UpnpServiceConfiguration getConfiguration();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
