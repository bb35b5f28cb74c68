/*
 * Writes one customer as a pipe-separated ISO-8859-1 text file in external storage, zips it and
 * posts the zip to the web service under "MOB_CLIENTES_TMP". sendCliente runs these steps in
 * order: write files, upload, then on an accepted reply set STATUS_WEB to "1" and delete the
 * temporary files. writeClienteFiles fills the txtFileName and zipFileName fields, and
 * deleteTempFiles later reads them, so deletion targets whichever customer was written last on
 * this instance. If writing or upload fails, both files stay on disk and the status is left
 * unchanged.
 */
package app.sync;

import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import app.database.ClienteDao;
import app.model.Customer;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.ZipUtils;

public class ClienteTmpUploader 
{
	// ATRIBUTOS
	private String txtFileName = "";
	/**
	 * Both names are overwritten by each writeClienteFiles call; interleaved sends on one instance
	 * would make deleteTempFiles remove only the latest customer's files.
	 */
	private String zipFileName = "";
	
	// MÉTODOS
	public boolean sendCliente(View v, Customer cliente)
	{
		boolean enviado = false;
		
		File arquivo = writeClienteFiles(cliente);
		if (arquivo != null)
		{
			if (uploadZip(v, arquivo))
			{
				// The database is updated only after the server accepted the zip. The condition is
				// built by concatenating the code, e.g. code 42 gives " CODIGO = 42".
				new ClienteDao(v.getContext()).updateField("STATUS_WEB", "1", " CODIGO = " + String.valueOf(cliente.getCodigo()));
				// Deletion happens only on success, so a failed attempt leaves CLITMP files
				// behind.
				deleteTempFiles();
				enviado = true;
			}
		}
		
		return enviado;
	}
	
	/**
	 * Returns the zip File, or null after logging if any step throws.
	 */
	private File writeClienteFiles(Customer cliente)
	{
		try
		{
			// CRIA OS NOMES DOS ARQUIVOS
			txtFileName = "CLITMP_" + String.valueOf(cliente.getCodigo()) + ".TXT";
			// Both names come from the customer code, e.g. 42 gives CLITMP_42.TXT and
			// CLITMP_42.ZIP, so resending the same customer overwrites the earlier files.
			zipFileName = "CLITMP_" + String.valueOf(cliente.getCodigo()) + ".ZIP";
			
			// CRIA O ARQUIVO TXT
			File arquivoTXT = new File(Environment.getExternalStorageDirectory(), txtFileName);
			
			// CRIA O CONTEÚDO DO ARQUIVO TXT
			String rowData = ""; 
			
			// The order of these appends is the record layout: 25 fields joined by 24 pipes, with
			// no pipe after the last one. A null String getter is concatenated as the text "null".
			rowData += String.valueOf(cliente.getCodigo()) + "|"; // CÓDIGO DO CLIENTE
			rowData += String.valueOf(cliente.getVendedor()) + "|"; // CÓDIGO DO VENDEDOR
			rowData += cliente.getRazaoSocial()  + "|"; // RAZÃO SOCIAL
			rowData += cliente.getNomeFantasia()  + "|"; // NOME FANTASIA
			rowData += cliente.getCnpj()  + "|"; // CNPJ
			rowData += cliente.getIe()  + "|"; // IE
			rowData += cliente.getFone()  + "|"; // FONE
			rowData += cliente.getCelular()  + "|"; // CELULAR
			rowData += cliente.getEndereco()  + "|"; // ENDEREÇO
			rowData += cliente.getNumero()  + "|"; // NÚMERO DO ENDEREÇO
			rowData += cliente.getComplemento()  + "|"; // COMPLEMENTO DO ENDEREÇO
			rowData += cliente.getBairro()  + "|"; // BAIRRO
			rowData += cliente.getCep()  + "|"; // CEP
			rowData += String.valueOf(cliente.getCidade()) + "|"; // CÓDIGO DA CIDADE
			rowData += "0|"; // VALOR FIXO
			rowData += cliente.getEnquadramento() + "|"; // ENQUADRAMENTO FISCAL
			rowData += DateUtils.formatDate(cliente.getDataCadastro(), true, "0000-00-00") + "|"; // DATA DE CADASTRO
			rowData += String.valueOf(cliente.getCondicaoPagamento()) + "|"; // CONDIÇÃO DE PAGAMENTO
			rowData += cliente.getAplicarSt() + "|"; // APLICAR ST
			rowData += cliente.getEmail() + "|"; // E-MAIL
			rowData += cliente.getObs() + "|"; // OBSERVAÇÕES
			rowData += cliente.getContato() + "|"; // CONTATO
			rowData += String.valueOf(cliente.getLatitude()) + "|"; // LATITUDE
			rowData += String.valueOf(cliente.getLongitude()) + "|"; // LONGITUDE
			rowData += String.valueOf("1"); // VALOR FIXO
			
			// GRAVA O CONTEÚDO DO ARQUIVO TXT
			FileOutputStream fos = new FileOutputStream(arquivoTXT);
			try
			{
				// Characters outside ISO-8859-1 cannot be encoded and are replaced by the writer's
				// replacement byte.
				Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
				out.write(rowData);
				// Closing the writer flushes the encoded bytes; the finally block still closes fos
				// if write throws.
				out.close();
			}
			finally
			{
				fos.close();
			}
			
			// MONTA A ROTA DO ARQUIVO TXT E ZIP
			String path = Environment.getExternalStorageDirectory().getPath();
			String pathTXT = path + "/" + txtFileName;
			String pathZIP = path + "/" + zipFileName;
			
			// COMPACTA EM ARQUIVO ZIP
			String[] arquivos = { pathTXT };
			ZipUtils zipManager = new ZipUtils();
			// The archive holds only the single TXT path.
			zipManager.zipFiles(arquivos, pathZIP);
			
			// REFERÊNCIA AO ARQUIVO ZIP
			File arquivoZIP = new File(Environment.getExternalStorageDirectory(), zipFileName);
			
			Log.i("HPCLIENTETMP", String.valueOf(cliente.getCodigo()) + " - " + cliente.getRazaoSocial());
			
			return arquivoZIP;
		}
		catch (Exception e)
		{
			Log.e("HPCLIENTETMP", "Erro Ao Gerar Arquivo de OBS", e);
			return null;
		}
	}
	
	/**
	 * The reply body is read as text and parsed as an integer; only 6 counts as accepted. Any
	 * other number, non-numeric text or exception yields false.
	 */
	public boolean uploadZip(View v, File arquivo) 
	{
		boolean enviado = false;
		
		try
		{
			InputStream result = WebServiceClient.fetch(v.getContext(),"SET", "MOB_CLIENTES_TMP",arquivo);

			int retorno = Integer.parseInt(readStream(result));
			if(retorno == 6)enviado = true;
		}
		catch (Exception e)
		{
			Log.e("HPCLIENTETMP", "Erro Ao Enviar o Cliente Para Web", e);
		}

		return enviado;
	}
	
	private void deleteTempFiles()
	{
		File arquivoTXT = new File(Environment.getExternalStorageDirectory(), txtFileName);
		arquivoTXT.delete();
		
		File arquivoZIP = new File(Environment.getExternalStorageDirectory(), zipFileName);
		arquivoZIP.delete();
	}
	
	/**
	 * Joins lines without separators, so "6\n" becomes "6". On IOException it logs and returns
	 * whatever was read before the error.
	 */
	private String readStream(InputStream is) 
	{
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try
		{
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = br.readLine()) != null) 
			{
				sb.append(line);
			}
		}
		catch (IOException e)
		{
			Log.e("HPCLIENTETMP", "Erro Na Conversão [1]", e);
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					Log.e("HPCLIENTETMP", "Erro Na Conversão [2]", e);
				}
			}
		}
		
		return sb.toString();
	}
}
