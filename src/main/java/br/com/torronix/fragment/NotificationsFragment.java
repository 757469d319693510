/*
 * The whole view is the root of R.layout.linha, cast to TextView, so that layout's root must stay
 * a TextView. The unread count is read once when the view is created, and the adapter is closed
 * before the text is set. The text does not change while the fragment stays on screen.
 */
package br.com.torronix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.torronix.DBAdapter;
import br.com.torronix.R;

/**
 * Shown at navItemIndex 3, when MainMenuActivity comes back from the messages screen: tells
 * whether unread messages remain, with the texts of HomeFragment's messages card.
 */
public class NotificationsFragment extends Fragment {

    public NotificationsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView txtMensagens = (TextView) inflater.inflate(R.layout.linha, container, false);
        DBAdapter db = new DBAdapter(getActivity());
        int mensagensNaoLidas = db.contaMensagensNaoLidas();
        db.close();
        // For example, a count of 3 gives "Há 3 mensagem(s)", while 0 or any lower count gives the
        // no-messages text.
        txtMensagens.setText(mensagensNaoLidas > 0 ? "Há " + mensagensNaoLidas + " mensagem(s)" : "Não há novas mensagens");
        return txtMensagens;
    }
}
