/*
 * Downloads ERP order items from the MOB_PEDIDO_ITENS_ERP web service and replaces the local ERP
 * order item table with them. syncItems opens the response and peeks at its first two characters
 * to pick an outcome, then resets the stream for parsing. readStream wraps the stream in a UTF-8
 * JsonReader and passes it to readItems. readItems builds one item per array element through
 * readItem and writes them to the table only after the whole array is read.
 */
package app.sync;

import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.model.OrderItem2;

import app.database.PedidoItemErpTable;


public class OrderItemsLoader {

	/**
	 * Created anew on every syncItems call; readItems depends on it having been set before
	 * parsing.
	 */
	private PedidoItemErpTable database;

	public boolean syncItems(View v) {

		this.database = new PedidoItemErpTable(v.getContext());

		InputStream result = null;
		try {

			result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_PEDIDO_ITENS_ERP", null);

			BufferedInputStream bisRetorno = new BufferedInputStream(result);
			// mark(2) followed by reset lets the two bytes read for the status check stay in the
			// stream for the JSON parser. A missing byte is replaced by a space, so an empty body
			// reads as "  ".
			bisRetorno.mark(2);

			int aux = bisRetorno.read();
			if (aux < 0) aux = (char) ' ';
			char byte1 = (char) aux;

			aux = bisRetorno.read();
			if (aux < 0) aux = (char) ' ';
			char byte2 = (char) aux;

			bisRetorno.reset();

			String strRetorno = byte1 + String.valueOf(byte2);

			// A blank start returns false, "-9" returns true without changing the table, "-1"
			// returns false, and anything else is parsed. Exceptions are logged, the stream is
			// closed, and false is returned.
			if (strRetorno.substring(0, 2).trim().equals("")) {

				result.close();
				return false;

			} else if (strRetorno.substring(0, 2).trim().equals("-9")) {

				result.close();
				return true;

			} else if (!strRetorno.substring(0, 2).equals("-1")) {

				readStream(bisRetorno);
				result.close();
				return true;

			} else {

				result.close();
				return false;
			}

		} catch (Exception e) {

			Log.e("HPPEDIDOITENSERP", "Erro Ao Processar Json", e);
			if (result != null) {
				try {
					result.close();
				} catch (IOException ignored) {
				}
			}
			return false;
		}
	}


	private void readStream(InputStream in) throws IOException {

		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {

			readItems(reader);

		} finally {

			reader.close();
		}
	}


	private void readItems(JsonReader reader) throws IOException {

		List<OrderItem2> pedidoItensERP = new ArrayList<OrderItem2>();

		reader.beginArray();
		while (reader.hasNext()) {
			pedidoItensERP.add(readItem(reader));
		}
		reader.endArray();

		// deleteWhere and saveItensErp run only after every element has parsed, so malformed JSON
		// leaves the stored items unchanged.
		this.database.deleteWhere("");
		this.database.saveItensErp(pedidoItensERP);
	}


	private OrderItem2 readItem(JsonReader reader) throws IOException {

		OrderItem2 pedidoItemErp = new OrderItem2();

		reader.beginObject();
		while (reader.hasNext()) {

			String tag = reader.nextName();
			// Quantities, prices, discounts and points are read as doubles, and order and product
			// numbers as ints. A mismatched value type throws and fails the whole sync, while
			// unknown keys are skipped.
			switch (tag) {
				case "PEDIDO":
					pedidoItemErp.setOrderNumber(reader.nextInt());
					break;
				case "PRODUTO":
					pedidoItemErp.setProductCode(reader.nextInt());
					break;
				case "LOTE":
					pedidoItemErp.setBatch(reader.nextString());
					break;
				case "QUANTIDADE":
					pedidoItemErp.setQuantity(reader.nextDouble());
					break;
				case "QUANTIDADE_DEVOLVIDA":
					pedidoItemErp.setReturnedQuantity(reader.nextDouble());
					break;
				case "PRECO_UNITARIO":
					pedidoItemErp.setUnitPrice(reader.nextDouble());
					break;
				case "PRECO_LISTA":
					pedidoItemErp.setListPrice(reader.nextDouble());
					break;
				case "PRECO_MINIMO":
					pedidoItemErp.setMinPrice(reader.nextDouble());
					break;
				case "PERCENTUAL_DESCONTO":
					pedidoItemErp.setDiscountPercent(reader.nextDouble());
					break;
				case "VALOR_DESCONTO":
					pedidoItemErp.setDiscountValue(reader.nextDouble());
					break;
				case "VALOR_TOTAL":
					pedidoItemErp.setTotalValue(reader.nextDouble());
					break;
				case "PONTOS_CLIENTE":
					pedidoItemErp.setClientPoints(reader.nextDouble());
					break;
				case "PONTOS_VENDEDOR":
					pedidoItemErp.setSellerPoints(reader.nextDouble());
					break;
				default:
					reader.skipValue();
					break;
			}
		}
		reader.endObject();

		Log.i("HPPEDIDOITENSERP", pedidoItemErp.getOrderNumber() + " - " + pedidoItemErp.getProductCode());

		return pedidoItemErp;
	}

}
