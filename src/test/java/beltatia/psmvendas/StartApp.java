/*
 * Launches the app from its launcher intent under Robolectric and walks it the way a user would,
 * splash tap, theme choice when asked, login and, on a registered device, the menu, printing each
 * screen's title, visible texts and open dialogs. The start.registered system property picks
 * between a fresh database, whose walk ends at the blocked-app dialog, and a seeded device logging
 * in offline. Robolectric only records started activities, so every step takes the recorded intent
 * and builds that screen itself through controller. show numbers screens with the shot counter in
 * call order and, only in native graphics mode, also draws each one with its dialogs into a PNG.
 */
package beltatia.psmvendas;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import app.database.ConfigDao;

/**
 * Starts the app the way the phone's launcher does, under Robolectric, against the replacement server:
 * {@code mvn -B test -Dtest=StartApp} (fresh database: first access, refused by the device licence) or
 * with {@code -Dstart.registered=true} (device already registered and not blocked, seller's data
 * downloaded: see {@link AppFixture#seedRegistered()}). Prints each screen it reaches; with
 * {@code -Drobolectric.graphicsMode=NATIVE} (where Robolectric's native graphics loads: Linux x86-64, macOS,
 * Windows) it also saves each as target/screens/NN-name.png. Not a test of its own (surefire runs it only
 * when named).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    /**
     * A new fixture for the run; its server URL is printed so the walk can be followed against it.
     */
    @Rule public AppFixture fixture = new AppFixture();
    /**
     * Incremented before use, so the first screen saved is 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property and is true only for "true" in any case;
        // when the property is absent the fresh-database walk runs.
        boolean registered = Boolean.getBoolean("start.registered");
        Context app = AppFixture.app();
        // Clears the previous run's images; listFiles returns null while the directory does not
        // exist yet, hence the empty array in its place.
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) f.delete();
        System.out.println("Replacement server: " + fixture.server.url() + " with stubs/data");
        if (registered) {
            fixture.seedRegistered();
            // the stand-in always refuses the device licence, so the registered device logs in
            // offline, where the app lets its stored licence state (APPBLOQUEADO = 'N') decide
            AppFixture.online(false);
            System.out.println("Database seeded: device registered and not blocked, seller's data downloaded; phone offline");
        }

        // The intent the package manager hands a launcher for this package; its component names
        // the first screen to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher intent: " + launch);
        Activity splash = open(launch);
        show(splash, "splash");
        // Down time and event time are both the current uptime, so the touch looks like a fresh
        // one.
        long t = SystemClock.uptimeMillis();
        System.out.println("-> tap on the splash");
        splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Intent next = nextStarted(splash);

        // The theme screen appears only on some starts; when it does, the light option and OK are
        // chosen and its result is handed back to the splash, which then starts the next screen.
        if (next.getComponent().getClassName().endsWith("EscolhaTemaActivity")) {
            ActivityController<? extends Activity> themeScreen = controller(next);
            show(themeScreen.get(), "theme");
            System.out.println("-> Claro, OK");
            themeScreen.get().findViewById(R.id.rbClaro_EscolhaTemaActivity).performClick(); // saves the theme, recreates the screen
            // Idling lets the recreation that follows the click finish, so themeScreen.get() is
            // read only afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            Activity theme = themeScreen.get();
            theme.findViewById(R.id.btnOk_EscolhaTemaActivity).performClick();
            // The result code and data are the ones the theme screen itself set, delivered to the
            // splash by hand.
            shadowOf(splash).receiveResult(next, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
            next = nextStarted(splash);
        }

        Activity login = open(next);
        show(login, "login");
        EditText cnpj = login.findViewById(R.id.edtCnpj_LoginScreen);
        String typed = "the password";
        // An empty CNPJ field means first access; a registered device has it filled from its
        // database.
        if (cnpj.getText().length() == 0) { // first access: CNPJ and seller are typed too
            cnpj.setText(AppFixture.CNPJ);
            ((EditText) login.findViewById(R.id.edtUsuario_LoginScreen)).setText(AppFixture.SELLER);
            typed = "CNPJ " + AppFixture.CNPJ + ", seller " + AppFixture.SELLER + " and the password";
        }
        ((EditText) login.findViewById(R.id.edtSenha_LoginScreen)).setText(AppFixture.PASSWORD);
        System.out.println("-> typed " + typed + "; Entrar");
        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();

        // On a fresh database the walk ends at the blocked-app dialog, printing the stored
        // APPBLOQUEADO value; no menu is reached.
        if (!registered) {
            AppFixture.idleUntil(() -> AppFixture.dialogText().contains("Aplicativo Bloqueado!"), 30000);
            show(login, "login-device-check");
            System.out.println("CONFIG.APPBLOQUEADO = " + new ConfigDao(app).selectField("APPBLOQUEADO", "1 = 1"));
            return;
        }
        Activity menu = open(nextStarted(login));
        show(menu, "menu");
    }

    /**
     * The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
     * removes each intent it returns, so the value must be kept from the same call that found it.
     */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = {null};
        AppFixture.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        return controller(intent).get();
    }

    private static ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
        // The screen's class is looked up from the intent's component, so any screen the app
        // starts can be opened; asSubclass throws ClassCastException when the class is not an
        // Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
        // Idling after setup runs posted work, such as dialogs shown from the create steps, before
        // the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Prints the screen (title, texts of the visible views, open dialogs) and saves it as a PNG. */
    private void show(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing works only with native graphics, so the PNG is saved only in that mode; the text
        // listing is printed in every mode.
        boolean draw = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
        String file = String.format("target/screens/%02d-%s.png", ++shot, name);
        CharSequence title = a.getTitle(), subtitle = null;
        ActionBar bar = a.getActionBar();
        // AppCompat screens hold their title on the support action bar, others on the framework
        // bar; with neither, the activity's own title stays.
        if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null) {
            title = ((AppCompatActivity) a).getSupportActionBar().getTitle();
            subtitle = ((AppCompatActivity) a).getSupportActionBar().getSubtitle();
        } else if (bar != null) {
            title = bar.getTitle();
            subtitle = bar.getSubtitle();
        }
        System.out.println("\n== Screen " + shot + ": " + a.getClass().getSimpleName() + "  title: " + title
                + (subtitle != null ? "  subtitle: " + subtitle : "") + (draw ? "  [" + file + "]" : ""));
        View decor = a.getWindow().getDecorView();
        print(decor, "   ");
        // ShadowDialog lists every dialog shown during the run, so only those still showing and
        // belonging to this screen are printed.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && activityOf(d.getContext()) == a) {
                System.out.println("   [dialog]");
                print(d.getWindow().getDecorView(), "     ");
            }
        if (!draw) return;
        // The bitmap has the decor view's size, so an unlaid-out view with zero width or height
        // would make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || activityOf(d.getContext()) != a) continue;
            View dv = d.getWindow().getDecorView();
            // Each dialog first dims the whole picture with half-transparent black, then is drawn
            // centred; a 540x960 screen and a 400x300 dialog give an offset of (70, 330).
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        new File(file).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Unwraps ContextWrapper layers, such as theme wrappers, until an Activity or a plain context
     * is reached, and returns that last context either way.
     */
    private static Context activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static void print(View v, String indent) {
        // A hidden view is skipped together with all of its children.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String s = tv.getText().toString();
            // Password fields print one bullet per character, never their text.
            if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) s = s.replaceAll(".", "\u2022");
            // An empty field prints its hint in parentheses, so blank inputs still show up.
            if (s.isEmpty() && tv.getHint() != null) s = "(" + tv.getHint() + ")";
            // Dropping "AppCompat" makes AppCompatEditText print as EditText; newlines become " /
            // " so each view stays on one output line, and disabled views are marked.
            if (!s.isEmpty()) System.out.println(indent + v.getClass().getSimpleName().replace("AppCompat", "") + ": " + s.replace("\n", " / ")
                    + (v.isEnabled() ? "" : "  [disabled]"));
        }
        // Children are printed in order with the same indent, so the listing stays flat rather
        // than nested.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
    }
}
