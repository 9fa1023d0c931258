// Stand-in for the maker's own SDK (its server and its games list are not here): plain dialogs for
// more games, the house ad, the quit confirm and the redemption code. A typed code is answered
// with resCode 0, an empty one with 1; the server's reward is not known here, so resVal is "".
package com.wedo1;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

public class Wedo1SDK {
    private static final Wedo1SDK instance = new Wedo1SDK();
    private Activity activity;

    public static Wedo1SDK Share() {
        return instance;
    }

    public void Init(Activity activity) {
        this.activity = activity;
    }

    public void ShowMoreGames() {
        show("More games", "More games from this maker.");
    }

    public boolean IsSelfAdReady() {
        return activity != null;
    }

    public void ShowSelfAd() {
        show("Wedo1", "A game from this maker.");
    }

    public void Quit(final Activity act, boolean showAd) {
        Log.i("Wedo1SDK", "Quit, ad " + showAd);
        act.runOnUiThread(() -> new AlertDialog.Builder(act).setMessage("Quit the game?")
                .setPositiveButton("Yes", (dialog, which) -> act.finish())
                .setNegativeButton("No", null).show());
    }

    public void ShowRedemptionCodeDlg(final Wedo1RedemptionCodeListener listener, String key) {
        activity.runOnUiThread(() -> {
            final EditText code = new EditText(activity);
            new AlertDialog.Builder(activity).setTitle("Redemption code").setView(code)
                    .setPositiveButton("Ok", (dialog, which) -> {
                        String serial = code.getText().toString().trim();
                        listener.OnResult(serial, serial.isEmpty() ? 1 : 0, "");
                    })
                    .setNegativeButton("Cancel", null).show();
        });
    }

    private void show(final String title, final String message) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", null).show());
    }
}
