package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.DeviceSpecification;

public class DeviceSpecificationUtil {

    /**
     * Fetches the specification the server keeps for this device. The request is asynchronous, so
     * it may be started from any thread; caching the result is left to the listener.
     */
    public static void doSpecification(BaseApiListener<DeviceSpecification> listener) {
        RetrofitAdapter.getInstance().create(DeviceAPI.class).loadSpecification(listener);
    }
}
