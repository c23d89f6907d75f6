package app.work;

/**
 * Names of WorkManager's constraint proxy receivers (the library keeps their class package-private):
 * each nested class stands for the receiver named by its COMPONENT, for ComponentUtil.setEnabled.
 */
public final class ConstraintProxy {
    private static final String PREFIX = "androidx.work.impl.background.systemalarm.ConstraintProxy$";

    private ConstraintProxy() {
    }

    public static final class BatteryNotLowProxy {
        public static final String COMPONENT = PREFIX + "BatteryNotLowProxy";
    }

    public static final class BatteryChargingProxy {
        public static final String COMPONENT = PREFIX + "BatteryChargingProxy";
    }

    public static final class StorageNotLowProxy {
        public static final String COMPONENT = PREFIX + "StorageNotLowProxy";
    }

    public static final class NetworkStateProxy {
        public static final String COMPONENT = PREFIX + "NetworkStateProxy";
    }
}
