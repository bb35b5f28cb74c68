package app.sync;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.database.ConfigDao;
import app.model.ConfigRecord;
import beltatia.psmvendas.utils.DeviceInfo;

public class SimpleWebServiceClient {

    // Método para Fazer a Requisição do Servidor PHP.
    public static InputStream fetchPage(Context context, String paginaPhp, int connectTimeout, int readTimeout) {
        InputStream inputStream = null;
        // Pega as configurações da tabela Config e anexa ás variáveis
        String cnpj;
        Context mContext = context;
        ConfigDao dbConfig = new ConfigDao(mContext);
        ConfigRecord cfg = dbConfig.queryFirstConfig("1 = 1 LIMIT 1");
        cnpj = cfg.getCnpjEmpresa();
        String url;
        // Caso a Página seja a de Status, utiliza o caminho raiz.
        if (paginaPhp.equals("retorna_status_server.php")) {
            url = DeviceInfo.getServerUrl() + "mobile/" + paginaPhp;
        }
        else {
            url = DeviceInfo.getServerUrl() + "mobile/" + DeviceInfo.getAppVersion() +"/" + paginaPhp;
        }
        // Cria o objeto httpClient.
        HttpParams httpParams = new BasicHttpParams();
        // Seta o timeout recebido por parâmetro.
        HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
        // Prepara o HTTP Request.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        try {
            MultipartEntityBuilder paramsWS = MultipartEntityBuilder.create();
            // Adiciona o CNPJ.
            paramsWS.addTextBody("cnpj", cnpj);

            // Atribui os parâmetros.
            httpPost.setEntity(paramsWS.build());
            // Executa a requisição httpPost.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Retorna a resposta contendo o JSON.
            HttpEntity respEntity = httpResponse.getEntity();
            // Decodifica o Gzip, se necessário.
            inputStream = AndroidHttpClient.getUngzippedContent(respEntity);
        }
        catch (Exception e) {
            Log.e("HttpConnection", "getDadosWeb: Falha ao Acessar o WebServiceSimples", e);
        }
        return inputStream;
    }
}
