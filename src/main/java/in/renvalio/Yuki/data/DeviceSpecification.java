package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of the device specification check. The most recently created instance in this process
 * is kept as the current one.
 */
public class DeviceSpecification implements Serializable {
    private static volatile DeviceSpecification instance;

    public DeviceSpecification() {
        instance = this;
    }

    /**
     * The instance created last in this process, or null when none was created yet. An instance
     * restored by Java deserialization does not become the current one.
     */
    public static DeviceSpecification getInstance() {
        return instance;
    }
}
