/*
 * Downloads the seller list from the MOB_VENDEDORES web service and rewrites the local seller
 * table with it. Before fetching, sync loads the logged-in seller's code, device id and current
 * local flex balance into fields. readVendedor later uses these to decide whether that seller
 * keeps the local balance or takes the server's, and to record any difference in the flex history.
 * The response is first screened for two-character status codes, then parsed as a JSON array of
 * seller objects.
 */
package app.sync;

import android.content.Context;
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

import app.model.UserAccount;
import app.database.ConfigDao;
import app.database.VendedorTable;
import app.database.RegrasVendas;


public class VendedorSync {

	private VendedorTable database;
	private ConfigDao configDao;
	/**
	 * Set by sync and read by readVendedor, so parsing is only meaningful after sync has filled
	 * these fields.
	 */
	private int codigoVendedor;
	private double saldoFlex;
	private String deviceId;
	private Context context;
	/**
	 * Converts DATAMC from the server's ISO form to the day/month/year form stored locally.
	 */
	SimpleDateFormat dateFormatIso = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dateFormatBr  = new SimpleDateFormat("dd/MM/yyyy");

	public boolean sync(View v, boolean atualizarFlex) {
		database = new VendedorTable(v.getContext());
		context = v.getContext();
		configDao = new ConfigDao(v.getContext());
		// This parse is outside the try, so the config must hold a numeric VENDEDOR value or the
		// exception leaves sync uncaught.
		codigoVendedor = Integer.parseInt(configDao.selectField("VENDEDOR", "1 = 1 LIMIT 1"));
		deviceId = configDao.selectField("DEVICE_ID", "VENDEDOR = " + String.valueOf(codigoVendedor));
		try {
			// Any failure here, such as no row for this seller or a non-numeric value, falls back
			// to a local balance of 0.
			saldoFlex = Double.parseDouble(database.selectField("SALDO_FLEX", "CODIGO = " + String.valueOf(codigoVendedor)));
		}
		catch (Exception e) {
			saldoFlex = 0;
		}

		InputStream result = null;
		try {
			result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_VENDEDORES", null);

			// Peek the first two chars to detect the server's status codes
			BufferedInputStream bisRetorno = new BufferedInputStream(result);
			// The two peeked bytes are pushed back by reset before parsing. End of stream reads as
			// a space, so an empty body trims to "" and gives false.
			bisRetorno.mark(2);
			int i1 = bisRetorno.read();
			if (i1 < 0) i1 = 32;
			char byte1 = (char)i1;
			int i2 = bisRetorno.read();
			if (i2 < 0) i2 = 32;
			char byte2 = (char)i2;
			bisRetorno.reset();

			String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

			if (strRetorno.substring(0, 2).trim().equals(""))
				result.close();

			else if(strRetorno.substring(0, 2).trim().equals("-9")){
				result.close();
				return true;
			}
			else if (!strRetorno.substring(0, 2).equals("-1")) {
				this.parseJson(bisRetorno, atualizarFlex);
				result.close();
				return true;
			}
			else
				result.close();
		} catch (Exception e) {
			Log.e("HPVENDEDORES", "Erro Ao Processar Json", e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (IOException e) {
					Log.e("HPVENDEDORES", "Erro Ao Fechar Stream", e);
				}
			}
		}
		return false;
	}

	private void parseJson(InputStream in, boolean atualizarFlex) throws IOException {
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			this.readVendedores(reader, atualizarFlex);
		} finally {
			reader.close();
		}
	}

	private void readVendedores(JsonReader reader, boolean atualizarFlex) throws IOException {
		List<UserAccount> v = new ArrayList<UserAccount>();
		reader.beginArray();
		while (reader.hasNext())
			v.add(this.readVendedor(reader, atualizarFlex));

		reader.endArray();
		// The table is rewritten only after the whole array parsed, so a bad record throws before
		// any rows are changed.
		database.deleteWhere("");
		database.insertAll(v);
	}

	/**
	 * The check against the logged-in seller uses whatever CODIGO has been set so far, so it
	 * relies on CODIGO appearing before SALDO_FLEX in each object.
	 */
	private UserAccount readVendedor(JsonReader reader, boolean atualizarFlex) throws IOException {
		UserAccount vendedor = new UserAccount();
		double saldoFlexAtual = 0;
		double diferencaFlex = 0;

		reader.beginObject();
		while (reader.hasNext()) {
			String tag = reader.nextName();
			switch (tag) {
			case "CODIGO":				vendedor.setCodigo(reader.nextInt());					break;
			case "NOME":				vendedor.setNome(reader.nextString());					break;
			case "EMAIL":				vendedor.setEmail(reader.nextString());					break;
			case "SENHA":				vendedor.setSenha(reader.nextString());					break;
			case "TIPO":				vendedor.setTipo(reader.nextString());					break;
			case "FONE":				vendedor.setFone(reader.nextString());					break;
			case "FAX":					vendedor.setFax(reader.nextString());					break;
			case "CELULAR":				vendedor.setCelular(reader.nextString());				break;
			case "ENDERECO":			vendedor.setEndereco(reader.nextString());				break;
			case "NUMERO":				vendedor.setNumero(reader.nextString());				break;
			case "COMPLEMENTO":			vendedor.setComplemento(reader.nextString());			break;
			case "BAIRRO":				vendedor.setBairro(reader.nextString());				break;
			case "CEP":					vendedor.setCep(reader.nextString());					break;
			case "CIDADE":				vendedor.setCidade(reader.nextInt());					break;
			case "SALDO_FLEX":
				saldoFlexAtual = reader.nextDouble();
				// For the logged-in seller, keep the local balance unless an update was requested
				if (vendedor.getCodigo() == codigoVendedor) {
					// With an update requested and differing balances, the server value is stored
					// and the change is logged. Both branches compute server minus local: local
					// 100 and server 150 gives +50, and local 100 and server 80 gives -20.
					if (atualizarFlex && saldoFlex != saldoFlexAtual) {
						if (saldoFlex < saldoFlexAtual)
							diferencaFlex = saldoFlexAtual - saldoFlex;
						else if (saldoFlex > saldoFlexAtual)
							diferencaFlex = (saldoFlex - saldoFlexAtual) * -1;

						vendedor.setSaldoFlex(saldoFlexAtual);
						RegrasVendas.registrarHistoricoFlex("Saldo Flex Atualizado", codigoVendedor, diferencaFlex, context);
					}
					else
						vendedor.setSaldoFlex(saldoFlex);
				}
				else
					vendedor.setSaldoFlex(saldoFlexAtual);
				break;
			case "LIMITE_FLEX":									vendedor.setLimiteFlex(reader.nextDouble());					break;
			case "LIMITE_FLEX_VENDA":							vendedor.setLimiteFlexVenda(reader.nextDouble());				break;
			case "LIMITE_FLEX_VENDA_PERCENTUAL":				vendedor.setLimiteFlexVendaPercentual(reader.nextDouble());		break;
			case "STATUS":										vendedor.setStatus(reader.nextString());						break;
			case "FORMATO_QUANTIDADE":							vendedor.setFormatoQuantidade(reader.nextInt());				break;
			case "FORMATO_VALOR_UNITARIO":						vendedor.setFormatoValorUnitario(reader.nextInt());				break;
			case "BLOQUEAR_NDIAS_ATRASO":						vendedor.setBloquearNDiasAtraso(reader.nextInt());				break;
			case "SUPERVISOR":									vendedor.setSupervisor(reader.nextInt());						break;
			case "PEDIDOS_PENDENTE":							vendedor.setPedidosPendente(reader.nextString());				break;
			case "PERMITIR_CADASTRAR_CLIENTE":					vendedor.setPermitirCadastrarCliente(reader.nextString());		break;
			case "MARGEM_CONTRIB":								vendedor.setMargemContrib(reader.nextDouble());					break;
			case "DATAMC":
				try {
					String dataStr = reader.nextString();
					// The all-zero date cannot be parsed, so it maps straight to the zero display
					// form. Any parse or read error falls back to the same placeholder.
					if (dataStr.equals("0000-00-00"))
						vendedor.setDataMC("00/00/0000");
					else {
						Date date = dateFormatIso.parse(dataStr);
						vendedor.setDataMC(dateFormatBr.format(date));
					}
				}
				catch (Exception e) {
					vendedor.setDataMC("00/00/0000");
				}
				break;
			case "MOSTRAR_CUSTO_PROD_PED":						vendedor.setMostrarCustoProdPed(reader.nextString());		break;
			case "RECEBER_TODOS_CLIENTES":						vendedor.setReceberTodosClientes(reader.nextString());		break;
			case "PODE_VER_ESTQ_REAL_PROD":						vendedor.setPodeVerEstqRealProd(reader.nextString());		break;
			case "INDICE_AUMENTO_PRVENDA":						vendedor.setIndiceAumentoPrVenda(reader.nextDouble());		break;
			case "PERIODO_MC":									vendedor.setPeriodoMc(reader.nextString());					break;
			case "FILTRO_SUPERVISOR":							vendedor.setFiltroSupervisor(reader.nextString());			break;
			case "ATUALIZAR_ESTQ_NO_PEDIDO":					vendedor.setAtualizarEstoqueAoEntrarNoPed(reader.nextString());	break;
			case "SALDO_PONTOS":								vendedor.setSaldoPontos(reader.nextDouble());					break;
			case "NAO_LIMITAR_PR_MIN_MIN_PED":					vendedor.setNaoLimitarPrMinMinPedidoNormal(reader.nextString());break;
			case "PODE_VER_REL_TODOS_CLI":						vendedor.setPodeVerRelTodosCli(reader.nextString());	 		break;
			default:					reader.skipValue();										break;
			}
		}
		reader.endObject();

		Log.i("HPVENDEDORES", vendedor.getCodigo() + " - " + vendedor.getNome() + " - " + vendedor.getSaldoFlex() + " - " + deviceId);

		// Every record from the server is saved with flag "0".
		vendedor.setFlagVendedor("0");
		return vendedor;
	}

}
