/*
 * Binds a sent-notification row holder to its views: title, date-time and text, plus three panels
 * for messages awaiting sending, failed and succeeded, each with a text view for its count. The
 * constructor looks every view up by id in the row and casts it to the declared type, failing with
 * the field name if one is missing. unbind nulls all nine references.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterNotificacaoEnviada$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterNotificacaoEnviada.ViewHolder holder;

  public LvwAdapterNotificacaoEnviada$ViewHolder_ViewBinding(
      LvwAdapterNotificacaoEnviada.ViewHolder target, View source) {
    // Stored so that unbind can later reach the same holder.
    this.holder = target;

    target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo_RowNotificacaoEnviada, "field 'txtTitulo'", TextView.class);
    target.txtDtHrRecebimento = Utils.findRequiredViewAsType(source, R.id.txtDtHrRecebimento_RowNotificacaoEnviada, "field 'txtDtHrRecebimento'", TextView.class);
    target.txtTexto = Utils.findRequiredViewAsType(source, R.id.txtTexto_RowNotificacaoEnviada, "field 'txtTexto'", TextView.class);
    // The three status panels are RelativeLayouts, so these ids must name views of that type in
    // the row layout.
    target.pnNotificacoesAguardandoEnvio = Utils.findRequiredViewAsType(source, R.id.pnNotificacoesAguardandoEnvio_RowNotificacaoEnviada, "field 'pnNotificacoesAguardandoEnvio'", RelativeLayout.class);
    target.pnNotificacoesErro = Utils.findRequiredViewAsType(source, R.id.pnNotificacoesErro_RowNotificacaoEnviada, "field 'pnNotificacoesErro'", RelativeLayout.class);
    target.pnNotificacoesSucesso = Utils.findRequiredViewAsType(source, R.id.pnNotificacoesSucesso_RowNotificacaoEnviada, "field 'pnNotificacoesSucesso'", RelativeLayout.class);
    target.txtNotificacoesAguardandoEnvio = Utils.findRequiredViewAsType(source, R.id.txtNotificacoesAguardandoEnvio_RowNotificacaoEnviada, "field 'txtNotificacoesAguardandoEnvio'", TextView.class);
    target.txtNotificacoesErro = Utils.findRequiredViewAsType(source, R.id.txtNotificacoesErro_RowNotificacaoEnviada, "field 'txtNotificacoesErro'", TextView.class);
    target.txtNotificacoesSucesso = Utils.findRequiredViewAsType(source, R.id.txtNotificacoesSucesso_RowNotificacaoEnviada, "field 'txtNotificacoesSucesso'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterNotificacaoEnviada.ViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind throws at the null check
    // above.
    this.holder = null;

    target.txtTitulo = null;
    target.txtDtHrRecebimento = null;
    target.txtTexto = null;
    target.pnNotificacoesAguardandoEnvio = null;
    target.pnNotificacoesErro = null;
    target.pnNotificacoesSucesso = null;
    target.txtNotificacoesAguardandoEnvio = null;
    target.txtNotificacoesErro = null;
    target.txtNotificacoesSucesso = null;
  }
}
