package app.sync;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.TraceLogger;

public class NotificationClient {

    // Enviar uma requisição para o BackEnd de Notificação via JSON.
    private String postJson(Context pContext, String pResource, String pJSON) {
        // Url do Servidor de Notificação.
        String url = "http://notificacao.example";
        HttpParams httpParams = new BasicHttpParams();
        // Seta o timeout em 15s.
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        // Inicializa o httpClient.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        // Inicializa o httpPost com a rota do recurso.
        HttpPost httpPost = new HttpPost(System.getProperty("psmvendas.server.url", url + ":" + DeviceInfo.getPort() + "/") + pResource.substring(1));
        // Inicio da Requisição.
        try {
            StringEntity entity = new StringEntity(pJSON, "UTF-8");
            httpPost.setEntity(entity);
            // Atribui que irá usar JSON para Request e Response.
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            // Executa a requisição httpPost.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Retorna a resposta contendo o JSON.
            HttpEntity respEntity = httpResponse.getEntity();
            // Converte o retorno em inputStream.
            InputStream result = respEntity.getContent();
            // Cria um reader para ler o Stream de Retorno.
            BufferedReader reader = new BufferedReader(new InputStreamReader(result, "utf-8"), 8);
            // Cria um Stringbuilder que será usado para converter o Stream em String.
            StringBuilder sbuild = new StringBuilder();
            String line;
            // Enquanto tiver linhas lêmos o restante.
            while ((line = reader.readLine()) != null) {
                sbuild.append(line);
            }
            // Fecha o result.
            result.close();
            // Cria a string de retorno JSON.
            return sbuild.toString();
        }
        // Se houver falha.
        catch (Exception e) {
            // Registra o erro.
            TraceLogger.logTraceWithError(pContext, "Erro ao Enviar a Notificação. Erro: ", e);
        }
        // Libera as conexões do httpClient.
        finally {
            httpClient.getConnectionManager().shutdown();
        }
        return "";
    }

    // Método Envio de Notificação.
    public String sendNotification(Context pContext, String pJSON) {
        return postJson(pContext, "/envio", pJSON);
    }

    // Método Consulta Notificação Já Enviada.
    public String consultNotification(Context pContext, String pJSON) {
        return postJson(pContext, "/consulta", pJSON);
    }

    // Método Reenvio de Notificação Recebida.
    public String resendNotification(Context pContext, String pJSON) {
        return postJson(pContext, "/reenvio", pJSON);
    }
}
