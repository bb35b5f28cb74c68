/*
 * Downloads the city list from the MOB_CIDADES web service and replaces the local city table with
 * it. syncCities opens the response and peeks at its first two characters to pick an outcome. It
 * stops on a blank response, a "-9" or a "-1", and otherwise hands the buffered stream to
 * readStream. readStream wraps it in a UTF-8 JsonReader for readCities, which calls readCity for
 * each array element and only then writes to the table.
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

import app.model.Municipality;

import app.database.CidadeTable;


import beltatia.psmvendas.utils.FormatUtils;

public class CityLoader {

	/**
	 * Created anew on every syncCities call; readCities depends on it having been set before the
	 * stream is parsed.
	 */
	private CidadeTable database;


	public boolean syncCities(View v) {

		this.database = new CidadeTable(v.getContext());

		InputStream result = null;
		try {

			result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_CIDADES", null);

			BufferedInputStream bisRetorno = new BufferedInputStream(result);
			// Marking before the two reads and resetting after them returns the peeked bytes to
			// the stream, so the JSON parser still sees the opening characters, such as "[{".
			bisRetorno.mark(2);

			int aux = bisRetorno.read();
			// A missing byte becomes a space, so an empty response yields "  ", which trims to
			// blank and takes the false branch.
			if(aux < 0) aux = (char)' ';
			char byte1 = (char) aux;

			aux = bisRetorno.read();
			if(aux < 0) aux = (char)' ';
			char byte2 = (char) aux;

			bisRetorno.reset();

			String strRetorno = byte1 + String.valueOf(byte2);

			// Outcomes: blank returns false, "-9" returns true without touching the table, "-1"
			// returns false, and anything else is parsed as JSON. Any parse or network exception
			// returns false.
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

			Log.e("HPCIDADES", "Erro Ao Processar Json", e);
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

			readCities(reader);

		} finally {

			reader.close();
		}
	}


	private void readCities(JsonReader reader) throws IOException {

		List<Municipality> cidades = new ArrayList<Municipality>();

		reader.beginArray();
		while (reader.hasNext()) {
			cidades.add(readCity(reader));
		}
		reader.endArray();

		// The table is changed only after the whole array has parsed, so malformed JSON aborts
		// before deleteWhere and insertAll and leaves the existing rows in place.
		this.database.deleteWhere("");
		this.database.insertAll(cidades);
	}


	private Municipality readCity(JsonReader reader) throws IOException {

		Municipality cidade = new Municipality();

		reader.beginObject();
		while (reader.hasNext()) {

			String tag = reader.nextName();
			// Keys are matched exactly, and unknown keys are skipped. A key whose value has the
			// wrong type, such as a non-integer CODIGO, throws and fails the whole sync.
			switch (tag) {
				case "CODIGO":
					cidade.setCode(reader.nextInt());
					break;
				case "NOME":
					cidade.setName(FormatUtils.sanitizeAndNormalize(reader.nextString()));
					break;
				case "UF":
					cidade.setState(reader.nextString());
					break;
				case "CEP":
					cidade.setZip(reader.nextString());
					break;
				case "CODIGO_FISCAL":
					cidade.setTaxCode(reader.nextInt());
					break;
				case "CODIGO_IBGE":
					cidade.setIbgeCode(reader.nextString());
					break;
				default:
					reader.skipValue();
					break;
			}
		}
		reader.endObject();

		Log.i("HPCIDADES", cidade.getCode() + " - " + cidade.getName());

		return cidade;
	}

}
