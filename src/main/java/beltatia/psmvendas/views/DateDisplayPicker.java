/*
 * A TextView that acts as a date field. Tapping it opens a DatePickerDialog, whose buttons either
 * write the chosen date as day/month/year with slashes or clear the text. The text is the only
 * stored value: showDatePicker parses it back to seed the dialog, so text set from elsewhere must
 * use the same slash-separated day/month/year form. The dialog style and the trailing arrow
 * drawable are chosen once, at construction, from the configured theme name and the isTablet
 * resource.
 */
package beltatia.psmvendas.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class DateDisplayPicker extends TextView {

    private Context context;
    private DatePickerDialog datePickerDialog;
    private boolean isTablet;
    private int themeDialog;

    public DateDisplayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // isTablet must be read before setDrawable, which depends on it. themeDialog is fixed
        // here, so a later theme change does not affect this view.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setupClickListener();
        setDrawable();
        themeDialog = getThemeDialog();
    }

    private void setupClickListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    private void showDatePicker() {
        int day, month, year;
        String dateStr = this.getText().toString();
        if (!dateStr.equals("")) {
            String[] date = dateStr.split("/");
            // The text is split on "/" as day, month, year. The month is reduced by one because
            // the dialog expects a zero-based index, so day 7 and month 11 seed month index 10.
            // Text in any other form makes the parsing or indexing throw.
            datePickerDialog = new DatePickerDialog(context, themeDialog, null, Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(context, themeDialog, null, year, month, day);
        }
        // The OnDateSetListener is null, so the date is written only by this shared button
        // listener, which also handles "Limpar".
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Confirmar", dialogClickListener);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Limpar", dialogClickListener);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", dialogClickListener);
        datePickerDialog.show();
    }

    private void setDrawable() {
        // Tablets get the large arrow drawable. If the theme attribute cannot be resolved,
        // getThemeDrawable returns null and no drawable is shown.
        if (isTablet) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeUtils.getThemeDrawable(context, R.attr.img_down_date_large_drawable), null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeUtils.getThemeDrawable(context, R.attr.img_down_date_drawable), null);
        }
    }

    private int getThemeDialog() {
        // Only the exact name "Theme.PBNew.Dark" selects the dark dialog; an empty name from a
        // failed lookup gives the light one.
        if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
            return DatePickerDialog.THEME_HOLO_DARK;
        } else {
            return DatePickerDialog.THEME_HOLO_LIGHT;
        }
    }

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The date is read straight from the picker, and the month is converted back
                    // to one-based, so getMonth() 0 is written as "01".
                    DateDisplayPicker.this.setText(String.format("%02d/%02d/%02d", datePickerDialog.getDatePicker().getDayOfMonth(), datePickerDialog.getDatePicker().getMonth() + 1, datePickerDialog.getDatePicker().getYear()));
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    // Clearing the text makes the next opening start from today's date; the
                    // negative button matches no case and leaves the text unchanged.
                    DateDisplayPicker.this.setText("");
                    break;
            }
        }
    };
}
