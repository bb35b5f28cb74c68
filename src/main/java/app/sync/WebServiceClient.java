package app.sync;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.ConfigRecord;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.TraceLogger;

public class WebServiceClient {

    // Realiza a Requisição para o WebService no modo GET.
    private static InputStream requestGet(String cnpj, String tabela, String vendedor, String device_id, Context context) {
        // Url do site para descarregar os dados.
        String url = DeviceInfo.getServerUrl() + "mobile/" + DeviceInfo.getAppVersion() + "/GetDadosPSMobile.php";
        // Stream de retorno default.
        InputStream result = null;
        // Cria o objeto httpClient.
        HttpParams httpParams = new BasicHttpParams();
        // Seta o timeout, dependendo do tipo de conexão.
        if (!tabela.equals("GET_MOB_ESTOQUES")) {
            // Pacotes normais têm o timeout de 50s.
            HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
        }
        else {
            // Pacotes de Estoques Detalhados têm o timeout de 7s.
            HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
        }
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        try {
            // Lista com os ítens que serão enviados ao WebService.
            MultipartEntityBuilder paramsWS = MultipartEntityBuilder.create();
            // Adiciona o CNPJ.
            paramsWS.addTextBody("cnpj", cnpj);
            // Adiciona a Tabela a Ser Baixada.
            paramsWS.addTextBody("tabela", tabela);
            // Adiciona o Código do Vendedor que Está Sendo Baixado.
            paramsWS.addTextBody("vendedor", vendedor);
            // Adiciona o ID do DISPOSITIVO.
            paramsWS.addTextBody("device_id", device_id);
            // Indica que é o VENDAPSM
            paramsWS.addTextBody("tipo_app", "V");
            // Adiciona a data da última tentativa de atualização do estoque.
            String dataUltimaAttEstoque = "";
            try {
                dataUltimaAttEstoque = new ConfigDao(context).selectField("DT_ULT_TENTATIVA_ATT_ESTQ", "1 = 1 LIMIT 1");
            }
            catch (Exception e) {
                // Não faz Nada.
            }
            if (dataUltimaAttEstoque == null) {
                dataUltimaAttEstoque = "";
            }
            paramsWS.addTextBody("dt_ult_Att_estoque", dataUltimaAttEstoque);
            // Atribui os parâmetros.
            httpPost.setEntity(paramsWS.build());
            // Executa a requisição httpPost.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Retorna a resposta contendo o JSON.
            HttpEntity respEntity = httpResponse.getEntity();
            // Decodifica o Gzip, se necessário
            result = AndroidHttpClient.getUngzippedContent(respEntity);
        }
        catch (Exception e) {
            // Adiciona um Erro no Logcat.
            Log.e("HttpConnection", "getDadosWeb: Falha ao Acessar o WebService", e);
        }
        return result;
    }

    // Enviar uma requisição para o WebService no modo SET.
    private static InputStream requestSet(String cnpj, String tabela, String vendedor, String device_id, File arquivo) {
        // Url do site para descarregar os dados.
        String url = DeviceInfo.getServerUrl() + "mobile/" + DeviceInfo.getAppVersion() +"/SetDadosPSMobile.php";
        // Stream de retorno default.
        InputStream result = null;
        // Cria o objeto httpClient.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        try {
            // Lista com os ítens que serão enviados ao WebService.
            MultipartEntityBuilder paramsWS = MultipartEntityBuilder.create();
            // Adiciona o CNPJ.
            paramsWS.addTextBody("cnpj", cnpj);
            // Adiciona o o nome da Tabela que Está Sendo Enviada.
            paramsWS.addTextBody("tabela", tabela);
            // Adiciona o Código do Vendedor que Está Sendo Enviado.
            paramsWS.addTextBody("vendedor", vendedor);
            // Adiciona o ID do DISPOSITIVO.
            paramsWS.addTextBody("device_id", device_id);
            // Adiciona o Arquivo a ser enviado.
            paramsWS.addBinaryBody("arquivo", arquivo);
            // Indicador de EXPORTAÇÃO TOTAL.
            paramsWS.addTextBody("exptotal", "0");
            // Indica que é o VENDAPSM
            paramsWS.addTextBody("tipo_app", "V");
            // Atribui o nome do Arquivo; se vazio, usa o nome da tabela.
            String nomeArquivo = arquivo.getName().split("[.]")[0];
            if (nomeArquivo == null || nomeArquivo.equals("")) {
                nomeArquivo = tabela;
            }
            paramsWS.addTextBody("nomearquivo", nomeArquivo);

            // Atribui os parâmetros.
            httpPost.setEntity(paramsWS.build());
            // Executa a requisição httpPost.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Retorna a resposta contendo o JSON.
            HttpEntity respEntity = httpResponse.getEntity();
            // Converte o retorno em inputStream.
            result = respEntity.getContent();
        }
        catch (Exception e) {
            // Adiciona um Erro no Logcat.
            Log.e("HttpConnection", "setDadosWeb: Falha ao Acessar o WebService", e);
        }
        return result;
    }

    // Sincroniza os Dispositivos do ID.
    @SuppressWarnings("TryWithIdenticalCatches")
    private static int syncDevices(String cliente, String vendedor, String device_id, String versao, InputStream[] result, Context context, boolean comContAcessos) {
        // Url do site para descarregar os dados.
        String url = DeviceInfo.getServerUrl() + "mobile/" + DeviceInfo.getAppVersion() + "/SincronizarDispositivos.php";
        // Código de Erro.
        int codigoErro = 0;
        // Stream de retorno default.
        result[0] = null;
        // Cria o objeto httpClient.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        try {
            // Lista com os ítens que serão enviados ao WebService.
            MultipartEntityBuilder paramsWS = MultipartEntityBuilder.create();
            // Adiciona o CNPJ.
            paramsWS.addTextBody("cnpj", "RefreshListaIp");
            // Adiciona o o nome do Cliente.
            paramsWS.addTextBody("cliente", cliente);
            // Adiciona o Código do Vendedor que Está Sendo Enviado.
            paramsWS.addTextBody("vendedor", vendedor);
            // Adiciona o ID do DISPOSITIVO.
            paramsWS.addTextBody("device_id", device_id);
            // Adiciona a versão do APP.
            paramsWS.addTextBody("versao", versao);
            // Adiciona a Marca do Aparelho.
            paramsWS.addTextBody("marca", DeviceInfo.getManufacturer());
            // Adiciona o Modelo do Aparelho.
            paramsWS.addTextBody("modelo", DeviceInfo.getModel());
            // Adiciona a Versão do Android.
            paramsWS.addTextBody("versaoAndroid", DeviceInfo.getOsVersion());
            VendedorTable dbVendedor = new VendedorTable(context);
            // Adiciona o Nome do Vendedor.
            String nomeVendedor = dbVendedor.selectField("NOME", " CODIGO = " + vendedor + " LIMIT 1");
            if (nomeVendedor == null || nomeVendedor.equals("")) {
                nomeVendedor = " ";
            }
            paramsWS.addTextBody("nomevendedor", nomeVendedor);
            // Adiciona o Número do Fone.
            paramsWS.addTextBody("numfone", DeviceInfo.getPhoneNumber(context));
            // Indica que é o VENDAPSM
            paramsWS.addTextBody("tipo_app", "V");
            // Adiciona a Data da Última Sincronizada em AAAA-MM-DD dataUltimaSinc
            String dataUltimaSinc;
            try {
                // Adiciona a data da última sincronização dt_ult_sinc no formato AAAA-MM-DD.
                dataUltimaSinc = new ConfigDao(context).selectField("SUBSTR(DATA_ULTIMA_EXECUCAO,7,4)||'-'||SUBSTR(DATA_ULTIMA_EXECUCAO,4,2)||'-'||SUBSTR(DATA_ULTIMA_EXECUCAO,1,2)", "1 = 1 LIMIT 1");
            }
            catch (Exception e) {
                TraceLogger.logTraceWithError(context, "Erro ao capturar a data da ultima execucao LISTIP.", e);
                dataUltimaSinc = "";
            }
            if (dataUltimaSinc == null) {
                dataUltimaSinc = "";
            }
            paramsWS.addTextBody("dtultimasinc", dataUltimaSinc.trim());

            // Data do último acesso registrado.
            if (RegrasVendas.ultimoTexto == null) {
                RegrasVendas.ultimoTexto = "";
            }
            // Data atual.
            String ultimoTexto = DateUtils.getCurrentDate();
            // Verifica se o texto não representa uma outra data, se for apaga.
            if (!RegrasVendas.ultimoTexto.equals(ultimoTexto)) {
                RegrasVendas.ultimoTexto = "";
            }
            // Inicializa o parâmetro Comcontacessos como 0.
            String comContAcessosInt = "0";
            // Atribuímos 1 apenas se o Valor do Parâmetro ComContAcessos estiver como true e ainda não tiver sido atualizado.
            if (comContAcessos && RegrasVendas.ultimoTexto.equals("")) {
                comContAcessosInt = "1";
            }
            paramsWS.addTextBody("comcontacessos", comContAcessosInt);
            paramsWS.addTextBody("versaogoogleplayservices", DeviceInfo.getPlayServicesVersion(context));
            String classificDispositivo = "-1";
            try {
                // Determina a classificação do dispositivo
                boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
                // 1 para celular, 0 para tablet.
                int classificDispositivoInt = 1;
                if (isTablet) {
                    classificDispositivoInt = 0;
                }
                classificDispositivo = String.valueOf(classificDispositivoInt);
            }
            catch (Exception e) {
                // Mantém -1 se não for possível determinar.
            }
            paramsWS.addTextBody("classificdispositivo", classificDispositivo);
            // Adiciona a Hora da Última Sincronizada hrultimasinc
            String horaUltimaSinc;
            try {
                // Adiciona a hora da última sincronização.
                horaUltimaSinc = new ConfigDao(context).selectField("HORA_ULTIMA_SINCRONIZACAO", "1 = 1 LIMIT 1");
            }
            catch (Exception e) {
                TraceLogger.logTraceWithError(context, "Erro ao capturar a hora da ultima execucao LISTIP.", e);
                horaUltimaSinc = "";
            }
            if (horaUltimaSinc == null) {
                horaUltimaSinc = "";
            }
            paramsWS.addTextBody("hrultimasinc", horaUltimaSinc);
            // Atribui os parâmetros.
            httpPost.setEntity(paramsWS.build());
            // Executa a requisição httpPost.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Retorna a resposta contendo o JSON.
            HttpEntity respEntity = httpResponse.getEntity();
            // Converte o retorno em inputStream.
            result[0] = respEntity.getContent();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(result[0]));
            try {
                String read;
                while ((read = br.readLine()) != null) {
                    sb.append(read);
                }
            }
            finally {
                br.close();
            }
            String retorno = sb.toString();
            if (retorno.equals("")) {
                codigoErro = 3;
            }
            else {
                if (retorno.contains("<#>S<#>")) {
                    codigoErro = 5;
                }
            }
            // Se o retorno confirmar o acesso, anotamos a data atual para não inserir mais nenhum acesso no dia.
            if (retorno.contains("Insert Acesso: [OK]")) {
                RegrasVendas.ultimoTexto = ultimoTexto;
            }
        }
        catch (ConnectTimeoutException e) {
            codigoErro = 1;
            TraceLogger.logTraceWithError(context, "sincronizarDispositivos: Timeout ao Acessar o WebService.", e);
        }
        catch (Exception e) {
            codigoErro = 2;
            TraceLogger.logTraceWithError(context, "sincronizarDispositivos: Falha ao Acessar o WebService.", e);
        }
        return codigoErro;
    }

    // Fetch que Retorna o STATUS.
    @SuppressWarnings({"SameParameterValue"})
    public static int fetchStatus(Context context, String method, String tabela, File arquivo, InputStream[] result) {
        // Determina o código de erro de retorno.
        int codigoErro = 0;
        String cnpj = "";
        String vendedor = "";
        String device_id = "";
        // Inicializa o Result como null.
        result[0] = null;
        // Pega as configurações da tabela Config e anexa ás variáveis
        Context mContext = context;
        ConfigDao dbConfig = new ConfigDao(mContext);
        List<ConfigRecord> configs = dbConfig.queryConfigs("1 = 1 LIMIT 1");
        if (configs.size() > 0) {
            ConfigRecord config = configs.get(0);
            cnpj = config.getCnpjEmpresa();
            vendedor = String.valueOf(config.getCodigoVendedor());
            device_id = config.getDeviceId();
        }
        // Pega as informações da versão.
        String versao = DeviceInfo.getVersionInfo(context);

        // Faz a verificação do método a ser usado.
        switch (method) {
            case "GET":
                result[0] = requestGet(cnpj, tabela, vendedor, device_id, context);
                break;
            case "SET":
                result[0] = requestSet(cnpj, tabela, vendedor, device_id, arquivo);
                break;
            case "SYNC_LIP":
                codigoErro = syncDevices(cnpj, vendedor, device_id, versao, result, context, true);
                break;
            case "SYNC_LIP_SEM_CONT_ACESSOS":
                codigoErro = syncDevices(cnpj, vendedor, device_id, versao, result, context, false);
                break;
        }
        return codigoErro;
    }

    // Faz a requisição e retorna o Stream de retorno.
    public static InputStream fetch(Context context, String method, String tabela, File arquivo) {
        String cnpj = "";
        String vendedor = "";
        String device_id = "";
        // Inicializa o Result como null.
        InputStream[] result = new InputStream[1];
        result[0] = null;
        // Pega as configurações da tabela Config e anexa ás variáveis
        Context mContext = context;
        ConfigDao dbConfig = new ConfigDao(mContext);
        List<ConfigRecord> configs = dbConfig.queryConfigs("1 = 1 LIMIT 1");
        if (configs.size() > 0) {
            ConfigRecord config = configs.get(0);
            cnpj = config.getCnpjEmpresa();
            vendedor = String.valueOf(config.getCodigoVendedor());
            device_id = config.getDeviceId();
        }
        // Pega as informações da versão.
        String versao = DeviceInfo.getVersionInfo(context);
        // Faz a verificação do método a ser usado.
        switch (method) {
            case "GET":
                result[0] = requestGet(cnpj, tabela, vendedor, device_id, context);
                break;
            case "SET":
                result[0] = requestSet(cnpj, tabela, vendedor, device_id, arquivo);
                break;
            case "SYNC_LIP":
                syncDevices(cnpj, vendedor, device_id, versao, result, context, true);
                break;
            case "SYNC_LIP_SEM_CONT_ACESSOS":
                syncDevices(cnpj, vendedor, device_id, versao, result, context, false);
                break;
        }
        return result[0];
    }
}
