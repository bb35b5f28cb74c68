/*
 * Asks the web service for a device status code through fetchStatus and returns that code. The
 * request type is "SYNC_LIP" when comContAcessos is true and "SYNC_LIP_SEM_CONT_ACESSOS"
 * otherwise.
 */
package app.sync;

import android.util.Log;
import android.view.View;

import java.io.InputStream;

public class DeviceSync {

    public int syncDevices(View v, boolean comContAcessos) {

        int codigoErro = 0;
        try {
            // One-element holder that fetchStatus receives as its last argument.
            InputStream[] result = {null};

            String tipoListaIP = "SYNC_LIP";
            if (!comContAcessos)
                tipoListaIP = "SYNC_LIP_SEM_CONT_ACESSOS";

            codigoErro = WebServiceClient.fetchStatus(v.getContext(), tipoListaIP, "", null, result);
            Log.w("HPDISPOSITIVOS", String.valueOf(codigoErro));

        } catch (Exception e) {

            // Sem código informado, a falha é tratada como código 3
            if (codigoErro == 0)
                codigoErro = 3;

            Log.e("HPDISPOSITIVOS", "Erro Ao Sincronizar Dispositivo", e);
        }
        return codigoErro;
    }
}
