/*
 * Downloads the customer list from "MOB_CLIENTES" as a JSON array and replaces the local customers
 * that are not marked CLIENTE_TMP = 'S'. importClientes peeks at the first two bytes of the reply:
 * a blank or empty reply gives false, "-9" gives true with no change, "-1" gives false, and
 * anything else is parsed. Parsing goes parseJson, readClientes, then readCliente for each object.
 * The delete and insert run only after the whole array has been read, so a parse error leaves the
 * table untouched. Date fields are converted from yyyy-MM-dd to dd/MM/yyyy.
 */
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

import app.database.ClienteDao;
import app.model.Customer;

public class ClientesDownloader 
{
	// ATRIBUTOS
	private ClienteDao dbCliente;
	
	// FORMATADORES
	SimpleDateFormat fmtBR = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * fmtBR parses the server's dates and fmtWEB formats the stored ones. SimpleDateFormat holds
	 * mutable state, so one instance must not parse on two threads at once.
	 */
	SimpleDateFormat fmtWEB = new SimpleDateFormat("dd/MM/yyyy");
	
	// MÉTODOS
	public boolean importClientes(View v)
	{
		// readClientes uses this field, so importClientes must set it before the private parsing
		// methods run.
		dbCliente = new ClienteDao(v.getContext());
		
		InputStream streamRetorno = null;
		try
		{
			// CHAMA O WEB-SERVICE E RECEBE O JSON
			streamRetorno = WebServiceClient.fetch(v.getContext(), "GET", "MOB_CLIENTES", null);
			// The buffer provides mark/reset, so two bytes can be peeked and then handed back to
			// the JSON parser.
			BufferedInputStream bisRetorno = new BufferedInputStream(streamRetorno); // Cria Um Buffer do Stream de Retorno
			
			// VALIDA OS DOIS PRIMEIROS CARACTERES DO RETORNO
			bisRetorno.mark(2); // Salva a posição do ponteiro na primeira Posução do Buffer.

			// End of stream (-1) becomes 32, a space, so a reply of zero or one byte still forms a
			// two-character string. An empty reply gives "  ", which trims to "" and returns
			// false.
			int byte1i = bisRetorno.read();
			if (byte1i < 0) byte1i = 32;
			char byte1 = (char) byte1i;

			int byte2i = bisRetorno.read();
			if (byte2i < 0) byte2i = 32;
			char byte2 = (char) byte2i;

			// Rewinds so the JSON parser sees the reply from its first byte.
			bisRetorno.reset(); // Volta o ponteiro do Buffer para o seu Início.
			
			String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);
			
			// A reply whose first two bytes are both whitespace also lands here and returns false,
			// even if data follows them.
			if (strRetorno.substring(0, 2).trim().equals(""))
			{
				// FEOF - FIM DE ARQUIVO
				streamRetorno.close();
				return false;
			}
			else if (strRetorno.substring(0, 2).trim().equals("-9"))
			{
				streamRetorno.close();
				// "-9" returns true and leaves the local table as it is.
				return true;
			}
			else if (strRetorno.substring(0, 2).equals("-1"))
			{
				streamRetorno.close();
				return false;
			}
			else
			{
				// Any other prefix, e.g. "[{", goes to the parser. A JSON or database error is
				// caught below and gives false.
				parseJson(bisRetorno);
				streamRetorno.close();
				return true;
			}
		}
		catch (Exception e)
		{
			Log.e("HPCLIENTES", "Erro Ao Processar Json", e);
			if (streamRetorno != null)
			{
				try
				{
					streamRetorno.close();
				}
				catch (IOException ignored)
				{
				}
			}
			return false;
		}
	}

	/**
	 * Decodes the stream as UTF-8. Closing the reader in finally also closes the wrapped streams.
	 */
	private void parseJson(InputStream in) throws IOException 
	{
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try 
        {
            readClientes(reader);
        } 
        finally 
        {
            reader.close();
        }
    }
	
	private void readClientes(JsonReader reader) throws IOException 
	{
		// Customers are gathered first, so a failure on any object throws before the delete below
		// and keeps the old rows.
		List<Customer> entries = new ArrayList<Customer>(); 
        
        reader.beginArray();
        while (reader.hasNext()) 
        {
            entries.add( readCliente(reader) );
        }
        reader.endArray();
        
        // INSERE OS CLIENTES NO BANCO DE DADOS
        dbCliente.deleteWhere(" CLIENTE_TMP <> 'S' ");
        
        dbCliente.insertClientes(entries);
    }
	
	/**
	 * Keys are matched by name in any order. Absent keys leave the Customer's defaults. nextInt,
	 * nextLong and nextDouble throw on values they cannot convert, and that aborts the whole
	 * import through importClientes' catch.
	 */
	private Customer readCliente(JsonReader reader) throws IOException 
	{
		Customer cliente = new Customer();
		
		reader.beginObject();
        while (reader.hasNext()) 
        {
        	switch(reader.nextName())
        	{
        		case "CODIGO": cliente.setCodigo(reader.nextInt()); break;
        		case "VENDEDOR": cliente.setVendedor(reader.nextInt()); break;
        		case "RAZAO_SOCIAL": cliente.setRazaoSocial(reader.nextString()); break;
        		case "NOME_FANTASIA": cliente.setNomeFantasia(reader.nextString()); break;
        		case "CNPJ": cliente.setCnpj(reader.nextString()); break;
        		case "IE": cliente.setIe(reader.nextString()); break;
        		case "FONE_COALESCE": cliente.setFone(reader.nextString()); break;
        		case "FAX_COALESCE": cliente.setFax(reader.nextString()); break;
        		case "CELULAR_COALESCE": cliente.setCelular(reader.nextString()); break;
        		case "ENDERECO": cliente.setEndereco(reader.nextString()); break;
        		case "NUMERO": cliente.setNumero(reader.nextString()); break;
        		case "COMPLEMENTO": cliente.setComplemento(reader.nextString()); break;
        		case "BAIRRO": cliente.setBairro(reader.nextString()); break;
        		case "CEP": cliente.setCep(reader.nextString()); break;
        		case "CIDADE": cliente.setCidade(reader.nextInt()); break;
        		case "STATUS": cliente.setStatus(reader.nextString()); break;
        		case "ENQUADRAMENTO": cliente.setEnquadramento(reader.nextString()); break;
        		// Each date case follows one pattern: "0000-00-00" maps to "00/00/0000"; other
        		// values are parsed and reformatted, e.g. "2021-03-09" becomes "09/03/2021".
        		// SimpleDateFormat is lenient by default, so "2021-13-01" rolls over to
        		// "01/01/2022". Text it cannot parse falls to "00/00/0000".
        		case "VENCIMENTO_ANVISA": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setVencimentoAnvisa("00/00/0000");
        				else
        				{
        					Date vencimentoAnvisa = fmtBR.parse(sData);
        					cliente.setVencimentoAnvisa(fmtWEB.format(vencimentoAnvisa));
        				}
        			}
        			catch (Exception e)
        			{
        				// The catch also covers a failing nextString, so a bad date never aborts
        				// the import.
        				cliente.setVencimentoAnvisa("00/00/0000");
        			}
        			break;
        		case "VENCIMENTO_CRF": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setVencimentoCrf("00/00/0000");
        				else
        				{
        					Date vencimentoCrf = fmtBR.parse(sData);
        					cliente.setVencimentoCrf(fmtWEB.format(vencimentoCrf));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setVencimentoCrf("00/00/0000");
        			}
        			break;
        		case "VENCIMENTO_EQUIFAX": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setVencimentoEquifax("00/00/0000");
        				else
        				{
        					Date vencimentoEquifax = fmtBR.parse(sData);
        					cliente.setVencimentoEquifax(fmtWEB.format(vencimentoEquifax));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setVencimentoEquifax("00/00/0000");
        			}
        			break;
        		case "VENCIMENTO_SERASA": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setVencimentoSerasa("00/00/0000");
        				else
        				{
        					Date vencimentoSerasa = fmtBR.parse(sData);
        					cliente.setVencimentoSerasa(fmtWEB.format(vencimentoSerasa));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setVencimentoSerasa("00/00/0000");
        			}
        			break;
        		case "VENCIMENTO_SNGPC": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setVencimentoSngpc("00/00/0000");
        				else
        				{
        					Date vencimentoSngpc = fmtBR.parse(sData);
        					cliente.setVencimentoSngpc(fmtWEB.format(vencimentoSngpc));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setVencimentoSngpc("00/00/0000");
        			}
        			break;
        		case "VENCIMENTO_SUS": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setVencimentoSus("00/00/0000");
        				else
        				{
        					Date vencimentoSus = fmtBR.parse(sData);
        					cliente.setVencimentoSus(fmtWEB.format(vencimentoSus));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setVencimentoSus("00/00/0000");
        			}
        			break;
        		// Like the other date cases, DATA_CADASTRO is stored in dd/MM/yyyy, or as
        		// "00/00/0000" when missing or invalid.
        		case "DATA_CADASTRO": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setDataCadastro("00/00/0000");
        				else
        				{
        					Date dataCadastro = fmtBR.parse(sData);
        					cliente.setDataCadastro(fmtWEB.format(dataCadastro));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setDataCadastro("00/00/0000");
        			}
        			break;
        		case "DATA_NASCIMENTO": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setDataNascimento("00/00/0000");
        				else
        				{
        					Date dataNascimento = fmtBR.parse(sData);
        					cliente.setDataNascimento(fmtWEB.format(dataNascimento));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setDataNascimento("00/00/0000");
        			}
        			break;
        		case "DATA_COMPRA":  
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) cliente.setDataCompra("00/00/0000");
        				else
        				{
        					Date dataCompra = fmtBR.parse(sData);
        					cliente.setDataCompra(fmtWEB.format(dataCompra));
        				}
        			}
        			catch (Exception e)
        			{
        				cliente.setDataCompra("00/00/0000");
        			}
        			break;
        		case "CONVENIO": cliente.setConvenio(reader.nextInt()); break;
        		case "CONDICAO_PAGAMENTO": cliente.setCondicaoPagamento(reader.nextInt()); break;
        		case "LIMITE_CREDITO": cliente.setLimiteCredito(reader.nextDouble()); break;
        		case "PERCENTUAL_ST": cliente.setPercentualSt(reader.nextDouble()); break;
        		case "APLICAR_ST": cliente.setAplicarSt(reader.nextString()); break;
        		case "UF_ST": cliente.setUfSt(reader.nextString()); break;
        		case "SENHA": cliente.setSenha(reader.nextString()); break;
        		case "EMAIL_COALESCE": cliente.setEmail(reader.nextString()); break;
        		case "OBS": cliente.setObs(reader.nextString()); break;
        		case "CONTATO_COALESCE": cliente.setContato(reader.nextString()); break;
        		case "ALTERA_CONDICAO_PAGAMENTO": cliente.setAlteraCondicaoPagamento(reader.nextString()); break;
        		case "PERTENCE_FPOPULAR": cliente.setPertenceFPopular(reader.nextString()); break;
        		case "COD_LISTAPRECOS": cliente.setCodListaPrecos(reader.nextInt()); break;
        		// CODCLIENTEPSM is read as a long, while the other codes are ints.
        		case "CODCLIENTEPSM": cliente.setCodClientePsm(reader.nextLong()); break;
        		case "FILTRO_EPED": cliente.setFiltroEped(reader.nextString()); break;
        		case "LATITUDE": cliente.setLatitude(reader.nextDouble()); break;
        		case "LONGITUDE": cliente.setLongitude(reader.nextDouble()); break;
        		case "VPEDIDO_MINIMO": cliente.setValorPedidoMinimo(reader.nextDouble()); break;
        		case "FORCAR_CALCST_MVA": cliente.setForcarCalcStMVA(reader.nextString()); break;
        		case "FILTRO_ERPPSM": cliente.setFiltroErpPsm(reader.nextString()); break;
        		case "SALDO_PONTOS": cliente.setSaldoPontos(reader.nextDouble()); break;
        		case "FORMA_PAGAMENTO": cliente.setFormaPagamento(reader.nextInt()); break;
        		case "FILTRO_COND_COMERCIAL": cliente.setFiltroCondicaoComercial(reader.nextString()); break;
        		case "PRAZOMEDMAX": cliente.setPrazoMedMax(reader.nextInt()); break;
        		// skipValue consumes unknown keys whole, including nested arrays or objects, so
        		// new server fields do not break parsing.
        		default: reader.skipValue(); break;
        	}
        }
        reader.endObject();
        
        // Logs one line per customer with its code and company name.
        Log.i("HPCLIENTES", cliente.getCodigo() + " - " + cliente.getRazaoSocial());
        
        return cliente;
	}
}
