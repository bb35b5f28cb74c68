/*
 * Builds the app's custom dialogs from layout resources: warning, confirmation, progress, option
 * lists, text input, memo and web page. Each factory returns the dialog without showing it; only
 * showWarning shows one at once. Results come back through the shared static fields, not through
 * return values. Each factory resets the field it uses, the button and row listeners write it as
 * they dismiss the dialog, and the caller reads it after dismissal. Because the fields are static,
 * a second dialog opened before the first one's result is read overwrites that result. Every
 * factory makes the window background transparent, and under the dark theme it also removes the
 * dim behind the dialog.
 */
package beltatia.psmvendas.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.MenuItem2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterDialogMsgListViewIcon;

public class DialogUtils {
	
	/**
	 * Answer of the button-based dialogs. Their factories reset it to false, OK/Sim buttons set it
	 * to true and cancel/Não buttons set it to false, so after dismissal it tells which kind of
	 * button closed the dialog.
	 */
	public static boolean confirmed = false;
	/**
	 * Row index tapped in createOptionListDialog. That dialog is cancelable, so if it is closed
	 * without a tap this stays at the -1 set by the factory.
	 */
	public static int selectedPosition = -1;
	/**
	 * Id of the MenuItem2 tapped in createIconListDialog. It stays empty when that cancelable
	 * dialog is closed without a pick.
	 */
	public static String selectedOption = "";
	/**
	 * Cleaned text confirmed in createInputDialog. It is empty when the field was empty or the
	 * dialog was closed with cancel.
	 */
	public static String inputText = "";
	
	/**
	 * Warning dialog with OK and an optional cancel button. A blank textoCancelar (empty or only
	 * spaces) hides cancel, and since the dialog is not cancelable, OK is then the only way out.
	 * textoCancelar must be non-null because trim() is called on it.
	 */
	public static Dialog createWarningDialog(String mensagem, String textoCancelar, Context context){
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(false);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // The window tweaks sit in a try, so a failure in getWindow or the theme lookup leaves a
	    // default-styled dialog instead of aborting creation. The transparent background lets the
	    // layout's own shape show instead of the dialog frame.
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    // The content is set only after requestWindowFeature, because Android rejects feature
	    // requests once content has been added.
	    dialog.setContentView(R.layout.layout_dialog_mensagem_aviso_new);
	    // Reset before returning, so a true left by an earlier dialog is not read as this dialog's
	    // answer.
	    confirmed = false;
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
        txtTitulo.setText("Atenção");
	    TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
        txtMensagem.setText(mensagem);
	    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
	    btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmed = true;
            }
        });
	    Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
	    btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	    		dialog.dismiss();
	    		confirmed = false;
            }
        });
	    
	    // The auxiliary image button lives in the same layout as createWarningDialogWithButtons
	    // and is hidden in this plain variant.
	    ImageButton btnAux = (ImageButton) dialog.findViewById(R.id.btnAux);
	    btnAux.setVisibility(View.GONE);
	    
	    // A blank label collapses the cancel button with GONE so it takes no space; otherwise the
	    // layout's label is replaced with the given text.
	    if (textoCancelar.trim().equals("")) {
	    	btnCancelar.setVisibility(View.GONE);
	    }
	    else {
		    btnCancelar.setText(textoCancelar);
	    }
	    return dialog;
	}
	
	/**
	 * Yes/no dialog: btnSim sets confirmed to true and btnNao sets it to false. Both dismiss the
	 * dialog and it cannot be cancelled any other way, so after dismissal confirmed reflects the
	 * button pressed.
	 */
	public static Dialog createConfirmationDialog(String mensagem, Context context){
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(false);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    dialog.setContentView(R.layout.layout_dialog_mensagem_confirmacao_new);
	    confirmed = false;
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
        txtTitulo.setText("Confirmação");
	    TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
        txtMensagem.setText(mensagem);
	    Button btnOk = (Button) dialog.findViewById(R.id.btnSim);
	    btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
                confirmed = true;
            }
        });
	    Button btnCancelar = (Button) dialog.findViewById(R.id.btnNao);
	    btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	    		dialog.dismiss();
	    		confirmed = false;
            }
        });
	    return dialog;
	}
	
	/**
	 * Non-cancelable "Aguarde..." dialog with no buttons, so the caller has to dismiss it itself.
	 * It touches none of the result fields.
	 */
	public static Dialog createProgressDialog(String mensagem, Context context){
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(false);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    dialog.setContentView(R.layout.layout_dialog_mensagem_progresso_new);
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
        txtTitulo.setText("Aguarde...");
	    TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
        txtMensagem.setText(mensagem);
	    return dialog;
	}
	
	/**
	 * Shows plain strings one per row. Tapping a row stores its position and dismisses; for
	 * example, with opcoes ["A", "B", "C"], tapping "C" leaves selectedPosition at 2. Because the
	 * dialog is cancelable, closing it by back press leaves the -1 set below.
	 */
	public static Dialog createOptionListDialog (ArrayList<String> opcoes, String textoComplementar, Context context){
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(true);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    dialog.setContentView(R.layout.layout_dialog_mensagem_listview_new);
	    selectedPosition = -1;
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
	    txtTitulo.setText("Escolha a Opção Desejada:");
	    
	    LinearLayout llyTextoComplementar = (LinearLayout) dialog.findViewById(R.id.llyTextoComplementar);
	    TextView txtTextoComplementar = (TextView) dialog.findViewById(R.id.txtTextoComplementar);
	    // The supplementary text appears only when it is non-null and non-empty. Otherwise it is
	    // cleared and its container is set to GONE so the list moves up.
	    if ((textoComplementar != null) && !textoComplementar.equals("")) {
		    txtTextoComplementar.setText(textoComplementar);
		    llyTextoComplementar.setVisibility(View.VISIBLE);
	    }
	    else {
	    	txtTextoComplementar.setText("");
	    	llyTextoComplementar.setVisibility(View.GONE);
	    }
	    
	    ListView lvwOpcoes = (ListView) dialog.findViewById(R.id.lvwOpcoes);
	    lvwOpcoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				dialog.dismiss();
			}
	    	
	    });
	    
	    // Each row uses the centered item layout. The ArrayAdapter writes each string into that
	    // layout's TextView.
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context,
                R.layout.my_item_listview_center,
                opcoes);
	    lvwOpcoes.setAdapter(adapter);
        
	    return dialog;
	}

	/**
	 * Single-field text prompt. The field is pre-filled with valorDefaultInput and hinted with
	 * hintEdtInput, and it is not cancelable, so only OK or cancel close it. OK (or the keyboard's
	 * Done action) stores the cleaned text in inputText and sets confirmed to true.
	 */
	public static Dialog createInputDialog(String mensagem, String hintEdtInput, String valorDefaultInput, int tamanhoMaxInput, Context context){
	    final Dialog dialog = new Dialog(context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    dialog.setContentView(R.layout.layout_dialog_input_padrao_new);
	    dialog.setCancelable(false);
	    // Both results are cleared before returning, so a cancelled dialog leaves confirmed false
	    // and inputText empty.
	    confirmed = false;
	    inputText = "";
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
        txtTitulo.setText("Confirmação");
	    TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
        txtMensagem.setText(mensagem);
        
        final EditText edtInputPadrao = (EditText) dialog.findViewById(R.id.edtInputPadrao);
        edtInputPadrao.setHint(hintEdtInput);
        edtInputPadrao.setText(valorDefaultInput);
        // Puts the caret after the default text so typing appends to it. It must follow setText,
        // because the index is checked against the current text length.
        edtInputPadrao.setSelection(edtInputPadrao.length());
        // The filter is installed after setText, so a default value longer than tamanhoMaxInput is
        // kept as it is and only later edits are capped. setFilters replaces any filters declared
        // in the layout.
        edtInputPadrao.setFilters(new InputFilter[] { new InputFilter.LengthFilter(tamanhoMaxInput) });
        
	    final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
	    btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                edtInputPadrao.setSelection(edtInputPadrao.length());
                // An empty field maps straight to an empty string and skips normalization.
                // Otherwise the text is passed through FormatUtils.sanitizeAndNormalize, then
                // surrounding whitespace, every newline and every double quote are removed.
                if (edtInputPadrao.getText().toString().equals("")) {
                	inputText = "";
                }
                else {
                	inputText = FormatUtils.sanitizeAndNormalize(edtInputPadrao.getText().toString()).trim()
                			.replace("\n", "").replace("\"", "");
                }
                
                // Hides the soft keyboard that the focus listener below forces open, using the
                // field's window token.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtInputPadrao.getWindowToken(), 0);
                // Set last, after inputText has been filled, so a caller that sees true also finds
                // the final text.
                confirmed = true;
            }
        });
	    Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
	    btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	    		dialog.dismiss();
	    		confirmed = false;
            }
        });
	    
	    // The IME Done action is routed through btnOk.performClick, so submitting from the
	    // keyboard runs the same cleanup and flagging as tapping OK. Other actions return false
	    // and keep their default handling.
	    edtInputPadrao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	            	btnOk.performClick();
	                handled = true;
	            }
	            return handled;
	        }
	    });
      
	    // When the field gains focus, the keyboard is forced open with SHOW_FORCED so the user can
	    // type without tapping the field first.
	    edtInputPadrao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				}
			} 
	    });	    
	    
	    return dialog;
	}
	
	/**
	 * Read-only text dialog with a single OK button. The title uses LinkMovementMethod so links in
	 * it respond to taps. The message uses ScrollingMovementMethod so long text scrolls inside its
	 * TextView. When comBordaTxtMensagem is true, the message gets the theme's edit-text
	 * background, resolved from R.attr.bg_edittext.
	 */
	public static Dialog createMemoDialog(String mensagem, String titulo, boolean comBordaTxtMensagem, Context context){
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(false);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    dialog.setContentView(R.layout.layout_dialog_memo);
	    // OK is the only way to close this non-cancelable dialog, so confirmed goes from this
	    // false to true on every normal close.
	    confirmed = false;
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
	    txtTitulo.setMovementMethod(LinkMovementMethod.getInstance());
	    txtTitulo.setText(titulo);
	    TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
	    txtMensagem.setMovementMethod(new ScrollingMovementMethod());
	    txtMensagem.setText(mensagem);
        if (comBordaTxtMensagem){
        	txtMensagem.setBackgroundResource(ThemeUtils.getThemeInteger(context, R.attr.bg_edittext));
        }
	    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
	    btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmed = true;
            }
        });
	    return dialog;
	}
	
	/**
	 * One-call warning: the empty cancel text hides the cancel button, and the dialog is shown at
	 * once without returning it, so there is no result to read.
	 */
	public static void showWarning(String mensagem, Context context) {
		createWarningDialog(mensagem, "", context).show();
	}
	
	/**
	 * Cria um dialog com uma lista de opções com ícones.
	 */
	public static Dialog createIconListDialog (ArrayList<MenuItem2> opcoes, String textoComplementar, final Context context){
		// Same list layout and cancelable behaviour as createOptionListDialog, but the rows are
		// MenuItem2 objects drawn by LvwAdapterDialogMsgListViewIcon.
		final Dialog dialog = new Dialog(context);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

		} catch (Exception e) {}
		dialog.setContentView(R.layout.layout_dialog_mensagem_listview_new);
		// Cleared so that closing the dialog without a pick leaves an empty id rather than an
		// earlier selection.
		selectedOption = "";
		TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
		txtTitulo.setText("Escolha a Opção Desejada:");

		LinearLayout llyTextoComplementar = (LinearLayout) dialog.findViewById(R.id.llyTextoComplementar);
		TextView txtTextoComplementar = (TextView) dialog.findViewById(R.id.txtTextoComplementar);
		if ((textoComplementar != null) && !textoComplementar.equals("")) {
			txtTextoComplementar.setText(textoComplementar);
			llyTextoComplementar.setVisibility(View.VISIBLE);
		}
		else {
			txtTextoComplementar.setText("");
			llyTextoComplementar.setVisibility(View.GONE);
		}

		final ListView lvwOpcoes = (ListView) dialog.findViewById(R.id.lvwOpcoes);
		final LvwAdapterDialogMsgListViewIcon listAdapter = new LvwAdapterDialogMsgListViewIcon(context, opcoes);
		lvwOpcoes.setAdapter(listAdapter);
		lvwOpcoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's item is fetched from the adapter and its id is stored instead
				// of the position, so callers match the choice by id.
				final MenuItem2 myMsg = (MenuItem2) lvwOpcoes.getAdapter().getItem(position);
				selectedOption = myMsg.getId();
				dialog.dismiss();
			}

		});

		return dialog;
	}
	
	/**
	 * Variant of createWarningDialog that can relabel OK (an empty textoOk keeps the layout's
	 * label) and shows the auxiliary image button. Tapping that button dismisses the dialog and
	 * forwards the click to onClickBtnAux, leaving confirmed at false. textoOk and textoCancelar
	 * must be non-null because equals and trim are called on them.
	 */
	public static Dialog createWarningDialogWithButtons(String mensagem, String textoOk, String textoCancelar, Drawable iconBtnAux, Context context, final View.OnClickListener onClickBtnAux){
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(false);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    try {
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
	    	if (ThemeUtils.getThemeName(context).equals("Theme.PBNew.Dark")) {
	    		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    	}
	    
	    } catch (Exception e) {}
	    dialog.setContentView(R.layout.layout_dialog_mensagem_aviso_new);
	    confirmed = false;
	    TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
        txtTitulo.setText("Atenção");
        
	    TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
        txtMensagem.setText(mensagem);
        
	    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
	    if (!textoOk.equals("")) {
	    	btnOk.setText(textoOk);
	    }
	    btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmed = true;
            }
        });
	    Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
	    btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	    		dialog.dismiss();
	    		confirmed = false;
            }
        });
	    
	    if (textoCancelar.trim().equals("")) {
	    	btnCancelar.setVisibility(View.GONE);
	    }
	    else {
		    btnCancelar.setText(textoCancelar);
	    }
	    
	    ImageButton btnAux = (ImageButton) dialog.findViewById(R.id.btnAux);
	    btnAux.setVisibility(View.VISIBLE);
	    // A null icon keeps whatever image the layout gives the button.
	    if (iconBtnAux != null) {
	    	btnAux.setImageDrawable(iconBtnAux);
	    }
	    btnAux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	    		// The dialog is dismissed first, then the caller's listener receives the tapped
	    		// view.
	    		dialog.dismiss();
	    		onClickBtnAux.onClick(v);
            }
        });
	    
	    return dialog;
	}
	
	/**
	 * Non-cancelable dialog that shows a title and a WebView for pUrl; OK only dismisses it. No
	 * result field is written.
	 */
	public static Dialog createWebViewDialog(Context pContext, final String pTitulo, final String pUrl) {

		final Dialog dialog = new Dialog(pContext);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    
			if (ThemeUtils.getThemeName(pContext).equals("Theme.PBNew.Dark")) {
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
	    
		} catch (Exception e) {}
		
		dialog.setContentView(R.layout.layout_dialog_webview);
		
		TextView txtTitulo = (TextView) dialog.findViewById(R.id.txtTitulo);
		txtTitulo.setText(pTitulo);
		
		WebView webView = (WebView) dialog.findViewById(R.id.webView_DialogWebView);
		// Loading starts here at creation, before the dialog is shown.
		webView.loadUrl(pUrl);
	
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	
		return dialog;
	}
}
