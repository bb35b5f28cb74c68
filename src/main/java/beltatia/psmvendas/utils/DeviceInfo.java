/*
 * Static helpers that report device and app details, pick the server address, derive a short
 * device identifier, check network and server reachability, and supply number-format patterns.
 * getDeviceHash picks an ID source and passes it to hashSha1. getServerUrl reads the shared
 * mutable static environment. checkInternetAccess starts a background check and blocks until it
 * returns.
 */
package beltatia.psmvendas.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import app.sync.ServerStatusChecker2;

import beltatia.psmvendas.R;

public class DeviceInfo {

    /**
     * Selects the server in getServerUrl: 2 gives the alternate address, and 1 or any other value
     * gives the main one.
     */
    public static int environment = 1;

    public static boolean debugEnabled = false;

    public static String getServerUrl() {
        // A JVM system property, when set, overrides the environment choice entirely.
        String serverURL = System.getProperty("psmvendas.server.url");
        if (serverURL != null) return serverURL;
        try {
            if (environment == 2)
                serverURL = "http://alt-server.example/";
            else if (environment == 1)
                serverURL = "http://main-server.example/";
            else
                serverURL = "http://main-server.example/";
        } catch (Exception e) {
            serverURL = "http://main-server.example/";
        }
        return serverURL;
    }

    public static String getPort() {
        return "9000";
    }


    /**
     * Like getModel and getOsVersion, this upper-cases a Build field and returns a single space,
     * not an empty string, if that fails.
     */
    public static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = android.os.Build.MANUFACTURER.toUpperCase();
        } catch (Exception e) {
            manufacturer = " ";
        }
        return manufacturer;
    }

    public static String getModel() {
        String model = "";
        try {
            model = android.os.Build.MODEL.toUpperCase();
        } catch (Exception e) {
            model = " ";
        }
        return model;
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = android.os.Build.VERSION.RELEASE.toUpperCase();
        } catch (Exception e) {
            osVersion = " ";
        }
        return osVersion;
    }

    public static String getAppVersion() {
        return "v1.00.077";
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            appName = context.getString(R.string.app_name);
        } catch (Exception e) {
            appName = "PSM Vendas";
        }
        return appName;
    }

    public static String getAppKey(Context context) {
        String appKey = "";
        // Maps the localized app name to a key, so a name outside the two listed ones falls back
        // to "app".
        switch (DeviceInfo.getAppName(context)) {
            case "PSM Vendas":
                appKey = "app";
                break;
            case "PSM Vendas 2":
                appKey = "app2";
                break;
            default:
                appKey = "app";
        }
        return appKey;
    }

    public static String getBasePackage() {
        return "com.example.salesapp";
    }

    public static String getDeviceHash(Context context) {
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String textoHash = null;

        // A missing ANDROID_ID and this specific value are treated alike, so the code falls back
        // to the telephony device ID and then to a random long.
        if ("9774d56d682e549c".equals(androidId) || androidId == null) {
            //Se não encontrar o ANDROID_ID, usa o IMEI.
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            textoHash = tManager.getDeviceId();

            if (textoHash == null) {
                //Se mesmo assim não conseguir pegar algo que tenha identificação única,
                //simplesmente gera um identificador único aleatório.
                Random r = new Random();
                // A random fallback differs on every call, so the resulting hash is not stable
                // across calls in that case.
                textoHash = String.valueOf(r.nextLong());
            }
        } else
            textoHash = androidId;

        String packageName = getBasePackage();
        if (packageName == null)
            packageName = "";
        // The "2" prefix makes the hash for that package differ from the hash for the same device
        // under the base package.
        if (packageName.equalsIgnoreCase("com.example.salesapp2"))
            textoHash = "2" + textoHash;

        // SHA-1 yields 20 bytes, or 40 hex characters, and only the first 15 are kept, for example
        // "3A7F09C1D2E4B58".
        return hashSha1(textoHash, 15);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Only Wi-Fi and mobile links count, so any other active network type returns false
            // even when connected.
            if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) && activeNetwork.isConnected())
                return true;
        }
        return false;
    }

    public static String getVersionInfo(Context context) {
        String retorno = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "1.2" and versionCode 5 give "v1.2[5]", and a failed lookup
            // returns an empty string.
            retorno = ("v" + info.versionName + "[" + info.versionCode + "]");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DevInfo -> testarVersao", "Erro Ao Testar Versão", e);
        }
        return retorno;
    }

    public static boolean isVersionMatch(Context context, int versao) {
        boolean retorno = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Compares only the integer versionCode, not versionName, and returns false if the
            // package lookup fails.
            retorno = (info.versionCode == versao);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DevInfo -> testarVersao", "Erro Ao Testar Versão", e);
        }
        return retorno;
    }

    /**
     * The requested length must not exceed 40, the length of the hex digest, or substring throws.
     */
    private static String hashSha1(String aStringToHash, int quantDigitosRetorno) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e("DeviceInfo -> gerarHash", "Erro Ao Gerar HASH", e);
        }

        byte[] ouput = null;
        try {
            // Hashes the UTF-8 bytes, so the result does not depend on the platform default
            // charset.
            ouput = md.digest(aStringToHash.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("DeviceInfo -> gerarHash", "Erro Ao Gerar HASH", e);
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : ouput) {
            // Each byte becomes two uppercase hex digits, including negative bytes: -1 becomes
            // "FF".
            sb.append(String.format("%02X", b));
        }

        return sb.toString().substring(0, quantDigitosRetorno).toUpperCase();
    }

    /**
     * When used as DecimalFormat patterns, "#" positions are optional, so with 2 digits 1.5
     * formats as "1.5" and 2.0 as "2". Counts outside 0 to 3 fall back to two optional digits.
     */
    public static String getDecimalPattern(int quantidadeNumerosFracao) {
        String retorno;
        switch (quantidadeNumerosFracao) {
            case 0:
                retorno = "0";
                break;
            case 1:
                retorno = "0.#";
                break;
            case 2:
                retorno = "0.##";
                break;
            case 3:
                retorno = "0.###";
                break;
            default:
                retorno = "0.##";
                break;
        }
        return retorno;
    }

    /**
     * The first two fraction digits are mandatory from 2 upward. Case 3 turns 1.5 into "1.50" and
     * 1.234 into "1.234". Counts outside 0 to 4 get "0.##".
     */
    public static String getCurrencyPattern(int quantidadeNumerosFracao) {
        String retorno;
        switch (quantidadeNumerosFracao) {
            case 0:
                retorno = "0";
                break;
            case 1:
                retorno = "0.#";
                break;
            case 2:
                retorno = "0.00";
                break;
            case 3:
                retorno = "0.00#";
                break;
            case 4:
                retorno = "0.00##";
                break;
            default:
                retorno = "0.##";
                break;
        }
        return retorno;
    }

    public static String getPhoneNumber(Context context) {
        String numFone = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            numFone = tm.getLine1Number();
            // Blank, null and failed lookups all return the same "SEM_FONE" marker, so callers
            // test for that string rather than for null.
            if (numFone == null || numFone.trim().equals(""))
                numFone = "SEM_FONE";
        } catch (Exception e) {
            numFone = "SEM_FONE";
        }
        return numFone;
    }

    public static double getFreeSpaceMb(Context context) {
        // This large default is returned when the storage query throws, so a failure looks like
        // ample free space.
        double espMb = 999999999;
        try {
            long espacoLivre = Environment.getExternalStorageDirectory()
                    .getFreeSpace();
            // Divides by 1,048,576 bytes per megabyte: 5,368,709,120 free bytes give 5120.0.
            espMb = (espacoLivre / (1024d * 1024d)); // 1024 = 1kb 1024kb = 1mb
            espMb = NumberUtils.roundTo(espMb, 2);
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context,
                    "Erro ao Buscar Espaço Livre do Dispositivo.", e);
        }
        return espMb;
    }

    public static String getPlayServicesVersion(Context context) {
        // Returns "0" when the package lookup throws and an empty string when the package has no
        // versionName.
        String retorno = "0";
        try {
            final String NOME_PACOTE_GOOGLE_PLAY_SERVICES = "com.google.android.gms";
            retorno = context.getPackageManager().getPackageInfo(NOME_PACOTE_GOOGLE_PLAY_SERVICES, 0).versionName;
            if (retorno == null)
                retorno = "";
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context,
                    "Erro ao Capturar a versão do Google Play Services.", e);
        }
        return retorno;
    }

    public static boolean checkInternetAccess(final Context context) {
        try {
            // A local class so the callbacks can use the captured context for the progress dialog.
            class InternetCheckTask extends AsyncTask<Context, Void, Boolean> {

                private Dialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs before the background work, so the dialog is visible while
                    // the server check runs.
                    progressDialog = DialogUtils.createProgressDialog("Verificando Conexão com a Internet", context);
                    progressDialog.show();
                }

                @Override
                protected Boolean doInBackground(Context... o) {
                    ServerStatusChecker2 serverStatusChecker = new ServerStatusChecker2();
                    // The check itself is delegated to ServerStatusChecker2 with the context
                    // passed to execute.
                    return serverStatusChecker.isServerOnline(o[0]);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The isShowing test keeps dismiss from running on a dialog that is already
                    // gone.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            // get() blocks the calling thread until doInBackground returns and yields its boolean.
            // Interruption, execution failure or any other exception falls through to false.
            return new InternetCheckTask().execute(context).get();
        } catch (InterruptedException e) {
            TraceLogger.logTraceWithError(context,
                    "Erro ao Testar Internet WS (InterruptedException).", e);
        } catch (ExecutionException e) {
            TraceLogger.logTraceWithError(context,
                    "Erro ao Testar Internet WS (ExecutionException).", e);
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context,
                    "Erro ao Testar Internet WS (Exception).", e);
        }
        return false;
    }

    public static String md5Hash(Context pContext, String pInput) {
        String retorno;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuffer hexString = new StringBuffer();
            // Uses the platform default charset, unlike hashSha1, which encodes UTF-8 explicitly.
            // The output is 32 uppercase hex characters.
            for (byte aByte : md.digest(pInput.getBytes())) {
                hexString.append(String.format("%02X", aByte));
            }
            retorno = hexString.toString();
        } catch (Exception e) {
            TraceLogger.logTraceWithError(pContext, "Erro ao Gerar MD5. Erro: ", e);
            // Any failure, including a null input, is logged and returns an empty string instead
            // of throwing.
            retorno = "";
        }
        return retorno;
    }

}
