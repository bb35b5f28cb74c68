/*
 * Serializable bean that ties an int vendedor to one device record: deviceId, token, aplicativo
 * and dataHoraUpdate. All four are strings stored as given and are null until set.
 */
package app.model;

import java.io.Serializable;

public class DeviceRegistration implements Serializable {

    private int vendedor;
    private String deviceId;
    private String token;
    private String aplicativo;
    /**
     * The update timestamp is a String, not a date type. Its format is whatever the caller
     * supplies, and ordering by it is only textual.
     */
    private String dataHoraUpdate;

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAplicativo() {
        return aplicativo;
    }

    public void setAplicativo(String aplicativo) {
        this.aplicativo = aplicativo;
    }

    public String getDataHoraUpdate() {
        return dataHoraUpdate;
    }

    public void setDataHoraUpdate(String dataHoraUpdate) {
        this.dataHoraUpdate = dataHoraUpdate;
    }
}
