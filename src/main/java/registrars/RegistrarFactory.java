/*
 * Serves as the single ComponentFactory class for seven Firebase component registrars: each shared
 * instance fixes a classId, and create passes the component container to the registrar method
 * chosen by that id and returns its result.
 */
package registrars;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Shared instances, one per registrar; ids 0 to 6 follow declaration order and match the cases
     * in create.
     */
    public static final RegistrarFactory abtFactory = new RegistrarFactory(0);
    public static final RegistrarFactory transportFactory = new RegistrarFactory(1);
    public static final RegistrarFactory heartBeatFactory = new RegistrarFactory(2);
    public static final RegistrarFactory installationsFactory = new RegistrarFactory(3);
    public static final RegistrarFactory messagingFactory = new RegistrarFactory(4);
    public static final RegistrarFactory userAgentFactory = new RegistrarFactory(5);
    public static final RegistrarFactory remoteConfigFactory = new RegistrarFactory(6);
    /**
     * Selects the branch in create; it is set once at construction.
     */
    public final int classId;

    public RegistrarFactory(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Ids 0 to 5 each select one registrar; any other value, whether 6 or an id outside that
        // range, falls to the default remote config branch.
        switch (this.classId) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            case 1:
                return TransportRegistrar.a(componentContainer);
            case 2:
                return DefaultHeartBeatController.b(componentContainer);
            case 3:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            case 4:
                return FirebaseMessagingRegistrar.a(componentContainer);
            case 5:
                return DefaultUserAgentPublisher.a(componentContainer);
            default:
                return RemoteConfigRegistrar.a(componentContainer);
        }
    }
}
