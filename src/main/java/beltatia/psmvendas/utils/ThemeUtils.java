/*
 * Reads the configured app theme name and applies the matching light or dark style resource to a
 * Context. Four public setters each pass their own light/dark style pair to a shared private
 * method. Once a theme is set, theme attributes can be resolved against pContext.getTheme() to
 * fetch drawables, integers and colors. The theme must therefore be applied before those lookups
 * for them to return themed values.
 */
package beltatia.psmvendas.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.database.RegrasVendas;

import beltatia.psmvendas.R;

public class ThemeUtils {

	private static String logTag = "THEME_UTILS";
	
	/**
	 * Returns the "TEMA_APP" configuration value. It returns an empty string when the lookup
	 * throws or yields null, so callers such as DateDisplayPicker can call equals on the result
	 * without a null check.
	 */
	public static String getThemeName(Context pContext) {
		String themeName = "";
		try {
			themeName = RegrasVendas.getConfigValor("TEMA_APP", " 1 = 1 ", pContext);
		} catch (Exception e) {
			Log.i(ThemeUtils.logTag, "ERRO: " + e.getMessage());
			return "";
		}
		if(themeName == null){
			themeName = "";
		}
		return themeName;
	}
	
	private static void applyTheme(Context pContext, int pTemaPbNewLight, int pTemaPbNewDark){
		try{
			String themeName = ThemeUtils.getThemeName(pContext);
			if(themeName == null){
				themeName = "";
			}
			// Only the exact names "Theme.PBNew.Light" and "Theme.PBNew.Dark" match. Any other
			// value, including the empty string returned on lookup errors, takes the default
			// branch: it applies the light style and logs the unknown name.
			switch (themeName) {
				case "Theme.PBNew.Light":
					pContext.setTheme(pTemaPbNewLight);
					break;
				case "Theme.PBNew.Dark":
					pContext.setTheme(pTemaPbNewDark);
					break;
				default:
					pContext.setTheme(pTemaPbNewLight);
					TraceLogger.logTrace(pContext, "Tema Não Encontrado. Setado Tema Default. themeName: " + themeName);
					break;
			}
		} catch(Exception e){
			// Failures while setting the theme are only traced, not rethrown, so callers always
			// continue with whatever theme the Context has.
			TraceLogger.logTraceWithError(pContext, "Erro ao Setar Tema.", e);
		}
	}
	
	/**
	 * Each setter supplies a light/dark pair. For example, setLoginTheme with a stored
	 * "Theme.PBNew.Dark" applies PBNew_Dark_LoginTheme.
	 */
	public static void setDefaultTheme(Context pContext){
		ThemeUtils.applyTheme(pContext, R.style.Theme_PBNew_Light, R.style.Theme_PBNew_Dark);
	}
	public static void setNoActionBarTheme(Context pContext){
		ThemeUtils.applyTheme(pContext, R.style.PBNew_Light_StyleNoActionBarActivity, R.style.PBNew_Dark_StyleNoActionBarActivity);
	}
	public static void setTranslucentBlackTheme(Context pContext){
		ThemeUtils.applyTheme(pContext, R.style.PBNew_Light_TranslucentBlackActivity, R.style.PBNew_Dark_TranslucentBlackActivity);
	}
	public static void setLoginTheme(Context pContext){
		ThemeUtils.applyTheme(pContext, R.style.PBNew_Light_LoginTheme, R.style.PBNew_Dark_LoginTheme);
	}
	
	
	/**
	 * Obtem uma imagem (Drawable) de acordo com o tema selecionado pelo usuário. Utiliza da mesma forma que o R.drawable.
	 * @param pContext Necessário para se obter o tema ativo.
	 * @param pAttr Atributo com o drawable dentro da activity ou application do manifest.
	 */
	public static Drawable getThemeDrawable(Context pContext, int pAttr){
		try {
			// The single attribute is wrapped in an array so obtainStyledAttributes resolves it
			// against the current theme, and index 0 then reads it back. Any exception yields
			// null.
			int[] attribute = {pAttr};
			TypedArray typedArray = pContext.getTheme().obtainStyledAttributes(attribute);
			return typedArray.getDrawable(0);
		} catch (Exception e) {
			
			return null;
		}
	}
	public static int getThemeInteger(Context pContext, int pAttr){
		try {
			int[] attribute = {pAttr};
			TypedArray typedArray = pContext.getTheme().obtainStyledAttributes(attribute);
			// Yields 0 both when the attribute has no integer value and when the lookup throws.
			return typedArray.getInteger(0, 0);
		} catch (Exception e) {
			
			return 0;
		}
	}
	private static int getThemeColor(Context pContext, int pAttr){
		try {
			int[] attribute = {pAttr};
			TypedArray typedArray = pContext.getTheme().obtainStyledAttributes(attribute);
			// Falls back to R.color.black both when the attribute has no color and when the lookup
			// throws.
			return typedArray.getColor(0, pContext.getResources().getColor(R.color.black));
		} catch (Exception e) {
			
			return pContext.getResources().getColor(R.color.black);
		}
	}


	/**
	 * Obtem a cor do texto principal a ser utilizado.
	 */
	public static int getTextColor(Context pContext) {
		// Resolves the platform textColor attribute through the currently applied theme.
		return getThemeColor(pContext, android.R.attr.textColor);
	}
}
