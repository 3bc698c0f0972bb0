package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.io.File;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Opens the share sheet for the text under the given file name; the reply (on the UI thread) is
 * whether the sheet opened. No file provider is declared, so the receiving app gets the text with
 * the name (reduced to a plain one, "log.txt" when none is left) as its subject.
 */
public final class ShareFileTask implements Producer {
    public final int kind;
    public final MainActivity activity;
    public final String fileName;
    public final String text;
    public final String title;
    public final ChannelReply reply;

    public ShareFileTask(MainActivity activity, String fileName, String text, String title, ChannelReply reply, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.fileName = fileName;
        this.text = text;
        this.title = title;
        this.reply = reply;
    }

    @Override
    public Object invoke() {
        String name = fileName == null ? "" : new File(fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            name = "log.txt";
        }
        boolean ok;
        try {
            Intent send = new Intent("android.intent.action.SEND");
            send.setType("text/plain");
            send.putExtra("android.intent.extra.SUBJECT", name);
            send.putExtra("android.intent.extra.TEXT", text);
            ok = activity.tryStartActivity(Intent.createChooser(send, title != null ? title : name));
        } catch (ActivityNotFoundException | SecurityException e) {
            ok = false;
        }
        final Boolean shown = ok;
        activity.runOnUiThread(() -> reply.success(shown));
        return Unit.INSTANCE;
    }
}
