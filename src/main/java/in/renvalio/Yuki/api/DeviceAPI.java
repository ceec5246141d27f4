package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Device;
import in.renvalio.Yuki.data.DeviceSpecification;

import retrofit.http.GET;
import retrofit.http.PUT;

/**
 * The current device. Neither call sends parameters of its own: the device is identified by the
 * deviceKey, brand, model, osv and cpuArch query parameters that every request carries.
 */
public interface DeviceAPI {

    /**
     * Registers or updates the device record, like DeviceSaveApi but without a push client id.
     */
    @PUT("/device")
    void save(BaseApiListener<Device> listener);

    @GET("/device/specification")
    void loadSpecification(BaseApiListener<DeviceSpecification> listener);
}
