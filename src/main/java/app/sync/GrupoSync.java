/*
 * Downloads the group list from the MOB_GRUPOS web service and replaces the local group table with
 * it. sync peeks at the first two characters of the response to tell status codes from a JSON
 * payload. It then hands the same buffered stream to parseJson, which reads the array into
 * NamedCode objects through readGrupos and readGrupo and writes them all through GroupDao.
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

import app.model.NamedCode;
import app.database.GroupDao;


public class GrupoSync {

	private GroupDao database;

	public boolean sync(View v) {
		database = new GroupDao(v.getContext());

		InputStream result = null;
		try {
			result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_GRUPOS", null);

			// Peek the first two chars to detect the server's status codes
			BufferedInputStream bisRetorno = new BufferedInputStream(result);
			// mark(2) lets reset push the two peeked bytes back, so the JSON parser still sees the
			// full body. A missing byte at end of stream becomes a space (32), so an empty
			// response trims to "" and returns false.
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
			Log.e("HPGRUPOS", "Erro Ao Processar Json", e);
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
			this.readGrupos(reader);
		} finally {
			reader.close();
		}
	}

	private void readGrupos(JsonReader reader) throws IOException {
		List<NamedCode> g = new ArrayList<NamedCode>();
		reader.beginArray();
		while (reader.hasNext())
			g.add(this.readGrupo(reader));

		// deleteWhere and saveGroups run only after every element has parsed, so a malformed entry
		// throws before the table is changed.
		reader.endArray();
		database.deleteWhere("");
		database.saveGroups(g);
	}

	private NamedCode readGrupo(JsonReader reader) throws IOException {
		NamedCode grupo = new NamedCode();

		reader.beginObject();
		while (reader.hasNext()) {
			String tag = reader.nextName();
			switch (tag) {
			case "CODIGO":				grupo.setCodigo(reader.nextInt());				break;
			case "NOME":				grupo.setNome(reader.nextString());				break;
			// Unknown keys are skipped so extra server fields do not break parsing; a missing key
			// leaves that NamedCode field unset.
			default:					reader.skipValue();								break;
			}
		}
		reader.endObject();

		Log.i("HPGRUPOS", grupo.getCodigo() + " - " + grupo.getNome());

		return grupo;
	}

}
