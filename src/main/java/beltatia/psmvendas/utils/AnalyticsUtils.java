/*
 * Sets one Firebase Analytics user property for the app instance. Any exception is caught and
 * logged at info level, so an analytics failure does not reach the caller.
 */
package beltatia.psmvendas.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {

	public static void setUserProperty(Context pContext, String pPropertyName, String pPropertyValue) {
		try {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(pContext);
			mFirebaseAnalytics.setUserProperty(pPropertyName, pPropertyValue);
		} catch (Exception e) {
			Log.i("FirebaseAnalyticsUtils", "Erro ao setUserProperty FirebaseAnalyticsUtils", e);
		}
	}
}
