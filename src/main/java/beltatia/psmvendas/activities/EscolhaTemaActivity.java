/*
 * Lets the user choose between a light and a dark theme. onCreate reads the stored TEMA_APP config
 * value, falling back to the light theme name when it is null, and checks the matching radio
 * button. Each radio button's click clears the other button, stores the choice through saveTheme
 * and recreates the activity. The two preview images forward their clicks to the radio buttons.
 * OK, Up and Back all go through confirmExit, which finishes only when one button is checked.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import app.database.ConfigDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class EscolhaTemaActivity extends Activity {

    private RadioButton lightRadio;
    private RadioButton darkRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtils.setTranslucentBlackTheme(this);
		setContentView(R.layout.activity_escolha_tema);

        lightRadio = (RadioButton) findViewById(R.id.rbClaro_EscolhaTemaActivity);
        darkRadio = (RadioButton) findViewById(R.id.rbEscuro_EscolhaTemaActivity);

        // The same " 1 = 1 " condition is passed to updateField in saveTheme, so the read and the
        // write address the same config rows.
        String temaAtivo = RegrasVendas.getConfigValor("TEMA_APP", " 1 = 1 ", this);

        if (temaAtivo == null) {
            temaAtivo = "Theme.PBNew.Light";
        }

        // A stored value matching neither theme name leaves both buttons unchecked, and
        // confirmExit then keeps the screen open until the user picks one.
        switch (temaAtivo) {
            case "Theme.PBNew.Light":
                lightRadio.setChecked(true);
                break;
            case "Theme.PBNew.Dark":
                darkRadio.setChecked(true);
                break;
        }

        lightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other button is cleared by hand so that saveTheme sees only the clicked one
                // as checked; if both were checked, saveTheme would pick light.
                darkRadio.setChecked(false);
                saveTheme();
                // recreate reruns onCreate, which rereads TEMA_APP and checks the button from the
                // value just saved.
                recreate();
            }
        });

        darkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightRadio.setChecked(false);
                saveTheme();
                recreate();
            }
        });

        ImageView imgEscuro = (ImageView) findViewById(R.id.imgEscuro_EscolhaTemaActivity);
        imgEscuro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the radio button's own listener, so tapping the image checks,
                // saves and recreates exactly as the button does.
                darkRadio.performClick();
            }
        });

        ImageView imgClaro = (ImageView) findViewById(R.id.imgClaro_EscolhaTemaActivity);
        imgClaro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightRadio.performClick();
            }
        });

		Button btnOk = (Button) findViewById(R.id.btnOk_EscolhaTemaActivity);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                confirmExit();
			}
		});

	}

    private void saveTheme() {

        try {

            String novoTema;

            if (lightRadio.isChecked()) {
                novoTema = "Theme.PBNew.Light";
            } else if (darkRadio.isChecked()) {
                novoTema = "Theme.PBNew.Dark";
            } else {
                Toast.makeText(this, "Tema Inválido. Nenhum tema escolhido.", Toast.LENGTH_SHORT).show();
                return;
            }

            ConfigDao dbConfig = new ConfigDao(this);
            // The name is written wrapped in single quotes, e.g. 'Theme.PBNew.Dark', while
            // onCreate compares the value read back against the bare name.
            dbConfig.updateField("TEMA_APP", "'" + novoTema + "'", " 1 = 1 ");

            // RESULT_OK is set only after the write returns; on an exception the result stays
            // unchanged and only the toast is shown.
            setResult(RESULT_OK);

        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro ao gravarTemaConfig.", e);
            Toast.makeText(this, "Erro ao Gravar os Dados", Toast.LENGTH_SHORT).show();
        }

    }

    // Ao Selecionar o Os Itens do Menu.
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
        }
        return true;
    }

    private void confirmExit() {

        // Neither button checked happens only when the stored value matched no known theme and the
        // user has not clicked yet.
        if (!lightRadio.isChecked() && !darkRadio.isChecked()) {
            Toast.makeText(this, "Defina o tema...", Toast.LENGTH_SHORT).show();
        } else {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

	@Override
	public void onBackPressed() {
        confirmExit();
	}

}
