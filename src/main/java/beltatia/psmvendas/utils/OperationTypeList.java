/*
 * Returns a new list of three named operation groups in fixed order: Venda, Bonificação, Outros.
 * Each value is a comma-separated string of codes, for example "2,12,22", which the caller splits
 * or matches.
 */
package beltatia.psmvendas.utils;

import java.util.ArrayList;

import app.model.NameValuePair;


public class OperationTypeList {
	
	public static ArrayList<NameValuePair> getOperationTypes() {
		
		ArrayList<NameValuePair> listItens = new ArrayList<NameValuePair>();
		
		NameValuePair item = new NameValuePair();
		item.setName("Venda");
		item.setValue("1");
		listItens.add(item);
		
		item = new NameValuePair();
		item.setName("Bonificação");
		item.setValue("2,12,22");
		listItens.add(item);
		
		item = new NameValuePair();
		item.setName("Outros");
		item.setValue("3,4,13,14,15,16");
		listItens.add(item);
		
		return listItens;
	}
}
