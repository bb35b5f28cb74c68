/*
 * Turns one order into a single pipe-delimited text line, zips it, and uploads the zip to the
 * MOB_PEDIDOS web service. exportOrder runs buildOrderFiles, then sendOrder, and deletes both
 * files only when the upload succeeds. buildOrderFiles writes the TXT file to external storage and
 * records the two file names in fields. deleteOrderFiles later reads those fields, so it must
 * follow a buildOrderFiles call for the same order. sendOrder reads the reply with readText and
 * treats it as an integer status.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.model.Order2;

import app.database.ClienteDao;

import beltatia.psmvendas.utils.ZipUtils;

public class OrderExporter {

	/**
	 * Both names are derived from the web order id, for example id 42 gives PED_42.TXT and
	 * PED_42.ZIP. They stay empty until buildOrderFiles runs.
	 */
	private String txtFileName;
	private String zipFileName;


	public OrderExporter() {

		this.txtFileName = "";
		this.zipFileName = "";

		new SimpleDateFormat("yyyy-MM-dd");
		new SimpleDateFormat("dd/MM/yyyy");
	}


	public boolean exportOrder(View v, Order2 pedido) {

		File arquivo = buildOrderFiles(pedido, v);

		// When building or sending fails, the TXT and ZIP files are left on external storage, and
		// false is returned.
		if ((arquivo != null) && (sendOrder(v, arquivo))) {
			deleteOrderFiles();
			return true;
		}

		return false;
	}


	private File buildOrderFiles(Order2 pedido, View v) {

		try {

			String rowData;

			//define nomes dos arquivos a serem gerados
			this.txtFileName = "PED_" + pedido.getWebOrderId() + ".TXT";
			this.zipFileName = "PED_" + pedido.getWebOrderId() + ".ZIP";

			File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);

			// Instancia o Formatador de Data
			SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
			// The issue date must be in dd/MM/yyyy form, or parse throws and the method returns
			// null. It is written out through java.sql.Date.toString, which gives the yyyy-MM-dd
			// form.
			java.sql.Date dataEmissao = new java.sql.Date(formatoData.parse(pedido.getIssueDate()).getTime());

			Calendar c = Calendar.getInstance();
			java.sql.Timestamp dataTransmissao = new java.sql.Timestamp(c.getTime().getTime());

			rowData = "";

			rowData = rowData + pedido.getWebOrderId() + "|";
			rowData = rowData + pedido.getSellerCode() + "|";
			rowData = rowData + pedido.getClientCode() + "|";
			rowData = rowData + pedido.getPaymentCondition() + "|";
			rowData = rowData + pedido.getPaymentMethod() + "|";
			rowData = rowData + pedido.getCarrier() + "|";
			rowData = rowData + pedido.getFreightType() + "|";
			rowData = rowData + pedido.getFreightValue() + "|";
			rowData = rowData + dataEmissao + "|";
			rowData = rowData + pedido.getIssueTime() + "|";
			rowData = rowData + pedido.getDeliveryDate() + "|";
			rowData = rowData + pedido.getSaleCode() + "|";
			rowData = rowData + pedido.getAveragePaymentTerm() + "|";
			rowData = rowData + pedido.getOrderType() + "|";
			rowData = rowData + pedido.getTotalValue() + "|";
			rowData = rowData + pedido.getGrossTotal() + "|";
			rowData = rowData + pedido.getItemsTotal() + "|";
			rowData = rowData + pedido.getDiscountPercent() + "|";
			rowData = rowData + pedido.getDiscountValue() + "|";
			rowData = rowData + pedido.getSurchargePercent() + "|";
			rowData = rowData + pedido.getSurchargeValue() + "|";
			rowData = rowData + pedido.getFlexBalance() + "|";
			rowData = rowData + pedido.getStatus() + "|";
			rowData = rowData + pedido.getInvoiceNumber() + "|";
			rowData = rowData + pedido.getInvoiceIssueDateTime() + "|";
			rowData = rowData + pedido.getInvoiceNote() + "|";
			// Line breaks in the note become spaces, so the record stays on one line.
			rowData = rowData + pedido.getNote().replace("\n", " ").replace("\r", " ") + "|";
			rowData = rowData + pedido.getErpOrderCode() + "|";
			rowData = rowData + pedido.getLastFlexBalance() + "|";
			rowData = rowData + pedido.getSellerFlag() + "|";

			// A supervisor equal to the seller is written as 0.
			if (pedido.getSellerCode() == pedido.getSupervisor()) {
				rowData = rowData + "0" + "|";
			} else {
				rowData = rowData + pedido.getSupervisor() + "|";
			}

			rowData = rowData + dataTransmissao + "|";
			rowData = rowData + pedido.getPaymentConditionDiscount() + "|";
			rowData = rowData + pedido.getPriceListCode() + "|";

			String clienteTmp = "N";
			// The temporary-client flag defaults to N when the lookup throws, and any value other
			// than "S" is written as N.
			try {
				ClienteDao clienteDB = new ClienteDao(v.getContext());
				clienteTmp = clienteDB.selectField("CLIENTE_TMP", " CODIGO = " + pedido.getClientCode());
			} catch (Exception ignored) {
			}

			if (clienteTmp.equals("S")) {
				rowData = rowData + "S|";
			} else {
				rowData = rowData + "N|";
			}

			rowData = rowData + pedido.getCommercialCondition() + "|";
			// The record ends with a constant 1 and has no trailing pipe.
			rowData = rowData + "1";


			FileOutputStream fos = new FileOutputStream(arquivoTXT);

			try {
				// The text is encoded as ISO-8859-1, so characters outside that charset do not
				// survive.
				Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
				out.write(rowData);
				out.close();
			} finally {
				fos.close();
			}


			final String path = Environment.getExternalStorageDirectory().getPath();

			final String pathTXT = path + "/" + this.txtFileName;
			final String pathZIP = path + "/" + this.zipFileName;

			final String[] arquivos = { pathTXT };

			ZipUtils zipManager = new ZipUtils();
			// The ZIP holds only the TXT file and is written next to it. An exception here also
			// makes the method return null.
			zipManager.zipFiles(arquivos, pathZIP);

			File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);

			Log.i("HPPEDIDOS", pedido.getOrderCode() + " - " + pedido.getClientCode());

			return arquivoZIP;

		} catch (Exception e) {

			Log.e("HPPEDIDOS", "Erro Ao Gerar Arquivo", e);
			return null;
		}
	}


	public boolean sendOrder(View view, File arquivo) {

		try {
			InputStream result = WebServiceClient.fetch(view.getContext(), "SET", "MOB_PEDIDOS", arquivo);
			String bodyResponse = readText(result);
			// The reply lines are joined without separators, so a body of "6" followed by a
			// newline parses as 6. Only 6 counts as success, and a non-numeric body throws
			// NumberFormatException, which is caught and returns false.
			return Integer.parseInt(bodyResponse) == 6;

		} catch (Exception e) {

			Log.e("HPPEDIDOS", "Erro Ao Enviar Pedido Para Web", e);
			return false;
		}
	}


	private void deleteOrderFiles() {

		File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);
		arquivoTXT.delete();

		File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);
		arquivoZIP.delete();
	}


	private String readText(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		try {

			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;

			// On an IOException the partial text read so far is still returned, and sendOrder then
			// decides on it.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {

			Log.e("HPPEDIDOS", "Erro Na Convers\u00e3o [1]", e);

		} finally {

			if (br != null) {

				try {
					br.close();
				} catch (IOException e) {
					Log.e("HPPEDIDOS", "Erro Na Convers\u00e3o [2]", e);
				}
			}

		}
		return sb.toString();
	}

}
