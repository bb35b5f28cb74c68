/*
 * Downloads the version list from the MOB_VERSOES web service and replaces the local version
 * table. sync peeks at the first two characters to separate the status codes "-9", "-1" and an
 * empty body from a JSON payload. On payload, parseJson reads the array through readVersoes and
 * readVersao into Unit objects carrying code, name and minimum, then stores them through
 * VersaoTable.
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

import app.model.Unit;
import app.database.VersaoTable;


public class VersaoSync {

	private VersaoTable database;

	public boolean sync(View v) {
		database = new VersaoTable(v.getContext());

		InputStream result = null;
		try {
			result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_VERSOES", null);

			// Peek the first two chars to detect the server's status codes
			BufferedInputStream bisRetorno = new BufferedInputStream(result);
			// mark and reset return the peeked bytes to the stream for the parser. A missing byte
			// becomes a space (32), so a body of zero bytes trims to "" and ends in false.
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
				this.parseJson(bisRetorno);
				result.close();
				return true;
			}
			else
				result.close();
		} catch (Exception e) {
			Log.e("HPVERSOES", "Erro Ao Processar Json", e);
			if (result != null) {
				try {
					result.close();
				} catch (IOException ignored) {
				}
			}
		}
		return false;
	}

	private void parseJson(InputStream in) throws IOException {
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			this.readVersoes(reader);
		} finally {
			reader.close();
		}
	}

	private void readVersoes(JsonReader reader) throws IOException {
		List<Unit> v = new ArrayList<Unit>();
		reader.beginArray();
		while (reader.hasNext())
			v.add(this.readVersao(reader));

		reader.endArray();
		// The table is rewritten only after the full array has parsed, so a parse error leaves
		// existing rows in place.
		database.deleteWhere("");
		database.insertAll(v);
	}

	private Unit readVersao(JsonReader reader) throws IOException {
		Unit versao = new Unit();

		reader.beginObject();
		while (reader.hasNext()) {
			String tag = reader.nextName();
			switch (tag) {
			case "CODIGO":				versao.setCodigo(reader.nextInt());				break;
			case "NOME":				versao.setNome(reader.nextString());			break;
			case "MINIMO":				versao.setMinimo(reader.nextInt());				break;
			// Unrecognised keys are skipped so additional server fields are tolerated.
			default:					reader.skipValue();								break;
			}
		}
		reader.endObject();

		Log.i("HPVERSOES", versao.getCodigo() + " - " + versao.getNome() + " - " + versao.getMinimo());

		return versao;
	}

}
