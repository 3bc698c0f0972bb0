package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Writes the text to the given file name (reduced to a plain one, "log.txt" when none is left)
 * in the cache's share folder and opens the share sheet for it through the app's FileProvider;
 * the reply (on the UI thread) is whether the sheet opened.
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
            File file = new File(new File(activity.getCacheDir(), "share"), name);
            FileIo.writeFile(file, text.getBytes(StandardCharsets.UTF_8), String.valueOf(Process.myPid()));
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent send = new Intent("android.intent.action.SEND");
            send.setType("text/plain");
            send.putExtra("android.intent.extra.SUBJECT", name);
            send.putExtra("android.intent.extra.STREAM", uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ok = activity.tryStartActivity(Intent.createChooser(send, title != null ? title : name));
        } catch (IOException | ActivityNotFoundException | SecurityException e) {
            ok = false;
        }
        final Boolean shown = ok;
        activity.runOnUiThread(() -> reply.success(shown));
        return Unit.INSTANCE;
    }
}
