/*
 * Downloads order summaries from "MOB_PEDIDOS_ERP" as a JSON array and replaces the locally stored
 * ones. It checks the reply the same way as the customer download: blank gives false, "-9" gives
 * true with no change, "-1" gives false, and anything else is parsed. parseJson calls
 * readPedidosErp, which calls readPedidoErp for each object. Storage changes only after the full
 * array has been read.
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

import app.database.PedidoErpDao;
import app.model.OrderSummary;

public class PedidosErpDownloader 
{
	// ATRIBUTOS
	private PedidoErpDao dbPedidoErp;
	
	// FORMATADORES
	SimpleDateFormat fmtBR = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * fmtBR parses the server's yyyy-MM-dd dates, and fmtWEB writes dd/MM/yyyy.
	 */
	SimpleDateFormat fmtWEB = new SimpleDateFormat("dd/MM/yyyy");
	
	// MÉTODOS
	public boolean importPedidosErp(View v)
	{
		// readPedidosErp uses this field, so it must be set before parsing.
		dbPedidoErp = new PedidoErpDao(v.getContext());
		
		InputStream streamRetorno = null;
		try
		{
			// CHAMA O WEB-SERVICE E RECEBE O JSON
			streamRetorno = WebServiceClient.fetch(v.getContext(), "GET", "MOB_PEDIDOS_ERP", null);
			// The buffer supplies mark/reset for peeking at the reply's first two bytes.
			BufferedInputStream bisRetorno = new BufferedInputStream(streamRetorno); // Cria Um Buffer do Stream de Retorno
			
			// VALIDA OS DOIS PRIMEIROS CARACTERES DO RETORNO
			bisRetorno.mark(2); // Salva a posição do ponteiro na primeira Posução do Buffer.

			int byte1i = bisRetorno.read();
			// -1 at end of stream becomes a space, so an empty reply trims to "" and returns
			// false.
			if (byte1i < 0) byte1i = 32;
			char byte1 = (char) byte1i;

			int byte2i = bisRetorno.read();
			if (byte2i < 0) byte2i = 32;
			char byte2 = (char) byte2i;

			// Rewinds so the parser starts at the first byte.
			bisRetorno.reset(); // Volta o ponteiro do Buffer para o seu Início.
			
			String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);
			
			if (strRetorno.substring(0, 2).trim().equals(""))
			{
				// FEOF - FIM DE ARQUIVO
				streamRetorno.close();
				return false;
			}
			else if (strRetorno.substring(0, 2).trim().equals("-9"))
			{
				streamRetorno.close();
				return true;
			}
			else if (strRetorno.substring(0, 2).equals("-1"))
			{
				streamRetorno.close();
				return false;
			}
			else
			{
				// Parse or database errors reach the catch and return false.
				parseJson(bisRetorno);
				streamRetorno.close();
				return true;
			}
		}
		catch (Exception e)
		{
			Log.e("HPPEDIDOSERP", "Erro Ao Processar Json", e);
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

	private void parseJson(InputStream in) throws IOException 
	{
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try 
        {
        	readPedidosErp(reader);
        } 
        finally 
        {
            reader.close();
        }
    }
	
	private void readPedidosErp(JsonReader reader) throws IOException 
	{
		List<OrderSummary> entries = new ArrayList<OrderSummary>(); 
        
        reader.beginArray();
        while (reader.hasNext()) 
        {
            entries.add( readPedidoErp(reader) );
        }
        reader.endArray();
        
        // INSERE OS PEDIDOS ERP NO BANCO DE DADOS
        dbPedidoErp.deleteWhere("");
        
        dbPedidoErp.insertPedidosErp(entries);
    }
	
	/**
	 * Unknown keys are skipped and absent keys keep the OrderSummary defaults. A numeric field
	 * that cannot be converted throws and aborts the whole import.
	 */
	private OrderSummary readPedidoErp(JsonReader reader) throws IOException 
	{
		OrderSummary pedidoErp = new OrderSummary();
		
		reader.beginObject();
        while (reader.hasNext()) 
        {
        	switch(reader.nextName())
        	{
        		case "CODIGO": pedidoErp.setOrderCode(reader.nextInt()); break;
        		case "CLIENTE": pedidoErp.setClientCode(reader.nextInt()); break;
        		case "VENDEDOR": pedidoErp.setSellerCode(reader.nextInt()); break;
        		// "0000-00-00" maps to "00/00/0000". Other dates are reformatted, e.g.
        		// "2021-03-09" becomes "09/03/2021", and a failure of any kind also gives
        		// "00/00/0000".
        		case "DATA": 
        			try
        			{
        				String sData = reader.nextString();
        				
        				if (sData.equals("0000-00-00")) pedidoErp.setDate("00/00/0000");
        				else
        				{
        					Date date = fmtBR.parse(sData);
        					pedidoErp.setDate(fmtWEB.format(date));
        				}
        			}
        			catch (Exception e)
        			{
        				pedidoErp.setDate("00/00/0000");
        			}
        			break;
        		// HORA is stored exactly as received, with no conversion.
        		case "HORA": pedidoErp.setTime(reader.nextString()); break;
        		case "TIPO": pedidoErp.setType(reader.nextString()); break;
        		case "ORIGEM": pedidoErp.setOrigin(reader.nextString()); break;
        		case "CONDICAO_PAGAMENTO": pedidoErp.setPaymentCondition(reader.nextInt()); break;
        		case "FORMA_PAGAMENTO": pedidoErp.setPaymentMethod(reader.nextInt()); break;
        		case "VALOR_TOTAL": pedidoErp.setTotalValue(reader.nextDouble()); break;
        		case "SALDO_FLEX": pedidoErp.setFlexBalance(reader.nextDouble()); break;
        		case "NOTA_FISCAL": pedidoErp.setInvoiceNumber(reader.nextInt()); break;
        		case "VALOR_TOTAL_ST": pedidoErp.setTotalSt(reader.nextDouble()); break;
        		case "CODIGO_PEDIDO": pedidoErp.setOrderReference(reader.nextString()); break;
        		case "OBS_PEDIDO": pedidoErp.setOrderNote(reader.nextString()); break;
        		default: reader.skipValue(); break;
        	}
        }
        reader.endObject();
        
        // Logs one line per order with its order code and client code.
        Log.i("HPPEDIDOSERP", pedidoErp.getOrderCode() + " - " + pedidoErp.getClientCode());
        
        return pedidoErp;
	}
}
