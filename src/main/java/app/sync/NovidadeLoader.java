package app.sync;

import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.NovidadeDao;
import app.model.Novidade2;

@SuppressWarnings("CharsetObjectCanBeUsed")
public class NovidadeLoader {

    // Guarda os dados no banco de dados.
    private NovidadeDao database;
    // Prepara os formatadores de acordo com os parâmetros.
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat brDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    // Método que Carrega as Informações de Novidades do Servidor.
    public boolean loadNovidades(View v) {
        // Inicializa o NovidadeDao.
        database = new NovidadeDao(v.getContext());

        InputStream result = null;
        try {
            // Atribui um inputStream para o retorno do servidor.
            // Utiliza o método fetch, da classe WebServiceClient, passando como método "GET" e tabela "MOB_NOVIDADES".
            // Não há arquivo para envio (null).
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_NOVIDADES", null);
            // Leio os dois primeiros bytes do retorno.
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            bisRetorno.mark(2);
            // Fim do stream é tratado como espaço.
            int code1 = bisRetorno.read();
            if (code1 < 0) {
                code1 = 32;
            }
            char byte1 = (char) code1;
            int code2 = bisRetorno.read();
            if (code2 < 0) {
                code2 = 32;
            }
            char byte2 = (char) code2;
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);
            if (strRetorno.substring(0, 2).trim().equals("")) {
                // Fecha o result.
                result.close();
                return false;
            }
            else {
                if (strRetorno.substring(0, 2).trim().equals("-9")) {
                    // Fecha o result.
                    result.close();
                    return true;
                }
                else {
                    // Verifica se existe algum erro no retorno.
                    if (!strRetorno.substring(0, 2).equals("-1")) {
                        // Faz o parse do stream para obter os dados e gravá-los no banco interno.
                        this.parseStream(bisRetorno);
                        // Fecha o result.
                        result.close();
                        // Retorna true.
                        return true;
                    }
                }
            }
            // Fecha o result.
            result.close();
        }
        catch (Exception e) {
            Log.e("HPNOVIDADES", "Erro Ao Processar Json", e);
            // Fecha o result.
            if (result != null) {
                try {
                    result.close();
                }
                catch (IOException ignored) {
                }
            }
            return false;
        }
        return false;
    }

    private void parseStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            readNovidades(reader);
        }
        finally {
            reader.close();
        }
    }

    private void readNovidades(JsonReader reader) throws IOException {
        List<Novidade2> novidades = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            novidades.add(readNovidade(reader));
        }
        reader.endArray();
        // Deletar todos os registros anteriores e inserir os novos
        database.deleteWhere("");
        database.insertAll(novidades);
    }

    private Novidade2 readNovidade(JsonReader reader) throws IOException {
        Novidade2 novidade = new Novidade2();
        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                case "PRODUTO":
                    novidade.setProduto(reader.nextInt());
                    break;
                case "REFERENCIA":
                    novidade.setReferencia(reader.nextString());
                    break;
                case "DATA":
                    try {
                        // Coloca em um date para pegar no formato adequado.
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            novidade.setData("00/00/0000");
                        }
                        else {
                            Date date = isoDateFormat.parse(dataStr);
                            novidade.setData(brDateFormat.format(date));
                        }
                    }
                    catch (Exception e) {
                        novidade.setData("00/00/0000");
                    }
                    break;
                case "TIPO":
                    String tipo = reader.nextString();
                    if (tipo != null && tipo.equals("0")) {
                        novidade.setNovidade("Produto Novo");
                    }
                    else {
                        novidade.setNovidade("Entrada No Estoque");
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Log.i("HPNOVIDADES", novidade.getProduto() + " - " + novidade.getNovidade());
        return novidade;
    }
}
